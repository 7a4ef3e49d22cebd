/*
 * Stand-in for the MSA OAID SDK's listener (a device service, not rebuilt here).
 */
package com.bun.supplier;

public interface IIdentifierListener {
    void OnSupport(boolean isSupport, IdSupplier supplier);
}
