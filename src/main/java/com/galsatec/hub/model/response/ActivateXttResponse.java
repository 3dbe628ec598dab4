/*
 * Old-style response that carries a RelationDetails object in its xttDetail field.
 */
package com.galsatec.hub.model.response;

import com.galsatec.hub.model.RelationDetails;

public class ActivateXttResponse extends BaseResponseOld {
    public RelationDetails xttDetail;
}
