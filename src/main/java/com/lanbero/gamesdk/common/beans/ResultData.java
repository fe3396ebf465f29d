/*
 * Public mutable fields; waitSecond is 0 and sendSuccess false until filled.
 */
package com.lanbero.gamesdk.common.beans;

/**
 * data of the SMS code request: seconds before another code can be asked for, whether it was sent,
 * and the server's message.
 */
public class ResultData {
    public int waitSecond;
    public boolean sendSuccess;
    public String msg;
}
