package com.galsatec.comm.bean;

/**
 * Asks the upload service to send what is waiting in its cache; the type says which cache.
 */
public class UploadFileEvent {

    public enum Type {
        /**
         * The only cache type; the receiver picks its cache from this value.
         */
        HANDSHAKE
    }

    private Type type;

    public UploadFileEvent(Type type) {
        this.type = type;
    }

    public Type getType() {
        return type;
    }
}
