/*
 * Lists of ids that succeeded and ids that failed in one batch operation.
 */
package com.galsatec.hub.model.response;

import java.util.List;

public class BatchRatingResponse {
    public List<String> successIdList;
    public List<String> failIdList;
}
