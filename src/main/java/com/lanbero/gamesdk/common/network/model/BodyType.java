package com.lanbero.gamesdk.common.network.model;

/**
 * <p>描述：没有指定请求体时，参数的提交方式</p>
 */
public enum BodyType {

    /** 表单 */
    FORM
}
