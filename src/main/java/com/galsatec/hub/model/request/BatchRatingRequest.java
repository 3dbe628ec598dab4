/*
 * Rating request covering several orders at once: comment text, a star count, order tokens and
 * rating tag ids.
 */
package com.galsatec.hub.model.request;

import com.galsatec.comm.bean.BaseRequest;
import com.galsatec.comm.bean.OrderRatingInfo;

import java.util.List;

public class BatchRatingRequest extends BaseRequest {

    public String comments;
    public int stars;
    public List<String> orderTokens;
    public List<Integer> ratingTagIds;

    public BatchRatingRequest(){

    }

    /**
     * Copies info.comment into comments and shares info's lists by reference; a null info throws.
     */
    public BatchRatingRequest(OrderRatingInfo info){
        this.comments = info.comment;
        this.stars = info.stars;
        this.orderTokens = info.orderTokens;
        this.ratingTagIds = info.ratingTagIds;
    }

}
