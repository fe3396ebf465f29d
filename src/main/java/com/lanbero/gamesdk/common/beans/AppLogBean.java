/*
 * Parsed reply of the attribution event request; callback stays false unless the reply sets it,
 * and data may be null.
 */
package com.lanbero.gamesdk.common.beans;

/**
 * Reply of the attribution event request: whether a follow-up (callback) is wanted.
 */
public class AppLogBean {
    private AppLogBeanResult data;

    public AppLogBeanResult getData() {
        return data;
    }

    public static class AppLogBeanResult {
        private boolean callback;

        public boolean isCallback() {
            return callback;
        }
    }
}
