/*
 * Connects the user framework to Huawei sign-in. init registers HuaWeiSDK's lifecycle hooks and
 * opens the order-cache database, and the HMS connection starts only after privacy agreement.
 * Login and real-name certification are forwarded to HuaWeiSDK, and destroy closes the database
 * that init opened.
 */
package com.zeus.huawei;

import android.content.Context;

import com.zeus.core.impl.base.PrivatePolicyCallback;
import com.zeus.core.impl.utils.StringUtils;
import com.zeus.huawei.database.HuaweiDatabaseManager;
import com.zeus.user.impl.ifc.OnChannelLoginListener;
import com.zeus.user.impl.ifc.OnChannelRealNameCertificationListener;
import com.zeus.user.impl.ifc.UserServiceAdapter;

public class HuaWeiUserService extends UserServiceAdapter implements PrivatePolicyCallback {

    /**
     * Names answered by isSupportMethod; any name missing from this array is reported as
     * unsupported.
     */
    private String[] supportedMethods = new String[]{"login", "switchLogin", "submitExtraData",
            "userAuth", "realNameCertification"};

    @Override
    public void init(Context context) {
        HuaWeiSDK.getInstance().initSDK();
        // 初始化DB
        HuaweiDatabaseManager.getInstance().init(context);
    }

    @Override
    public void onPrivacyPolicyAgree() {
        // initHuaweiSDK guards itself with a flag, so this call and the onCreate path never
        // initialize twice. It does nothing while no activity is available.
        HuaWeiSDK.getInstance().initHuaweiSDK();
    }

    @Override
    public void login(OnChannelLoginListener loginListener) {
        HuaWeiSDK.getInstance().login(loginListener);
    }

    @Override
    public void realNameCertification(OnChannelRealNameCertificationListener listener) {
        HuaWeiSDK.getInstance().realNameCertification(listener);
    }

    @Override
    public boolean isSupportMethod(String methodName) {
        return StringUtils.contain(supportedMethods, methodName);
    }

    @Override
    public void destroy() {
        HuaweiDatabaseManager.getInstance().destroy();
    }
}
