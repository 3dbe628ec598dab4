package com.galsatec.comm.bean;

/**
 * Cargo unit values. Any code that stores these by ordinal depends on this constant order.
 */
public enum UnitType {
    PALLET, //托盘
    BOX, //箱
    BAG, //袋
    PIECE, //件
    ANA,
    CASE; //卡斯


}
