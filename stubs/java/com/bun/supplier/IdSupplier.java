/*
 * Stand-in for the MSA OAID SDK's identifier supplier (a device service, not rebuilt here).
 */
package com.bun.supplier;

/**
 * Only two methods; the SDK's IdSupplier also has getVAID and getAAID.
 */
public interface IdSupplier {
    boolean isSupported();

    String getOAID();
}
