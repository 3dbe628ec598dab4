/*
 * The four discrepancy exception kinds. Each one maps to the UploadPicRequest.Type of the same
 * name and to a display name that uses & as the separator.
 */
package com.galsatec.hub.model;

import com.galsatec.hub.model.request.UploadPicRequest;

public enum DiscrepanceExType {
    //C-D
    C_D,
    //C-D&R
    C_D_R,
    //R
    R,
    //H
    H;

    /**
     * Maps each constant one-to-one to the same-named picture type; the default branch only covers
     * the case where the switch matches nothing.
     */
    public UploadPicRequest.Type getPicType() {
        UploadPicRequest.Type type;
        switch (this) {
            case C_D:
                type = UploadPicRequest.Type.C_D;
                break;
            case C_D_R:
                type = UploadPicRequest.Type.C_D_R;
                break;
            case R:
                type = UploadPicRequest.Type.R;
                break;
            case H:
                type = UploadPicRequest.Type.H;
                break;
            default:
                type = UploadPicRequest.Type.H;
        }
        return type;
    }

    /**
     * Unlike getPicType, there is no explicit case for H, so H reaches its name through the
     * default branch.
     */
    public String getTypeName() {
        String name;
        switch (this) {
            case C_D:
                name = "C&D";
                break;
            case C_D_R:
                name = "C&D&R";
                break;
            case R:
                name = "R";
                break;
            default:
                name = "H";
        }
        return name;
    }
}
