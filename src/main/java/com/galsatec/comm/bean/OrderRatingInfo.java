package com.galsatec.comm.bean;

import java.util.List;

/**
 * A driver rating being made: the driver fields inherited from DriverInfo, the orders it covers,
 * the offered tags, and what the user chose (stars, comment, tag ids).
 */
public class OrderRatingInfo extends DriverInfo {

    public List<String> orderTokens;

    public List<RatingTag> ratingTags;

    public int stars;

    public String comment;

    /**
     * RatingTag.id values of the tags picked from ratingTags.
     */
    public List<Integer> ratingTagIds;
}
