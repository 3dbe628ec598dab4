/*
 * Describes an image file to upload together with the request's latitude and longitude, exposed
 * through IFileWrapper getters.
 */
package com.galsatec.hub.model.request;

import com.galsatec.comm.bean.BaseRequest;
import com.galsatec.hub.util.StringUtils2;
import com.galsatec.hub.model.IFileWrapper;

public class FileUploadRequest extends BaseRequest implements IFileWrapper {
    public String fileName;
    public String filePath;

    public double getLat() {
        return latitude;
    }

    public double getLon() {
        return longitude;
    }



    public String getFilePath() {
        return filePath;
    }

    /**
     * Derives the name from filePath through StringUtils2, not from the fileName field;
     * getContentDisposition embeds this derived name.
     */
    public String getFileName() {
        return StringUtils2.getFileName(getFilePath());

    }

    public String getContentDisposition(){
        return "attachment;filename="+getFileName();
    }

    /**
     * The content type is fixed to image/jpg, and getExRelationId and getSubOrderId always return
     * null.
     */
    public String getContentType(){
        return "image/jpg";
    }

    public String getExRelationId() {
        return null;
    }

    public String getSubOrderId() {
        return null;
    }
}
