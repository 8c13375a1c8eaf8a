/*
 * Receives the broadcast carrying a Huawei sign-in result and turns it into at most one call on a
 * HuaweiSingInCallback. setSignInCallback must run first to store the Activity and the callback.
 * On a success event, onReceive hands the Huawei ID to getPlayerInfo, which asks the HMS players
 * client for the current player and its extra info and fills a HuaweiSignInInfo. Every path that
 * calls the callback sets it to null right after, so each registration gets one result and any
 * later broadcasts or task results are dropped.
 */
package com.zeus.huawei.sdk.signin;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.huawei.hmf.tasks.OnFailureListener;
import com.huawei.hmf.tasks.OnSuccessListener;
import com.huawei.hmf.tasks.Task;
import com.huawei.hms.common.ApiException;
import com.huawei.hms.jos.AntiAddictionCallback;
import com.huawei.hms.jos.AppParams;
import com.huawei.hms.jos.JosApps;
import com.huawei.hms.jos.JosAppsClient;
import com.huawei.hms.jos.games.Games;
import com.huawei.hms.jos.games.PlayersClient;
import com.huawei.hms.jos.games.player.Player;
import com.huawei.hms.jos.games.player.PlayerExtraInfo;
import com.huawei.hms.support.account.request.AccountAuthParams;
import com.huawei.hms.support.hwid.result.AuthHuaweiId;
import com.zeus.core.impl.utils.AppUtils;
import com.zeus.log.api.LogUtils;

import java.lang.ref.WeakReference;

/**
 * 接收华为登录结果广播，并在登录成功后获取玩家信息
 */
public class HuaweiSignInReceiver extends BroadcastReceiver {

    private static final String TAG = HuaweiSignInReceiver.class.getName();
    /**
     * Held weakly so the receiver does not keep the Activity alive; if it has been collected by
     * the time a success arrives, the result becomes failure -7.
     */
    private WeakReference<Activity> mWeakReference;
    /**
     * Shared by every asynchronous listener below; whichever reports first clears it, which is
     * what limits each registration to one result.
     */
    private HuaweiSingInCallback mCallback;

    /**
     * Overwrites both fields, so a second call replaces a pending callback; a new call is needed
     * after each result because the callback is cleared once used.
     */
    public void setSignInCallback(Activity activity, HuaweiSingInCallback callback) {
        mWeakReference = new WeakReference<>(activity);
        mCallback = callback;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        String event = intent.getStringExtra(HuaweiSignInManager.HUAWEI_SIGNIN_EVENT);
        LogUtils.d(TAG, "[sign in callback receiver] " + action);
        LogUtils.d(TAG, "[sign in callback receiver] " + event);
        // Broadcasts with any other action are ignored, and so are events under this action that
        // are neither success nor failed; neither case calls back.
        if (HuaweiSignInManager.HUAWEI_SIGNIN_ACTION.equals(action)) {
            if (HuaweiSignInManager.HUAWEI_SIGNIN_SUCCESS.equals(event)) {
                // May be null if the extra is absent; getPlayerInfo then reports -4.
                AuthHuaweiId authHuaweiId = intent.getParcelableExtra(HuaweiSignInManager.HUAWEI_SIGNIN_INFO);
                if (mWeakReference != null && mWeakReference.get() != null) {
                    getPlayerInfo(mWeakReference.get(), authHuaweiId);
                } else {
                    if (mCallback != null) {
                        mCallback.onSignInFailed(-7, "activity is null");
                        mCallback = null;
                    }
                }
            } else if (HuaweiSignInManager.HUAWEI_SIGNIN_FAILED.equals(event)) {
                // A missing code extra becomes -1, and a missing message is passed on as null.
                int code = intent.getIntExtra(HuaweiSignInManager.HUAWEI_SIGNIN_CODE, -1);
                String message = intent.getStringExtra(HuaweiSignInManager.HUAWEI_SIGNIN_MSG);
                if (mCallback != null) {
                    mCallback.onSignInFailed(code, message);
                    mCallback = null;
                }
            }
        }
    }

    /**
     * Needs a live Activity to create the HMS clients; the result reaches mCallback only from the
     * task listeners, never as a return value.
     */
    private void getPlayerInfo(final Activity activity, final AuthHuaweiId authHuaweiId) {
        if (authHuaweiId != null) {
            final PlayersClient client = Games.getPlayersClient(activity);
            Task<Player> taskPlayer = client.getCurrentPlayer();
            // The extra-info request starts now, in parallel with the player request, but its
            // listeners are attached only after the player request succeeds.
            final Task<PlayerExtraInfo> taskExtraInfo = client.getPlayerExtraInfo(null);
            taskPlayer.addOnSuccessListener(new OnSuccessListener<Player>() {
                @Override
                public void onSuccess(Player player) {
                    // A successful task with a null player is reported as failure -6.
                    if (player != null) {
                        String displayName = player.getDisplayName();
                        String playerId = player.getPlayerId();
                        int playerLevel = player.getLevel();
                        String sign = player.getPlayerSign();
                        String signTs = player.getSignTs();
                        LogUtils.d(TAG, "[get player info Success] player info: " + player.toString());
                        final HuaweiSignInInfo signInInfo = new HuaweiSignInInfo();
                        signInInfo.displayName = displayName;
                        signInInfo.playerId = playerId;
                        // The integer level is stored as text, e.g. level 12 becomes "12".
                        signInInfo.playerLevel = String.valueOf(playerLevel);
                        signInInfo.sign = sign;
                        signInInfo.signTs = signTs;
                        signInInfo.authHuaweiId = authHuaweiId;
                        LogUtils.d(TAG, "[sign in success] " + signInInfo);

                        // Success is reported only once the extra-info task settles, so the
                        // real-name and adult flags can be filled in first.
                        taskExtraInfo.addOnSuccessListener(new OnSuccessListener<PlayerExtraInfo>() {
                            @Override
                            public void onSuccess(PlayerExtraInfo playerExtraInfo) {
                                LogUtils.d(TAG, "[get player extra info Success] player extra info: " + playerExtraInfo.toString());
                                boolean isRealName = playerExtraInfo.getIsRealName();
                                boolean isAdult = playerExtraInfo.getIsAdult();
                                // The play duration is only logged and is not copied into
                                // signInInfo.
                                int playerDuration = playerExtraInfo.getPlayerDuration();
                                LogUtils.d(TAG, "[get player duration] " + playerDuration);
                                signInInfo.isRealNameCertification = isRealName;
                                signInInfo.isAdult = isAdult;
                                if (mCallback != null) {
                                    mCallback.onSignInSuccess(signInInfo);
                                    mCallback = null;
                                }
                            }
                        }).addOnFailureListener(new OnFailureListener() {
                            @Override
                            public void onFailure(Exception e) {
                                if (mCallback != null) {
                                    // A failed extra-info request still counts as sign-in success;
                                    // isRealNameCertification and isAdult are simply left unset.
                                    mCallback.onSignInSuccess(signInInfo);
                                    mCallback = null;
                                }
                            }
                        });
                    } else {
                        LogUtils.e(TAG, "[get player info failed] player is null.");
                        if (mCallback != null) {
                            mCallback.onSignInFailed(-6, "[get player info failed] player is null.");
                            mCallback = null;
                        }
                    }
                }
            }).addOnFailureListener(new OnFailureListener() {
                @Override
                public void onFailure(Exception e) {
                    // A failure that is not an ApiException keeps 0, so it goes to the -5 branch
                    // with "statusCode=0".
                    int statusCode = 0;
                    if (e instanceof ApiException) {
                        statusCode = ((ApiException) e).getStatusCode();
                    }
                    LogUtils.e(TAG, "[get player info failed] statusCode=" + statusCode);

                    if (statusCode == 7018) { // 防沉迷需要初始化接口
                        // Initialises the apps client with the default game auth params; the
                        // AntiAddictionCallback passed here only logs when onExit is called.
                        JosAppsClient appsClient = JosApps.getJosAppsClient(activity);
                        AccountAuthParams authParams = AccountAuthParams.DEFAULT_AUTH_REQUEST_PARAM_GAME;
                        AppParams appParams = new AppParams(authParams, new AntiAddictionCallback() {
                            @Override
                            public void onExit() {
                                LogUtils.e(TAG, "[JosAppsClient onExit] ");
                            }
                        });
                        appsClient.init(appParams).addOnSuccessListener(new OnSuccessListener<Void>() {
                            @Override
                            public void onSuccess(Void aVoid) {
                                LogUtils.d(TAG, "[JosAppsClient init success] ");
                                // After init succeeds the whole lookup restarts with the same
                                // Activity and ID, sending fresh player and extra-info requests;
                                // the callback is still pending because this path has not used it.
                                getPlayerInfo(activity, authHuaweiId);
                            }
                        }).addOnFailureListener(new OnFailureListener() {
                            @Override
                            public void onFailure(Exception e) {
                                LogUtils.e(TAG, "[JosAppsClient init failed] " + e);
                                if (e instanceof ApiException) {
                                    int statusCode = ((ApiException) e).getStatusCode();
                                    // Only these two init codes close the app, and no callback is
                                    // made then. A failure that is not an ApiException keeps
                                    // status 0 and is reported as -5.
                                    if (statusCode == 7400 || statusCode == 7401) {
                                        AppUtils.exitApp();
                                    } else {
                                        if (mCallback != null) {
                                            mCallback.onSignInFailed(-5, "[get player info failed] statusCode=" + statusCode);
                                            mCallback = null;
                                        }
                                    }
                                } else if (mCallback != null) {
                                    mCallback.onSignInFailed(-5, "[get player info failed] statusCode=0");
                                    mCallback = null;
                                }
                            }
                        });
                    } else if (mCallback != null) {
                        // Any other status from the player request is reported as -5, with the
                        // status in the message, e.g. "statusCode=6003".
                        mCallback.onSignInFailed(-5, "[get player info failed] statusCode=" + statusCode);
                        mCallback = null;
                    }
                }
            });
        } else {
            // Reached when the success broadcast carried no Huawei ID; nothing is requested from
            // the players client.
            LogUtils.e(TAG, "[get player info failed] SignInHuaweiId is null.");
            if (mCallback != null) {
                mCallback.onSignInFailed(-4, "[get player info failed] SignInHuaweiId is null.");
                mCallback = null;
            }
        }
    }
}
