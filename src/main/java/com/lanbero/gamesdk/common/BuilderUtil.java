/*
 * Starts a StringBuilder holding the given text so log lines can chain more appends.
 */
package com.lanbero.gamesdk.common;

public abstract class BuilderUtil {
    public static StringBuilder newStringBuilder(String init) {
        return new StringBuilder().append(init);
    }

}
