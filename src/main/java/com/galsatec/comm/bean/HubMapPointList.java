package com.galsatec.comm.bean;

import java.util.List;

/**
 * The track of an order as a hub sees it: one flat list of points.
 */
public class HubMapPointList {

    /**
     * Unlike MapPointList, the points are not grouped into tracks.
     */
    public List<TrackPoint> trackPoints;
}
