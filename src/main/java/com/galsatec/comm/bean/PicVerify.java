package com.galsatec.comm.bean;

/**
 * Result of checking one picture: its path and whether it passed.
 */
public class PicVerify {

    /**
     * Both values are fixed in the constructor; there are no setters.
     */
    private String path;
    private boolean ok;

    public PicVerify(String path, boolean ok) {
        this.path = path;
        this.ok = ok;
    }

    public String getPath() {
        return path;
    }

    public boolean isOk() {
        return ok;
    }
}
