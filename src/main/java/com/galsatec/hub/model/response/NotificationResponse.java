/*
 * Envelope whose data is the nested Response, which carries a type, a hasMore marker, order
 * notifications and hub invitations.
 */
package com.galsatec.hub.model.response;

import com.galsatec.hub.model.InvitationMsg;
import com.galsatec.hub.model.Notifications;

import java.util.List;

public class NotificationResponse extends BaseResponse<NotificationResponse.Response> {
    public static class Response {

        private String type;
        /**
         * hasMore is kept as a String rather than a boolean, so callers have to compare its text.
         */
        private String hasMore;
        private Notifications orderNotifications;
        private List<InvitationMsg> hubInvitations;

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }

        public String getHasMore() {
            return hasMore;
        }

        public void setHasMore(String hasMore) {
            this.hasMore = hasMore;
        }

        /**
         * The accessor pair is named notifications while the field is named orderNotifications, so
         * anything that binds by field name uses orderNotifications.
         */
        public Notifications getNotifications() {
            return orderNotifications;
        }

        public void setNotifications(Notifications orderNotifications) {
            this.orderNotifications = orderNotifications;
        }


        public List<InvitationMsg> getHubInvitations() {
            return hubInvitations;
        }

        public void setHubInvitations(List<InvitationMsg> hubInvitations) {
            this.hubInvitations = hubInvitations;
        }
    }
}
