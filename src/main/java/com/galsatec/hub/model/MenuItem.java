/*
 * Plain menu entry that pairs a display name with one of five MenuItemType kinds; both fields are
 * public and mutable.
 */
package com.galsatec.hub.model;

public class MenuItem {
    public String name;
    public MenuItemType type;

    public MenuItem() {
    }

    public MenuItem(String name, MenuItemType type) {
        this.name = name;
        this.type = type;
    }

    public enum MenuItemType{
        NOTIFICATION, SETTING, INVITE, HELP, CS;
    }
}
