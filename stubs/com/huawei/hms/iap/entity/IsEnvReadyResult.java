/* Stand-in for HMS Core, not the SDK: billing is available. */
package com.huawei.hms.iap.entity;

public class IsEnvReadyResult {
    @Override
    public String toString() {
        return "IsEnvReadyResult{ready}";
    }
}
