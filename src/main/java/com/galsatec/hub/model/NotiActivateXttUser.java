/*
 * Empty public class with no fields or methods; its instances carry only their type.
 */
package com.galsatec.hub.model;

public class NotiActivateXttUser {
}
