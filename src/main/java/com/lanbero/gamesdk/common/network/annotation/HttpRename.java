/*
 * Marks a field of a request object so that BaseRequest sends it under another parameter name.
 */
package com.lanbero.gamesdk.common.network.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * <p>描述：字段作为参数时使用的名字</p>
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface HttpRename {

    String value();
}
