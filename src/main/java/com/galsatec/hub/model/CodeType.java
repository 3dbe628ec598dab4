/*
 * An empty class with no fields or methods.
 */
package com.galsatec.hub.model;

public class CodeType {
}
