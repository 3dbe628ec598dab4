// Stand-in for the GeTui push SDK's GTNotificationMessage: a notification message
// (the app reads none of its fields).
package com.igexin.sdk.message;

public class GTNotificationMessage {
}
