/*
 * Plain stand-in for the MSA OAID SDK's IdSupplier (device identifier provider, served by no
 * registry here): what the SDK found about the device's identifiers.
 */
package com.bun.miitmdid.interfaces;

/**
 * Lacks the SDK's getVAID and getAAID.
 */
public interface IdSupplier {
    boolean isSupported();

    boolean isLimited();

    boolean isSupportRequestOAIDPermission();

    String getOAID();
}
