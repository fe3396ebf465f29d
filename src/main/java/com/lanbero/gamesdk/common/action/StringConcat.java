/*
 * Joins two strings with +; a null side becomes the text "null".
 */
package com.lanbero.gamesdk.common.action;

public abstract class StringConcat {
    public static String concat(String left, String right){
        return left + right;
    }
}
