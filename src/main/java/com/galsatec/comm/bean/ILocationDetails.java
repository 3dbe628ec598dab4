package com.galsatec.comm.bean;

/**
 * A pickup or delivery site as the shared timeline screens see it.
 */
public interface ILocationDetails {
}
