/*
 * Plain stand-in for the MSA OAID SDK's IIdentifierListener (device identifier provider, served by
 * no registry here): receives the identifiers.
 */
package com.bun.miitmdid.interfaces;

public interface IIdentifierListener {
    void onSupport(IdSupplier idSupplier);
}
