package com.galsatec.comm.bean.e_signature;

import java.io.Serializable;

/**
 * An identity picture the server has accepted, sent back with the identity information once its
 * side is known.
 */
public class IdentityFile implements Serializable {

    /**
     * This class has no setter for it; it arrives with the server's answer.
     */
    private String fileName;

    private IdentityFileType type;

    public String getFileName() {
        return fileName;
    }

    public IdentityFileType getType() {
        return type;
    }

    /**
     * The side is set on the client before the picture is sent back.
     */
    public void setType(IdentityFileType type) {
        this.type = type;
    }
}
