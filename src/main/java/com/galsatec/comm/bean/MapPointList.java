package com.galsatec.comm.bean;

import java.util.List;

/**
 * The map points of an order, grouped by the server into nested lists of tracks.
 */
public class MapPointList {

    /**
     * Two levels of lists; HubMapPointList holds a flat point list.
     */
    public List<List<TrackPointList>> trackPoints;
}
