/*
 * Plain stand-in for Tencent GDT's ChannelType (user-action analytics SDK, served by no registry
 * here): the channel kind GDTAction.init is given.
 */
package com.qq.gdt.action;

public enum ChannelType {
    CHANNEL_TENCENT
}
