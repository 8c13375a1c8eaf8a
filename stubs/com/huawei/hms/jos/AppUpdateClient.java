/* Stand-in for HMS Core, not the SDK: the update check and a plain update dialog. */
package com.huawei.hms.jos;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;

import com.huawei.updatesdk.service.appmgr.bean.ApkUpgradeInfo;
import com.huawei.updatesdk.service.otaupdate.CheckUpdateCallBack;

public class AppUpdateClient {
    public static final String EXTRA_UPDATE_INFO = "updatesdk_update_info";

    /**
     * Calls onUpdateInfo at once. The intent carries an ApkUpgradeInfo only when the Java system
     * property hms.update.version names an offered version (compulsory when hms.update.force=true).
     */
    public void checkAppUpdate(Context context, CheckUpdateCallBack callback) {
        Intent intent = new Intent();
        String version = System.getProperty("hms.update.version");
        if (version != null && !version.isEmpty()) {
            intent.putExtra(EXTRA_UPDATE_INFO, new ApkUpgradeInfo(version, Boolean.getBoolean("hms.update.force") ? 1 : 0));
        }
        callback.onUpdateInfo(intent);
    }

    /** A plain dialog whose buttons only close it; a forced one cannot be cancelled. */
    public void showUpdateDialog(Context context, ApkUpgradeInfo info, boolean force) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context)
                .setTitle("Update")
                .setMessage("Version " + info.getVersion_() + " is available.")
                .setCancelable(!force)
                .setPositiveButton("Update", null);
        if (!force) {
            builder.setNegativeButton("Later", null);
        }
        builder.show();
    }
}
