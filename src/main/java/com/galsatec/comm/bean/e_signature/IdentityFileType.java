package com.galsatec.comm.bean.e_signature;

/**
 * Which side of the identity card a picture shows.
 */
public enum IdentityFileType {
    /**
     * One picture per side makes up the two card pictures of an identity.
     */
    ID_CARD_FRONT,
    ID_CARD_BACK
}
