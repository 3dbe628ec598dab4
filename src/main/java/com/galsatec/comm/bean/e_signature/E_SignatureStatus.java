package com.galsatec.comm.bean.e_signature;

import com.galsatec.comm.R;

/**
 * Review state of the user's real-name identity, each with the text shown in the settings.
 */
public enum E_SignatureStatus {
    TO_SUBMIT(R.string.e_signature_to_submit),
    AUDITING(R.string.e_signature_auditing),
    VERIFIED(R.string.e_signature_verified),
    REJECTED(R.string.e_signature_rejected);

    /**
     * String resource id; resolve it with a Context to get the settings text.
     */
    private final int rId;

    E_SignatureStatus(int rId) {
        this.rId = rId;
    }

    public int getrId() {
        return rId;
    }
}
