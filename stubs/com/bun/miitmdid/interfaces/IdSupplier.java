// Stand-in for the MSA OAID SDK: the ids the SDK found.
package com.bun.miitmdid.interfaces;

public interface IdSupplier {
    String getOAID();
}
