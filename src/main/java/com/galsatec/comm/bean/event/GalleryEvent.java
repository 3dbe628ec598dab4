package com.galsatec.comm.bean.event;

/**
 * Posted by the picture gallery when the user acts on a picture. tag is the one the opener passed
 * to the gallery, so each listener handles only its own gallery; index is the picture's position.
 */
public class GalleryEvent {

    public enum Type {
        /**
         * The only action the gallery reports.
         */
        DELETE
    }

    private String tag;
    private Type type;
    /**
     * Position in the opener's picture list, so the listener can act on the same entry.
     */
    private int index;

    public GalleryEvent(String tag, Type type, int index) {
        this.tag = tag;
        this.type = type;
        this.index = index;
    }

    public String getTag() {
        return tag;
    }

    public Type getType() {
        return type;
    }

    public int getIndex() {
        return index;
    }
}
