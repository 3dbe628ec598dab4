package com.galsatec.hub.model.request;

import java.util.List;

/**
 * Answers of the first-run survey, with where they were sent from. Kept as JSON in the
 * preferences until the upload succeeds. It declares its own coordinates, so it does not extend
 * BaseRequest.
 */
public class SurveyRequest {
    private String appType;
    private String groupName;
    /**
     * Primitive doubles, so unset coordinates are 0.0, not null.
     */
    private double latitude;
    private double longitude;
    private List<Survey> userProfileItems;

    public String getAppType() {
        return appType;
    }

    public void setAppType(String appType) {
        this.appType = appType;
    }

    public String getGroupName() {
        return groupName;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public List<Survey> getUserProfileItems() {
        return userProfileItems;
    }

    public void setUserProfileItems(List<Survey> userProfileItems) {
        this.userProfileItems = userProfileItems;
    }

    /**
     * One answer: the question (propKey) and the chosen value. Questions that share a key replace
     * each other.
     */
    public static class Survey {

        /**
         * Constant names go into the request and the saved JSON, so renaming one breaks surveys
         * already stored in the preferences.
         */
        public enum Key {
            gender, exp, role
        }

        /**
         * Nothing ties a Value to its Key; the caller must pair each key with a value that belongs
         * to that question.
         */
        public enum Value {
            male, female, senior, junior, boss, staff
        }

        private int id;
        private Key propKey;
        private Value propValue;

        /**
         * Immutable; to change an answer, replace the Survey that has the same propKey.
         */
        public Survey(int id, Key propKey, Value propValue) {
            this.id = id;
            this.propKey = propKey;
            this.propValue = propValue;
        }

        public int getId() {
            return id;
        }

        public Key getPropKey() {
            return propKey;
        }

        public Value getPropValue() {
            return propValue;
        }
    }
}
