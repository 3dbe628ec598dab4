package com.galsatec.hub.model;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * One chat line of an order. createdAt is kept as text in DATE_FOMATER's pattern; it is also the
 * key the local store uses to skip messages it already has.
 */
public class Message {

    /**
     * Pattern of createdAt, the same as the web service's JSON dates. Shared, so use it from one
     * thread at a time.
     */
    public static final SimpleDateFormat DATE_FOMATER =
            new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ", Locale.US);

    /**
     * tokenId is stored as given and never checked or parsed by this class.
     */
    private String tokenId;
    private String createdAt;
    private String message;
    private String source;
    private String receive;
    /**
     * A Boolean rather than a boolean, so it stays null when the field is absent.
     */
    private Boolean requestLocation;
    /**
     * 1 when the message reached the server, 0 when sending failed. Messages that come from the
     * server carry no status, so the default is 1.
     */
    private Integer postStatus = 1;

    public String getTokenId() {
        return tokenId;
    }

    public void setTokenId(String tokenId) {
        this.tokenId = tokenId;
    }

    public String getCreatedAt() {
        return createdAt;
    }

    public void setCreatedAt(String createdAt) {
        this.createdAt = createdAt;
    }

    /**
     * createdAt as a date; null when it is missing or not in DATE_FOMATER's pattern.
     */
    public Date getDate() {
        // An empty createdAt is treated like a missing one instead of being handed to the parser.
        if (createdAt == null || createdAt.isEmpty()) {
            return null;
        }
        try {
            // SimpleDateFormat keeps parse state inside the instance, so without this lock two
            // threads sharing it can corrupt each other's results.
            synchronized (DATE_FOMATER) {
                return DATE_FOMATER.parse(createdAt);
            }
        } catch (ParseException e) {
            // A date in another pattern gives null rather than an exception, so callers must check
            // the result.
            return null;
        }
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    /**
     * Name of the TokenOwnerRole that sent the message.
     */
    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    /**
     * Name of the TokenOwnerRole the message is addressed to.
     */
    public String getReceive() {
        return receive;
    }

    public void setReceive(String receive) {
        this.receive = receive;
    }

    /**
     * May return null; unboxing it straight into a boolean then throws NullPointerException.
     */
    public Boolean isRequestLocation() {
        return requestLocation;
    }

    public void setRequestLocation(Boolean requestLocation) {
        this.requestLocation = requestLocation;
    }

    public Integer getPostStatus() {
        return postStatus;
    }

    public void setPostStatus(Integer postStatus) {
        this.postStatus = postStatus;
    }

    /**
     * True unless sending is known to have failed.
     */
    public boolean isSent() {
        // A null status counts as sent, like the default 1; any other value, such as 0, counts as
        // failed.
        return postStatus == null || postStatus == 1;
    }

    /**
     * True for messages written on this side of the chat: the other side is always the driver.
     */
    public boolean isPoster() {
        // A null source gives false, the same as a driver's message.
        return source != null && !TokenOwnerRole.Driver.name().equals(source);
    }
}
