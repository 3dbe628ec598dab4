package com.galsatec.comm.bean.timeline;

/**
 * An entry of the order timeline.
 */
public interface INodeItem {
}
