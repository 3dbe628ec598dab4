package com.galsatec.comm.bean.e_signature;

import java.io.Serializable;
import java.util.List;

/**
 * The user's real-name identity: name, id number, the two card pictures and the review status.
 * Serializable because it is cached on disk and passed in an Intent.
 */
public class UserIdentityInfo implements Serializable {

    /**
     * Every field type has to stay Serializable, since the whole object is written to disk and
     * into Intents.
     */
    private String realName;

    private String idNumber;

    private List<IdentityFile> images;

    /**
     * This class has no setter for status; it only arrives with info read in.
     */
    private E_SignatureStatus status;

    public void setRealName(String realName) {
        this.realName = realName;
    }

    public void setIdNumber(String idNumber) {
        this.idNumber = idNumber;
    }

    public void setImages(List<IdentityFile> images) {
        this.images = images;
    }

    public String getRealName() {
        return realName;
    }

    public String getIdNumber() {
        return idNumber;
    }

    public List<IdentityFile> getImages() {
        return images;
    }

    public E_SignatureStatus getStatus() {
        return status;
    }
}
