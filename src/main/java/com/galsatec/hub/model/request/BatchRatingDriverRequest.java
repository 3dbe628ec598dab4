/*
 * Request body holding just a list of order token ids.
 */
package com.galsatec.hub.model.request;

import java.util.List;

public class BatchRatingDriverRequest {
    public List<String> orderTokenIds;
}
