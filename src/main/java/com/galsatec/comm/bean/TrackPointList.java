package com.galsatec.comm.bean;

import java.util.Date;
import java.util.List;

/**
 * A track drawn on the order map, named after the truck plate. Lists whose truck field is set are
 * truck positions rather than the order's route.
 */
public class TrackPointList {

    public String name;

    /**
     * A non-null value marks the list as truck positions rather than the order's route.
     */
    public String truck;

    public List<Track> track;

    /**
     * One point of the track: time, longitude (lg) and latitude (lt).
     */
    public static class Track {

        public Date date;

        public Double lg;

        public Double lt;

        /**
         * Takes the values as given; null coordinates stay null and are not replaced by 0.
         */
        public Track(Date date, Double lg, Double lt) {
            this.date = date;
            this.lg = lg;
            this.lt = lt;
        }
    }
}
