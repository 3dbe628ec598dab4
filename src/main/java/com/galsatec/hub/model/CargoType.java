/*
 * Four cargo categories, known only by their position from TYPE_1 to TYPE_4.
 */
package com.galsatec.hub.model;

public enum CargoType {

    TYPE_1,
    TYPE_2,
    TYPE_3,
    TYPE_4,
}
