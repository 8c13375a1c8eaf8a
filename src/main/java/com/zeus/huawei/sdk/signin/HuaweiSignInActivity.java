/*
 * Runs one Huawei ID game sign-in. On creation it opens the HMS sign-in screen, then reads the
 * returned intent and reports the outcome through HuaweiSignInManager, which sends it as a local
 * broadcast. Success and final failures close the activity. Several ApiException status codes
 * instead open the sign-in screen again after a delay, sometimes after a toast or a dialog, so the
 * activity stays open across retries as the context and result target of login(). Failure codes
 * are -1 for an exception while starting, -2 for an exception while parsing and -3 for a failed
 * sign-in task.
 */
package com.zeus.huawei.sdk.signin;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;

import com.huawei.hmf.tasks.OnFailureListener;
import com.huawei.hmf.tasks.OnSuccessListener;
import com.huawei.hmf.tasks.Task;
import com.huawei.hms.common.ApiException;
import com.huawei.hms.support.hwid.HuaweiIdAuthManager;
import com.huawei.hms.support.hwid.request.HuaweiIdAuthParams;
import com.huawei.hms.support.hwid.request.HuaweiIdAuthParamsHelper;
import com.huawei.hms.support.hwid.result.AuthHuaweiId;
import com.huawei.hms.support.hwid.service.HuaweiIdAuthService;
import com.zeus.core.impl.ZeusSDK;
import com.zeus.core.impl.utils.AppUtils;
import com.zeus.core.impl.utils.ToastUtils;
import com.zeus.huawei.sdk.HuaweiBaseActivity;
import com.zeus.log.api.LogUtils;

public class HuaweiSignInActivity extends HuaweiBaseActivity {

    private static final String TAG = HuaweiSignInActivity.class.getName();

    public static final int HUAWEI_SIGN_IN_FAILED_CODE = -8888;
    /**
     * 登录的请求码
     */
    private static final int HUAWEI_SIGN_IN_REQUEST_CODE = 101010;

    /**
     * Any exception while building the auth service or starting the intent is reported with code
     * -1 and closes the activity, so no caller waits on an activity with no sign-in screen in
     * flight.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            LogUtils.d(TAG, "[huawei sign in start] ");
            login();
        } catch (Exception e) {
            LogUtils.e(TAG, "[huawei sign in exception] " + e.getMessage());
            HuaweiSignInManager.signInFailed(this, -1, "[huawei sign in exception] " + e.getMessage());
            finish();
        }
    }

    /**
     * Builds new game auth parameters and a new auth service on every call, so the retry paths
     * below can call it again and again. The result arrives in onActivityResult under
     * HUAWEI_SIGN_IN_REQUEST_CODE.
     */
    private void login() {
        // 登录鉴权参数
        final HuaweiIdAuthParams authParams = new HuaweiIdAuthParamsHelper(HuaweiIdAuthParams.DEFAULT_AUTH_REQUEST_PARAM_GAME).createParams();
        // 初始化HuaweiIdAuthService
        final HuaweiIdAuthService authService = HuaweiIdAuthManager.getService(HuaweiSignInActivity.this, authParams);
        // 拉起登录鉴权界面
        Intent intent = authService.getSignInIntent();
        startActivityForResult(intent, HUAWEI_SIGN_IN_REQUEST_CODE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results for any other request code are ignored; only the screen started by login() is
        // handled.
        if (requestCode == HUAWEI_SIGN_IN_REQUEST_CODE) {
            try {
                LogUtils.d(TAG, "[huawei sign in result] " + data);
                // The task's listeners decide the outcome. An exception while parsing or while
                // attaching listeners falls to the catch below and is reported with code -2.
                Task<AuthHuaweiId> task = HuaweiIdAuthManager.parseAuthResultFromIntent(data);
                task.addOnSuccessListener(new OnSuccessListener<AuthHuaweiId>() {

                            @Override
                            public void onSuccess(AuthHuaweiId authHuaweiId) {
                                LogUtils.d(TAG, "[huawei sign in success] user info: " + authHuaweiId);
                                // Reports success and then closes the activity; this is the only
                                // path that ends the flow without a failure code.
                                HuaweiSignInManager.signInSuccess(HuaweiSignInActivity.this, authHuaweiId);
                                finish();
                            }
                        })
                        .addOnFailureListener(new OnFailureListener() {
                            @Override
                            public void onFailure(Exception e) {
                                LogUtils.e(TAG, "[huawei sign in failed] " + e.getMessage());
                                if (e instanceof ApiException) {
                                    int statusCode = ((ApiException) e).getStatusCode();
                                    LogUtils.e(TAG, "[huawei sign in failed] statusCode=" + statusCode);
                                    // Status codes 13 and 8 open sign-in again after a delay of
                                    // 500, with no message, and leave the activity open.
                                    if (statusCode == 13 || statusCode == 8) {
                                        ZeusSDK.getInstance().runOnMainThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                login();
                                            }
                                        }, 500);
                                    } else if (statusCode == 7021
                                            || statusCode == 2002) {
                                        // Status codes 7021 and 2002 wait 1000, show a toast
                                        // asking the user to complete real-name registration
                                        // before entering the game, then open sign-in again.
                                        ZeusSDK.getInstance().runOnMainThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                ToastUtils.showToast("进入游戏前，请先进行实名登记哦~");
                                                login();
                                            }
                                        }, 1000);
                                    } else if (statusCode == 2900) {
                                        // Status code 2900 opens sign-in again after a delay of
                                        // 1000, with no message.
                                        ZeusSDK.getInstance().runOnMainThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                login();
                                            }
                                        }, 1000);
                                    } else if (statusCode == 2012 ||
                                            statusCode == 7004 ||
                                            statusCode == 7013) {
                                        // Status codes 2012, 7004 and 7013 let the user retry
                                        // through HuaweiSignInDialog rather than opening sign-in
                                        // again at once.
                                        ZeusSDK.getInstance().runOnMainThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                // The test groups as (API 17 or later and
                                                // isDestroyed()) or isFinishing(), so on older
                                                // platforms only isFinishing() is checked. The
                                                // dialog is shown only while the activity can still
                                                // host a window, and its button calls login() again.
                                                if (!(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && isDestroyed() || isFinishing())) {
                                                    new HuaweiSignInDialog(HuaweiSignInActivity.this).setOnLoginListener(new HuaweiSignInDialog.OnLoginListener() {
                                                        @Override
                                                        public void onLogin() {
                                                            login();
                                                        }
                                                    }).show();
                                                } else {
                                                    // When the activity is already going away, no dialog
                                                    // can be shown, and the app exits instead of
                                                    // reporting a failure code.
                                                    AppUtils.exitApp();
                                                }
                                            }
                                        }, 500);
                                    } else {
                                        // Any other status code is final and is reported with code
                                        // -3 and the exception message.
                                        HuaweiSignInManager.signInFailed(HuaweiSignInActivity.this, -3, "[huawei sign in failed] " + e.getMessage());
                                        finish();
                                    }
                                } else {
                                    // A failure that is not an ApiException has no status code to
                                    // branch on, so it is handled like an unknown code.
                                    HuaweiSignInManager.signInFailed(HuaweiSignInActivity.this, -3, "[huawei sign in failed] " + e.getMessage());
                                    finish();
                                }
                            }
                        });
            } catch (Exception e) {
                LogUtils.e(TAG, "[huawei sign in exception] " + e.getMessage());
                HuaweiSignInManager.signInFailed(HuaweiSignInActivity.this, -2, "[huawei sign in exception] " + e.getMessage());
                finish();
            }
        }
    }
}
