/*
 * Plain stand-in for Sigmob WindMill's WindMillError (ad service, served by no registry here): the
 * reason a load or a show failed.
 */
package com.windmill.sdk;

public class WindMillError {
    private final String message;

    public WindMillError(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}
