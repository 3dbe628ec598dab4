package com.galsatec.comm.bean;

import java.io.Serializable;

/**
 * An action the order detail screen runs by itself once it opens, passed in the
 * "EXTRA_AUTO_OPERATION" extra as a Serializable.
 */
public interface AutoOperation extends Serializable {
}
