// Stand-in for the MSA OAID SDK: receives the ids the SDK found.
package com.bun.miitmdid.interfaces;

public interface IIdentifierListener {
    void onSupport(IdSupplier supplier);
}
