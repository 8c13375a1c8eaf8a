/* Stand-in for HMS Core, not the SDK: an offered update. */
package com.huawei.updatesdk.service.appmgr.bean;

import java.io.Serializable;

public class ApkUpgradeInfo implements Serializable {
    private final String version_;
    private final int isCompulsoryUpdate_;

    public ApkUpgradeInfo(String version, int isCompulsoryUpdate) {
        version_ = version;
        isCompulsoryUpdate_ = isCompulsoryUpdate;
    }

    public String getVersion_() {
        return version_;
    }

    /** 1 when the update is compulsory, else 0. */
    public int getIsCompulsoryUpdate_() {
        return isCompulsoryUpdate_;
    }
}
