/*
 * Coordinates Huawei game sign-in and play-time reporting through static state shared by every
 * caller. init registers a local receiver for HUAWEI_SIGNIN_ACTION and starts a timer. login
 * attaches a callback to that receiver and starts HuaweiSignInActivity, which answers through
 * signInSuccess or signInFailed as local broadcasts. A successful sign-in stores the player id and
 * a PlayersClient and submits GAMEBEGIN; its reply supplies the transaction id that GAMEEND and
 * the play-time query need. onResume and onPause pair begin and end events, and destroy
 * unregisters, stops the timer and ends any open session.
 */
package com.zeus.huawei.sdk.signin;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;

import com.huawei.hmf.tasks.OnFailureListener;
import com.huawei.hmf.tasks.OnSuccessListener;
import com.huawei.hms.jos.games.Games;
import com.huawei.hms.jos.games.PlayersClient;
import com.huawei.hms.jos.games.player.PlayerExtraInfo;
import com.huawei.hms.support.hwid.result.AuthHuaweiId;
import com.zeus.core.impl.cache.ZeusCache;
import com.zeus.core.impl.utils.DateUtils;
import com.zeus.core.impl.utils.UUIDUtils;
import com.zeus.log.api.LogUtils;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

public class HuaweiSignInManager {

    private static final String TAG = HuaweiSignInManager.class.getName();

    /**
     * destroy unregisters with whatever context the latest init stored.
     */
    private static Context sContext;

    public static final String HUAWEI_SIGNIN_ACTION = "HUAWEI_SIGNIN_ACTION";

    public static final String HUAWEI_SIGNIN_EVENT = "HUAWEI_SIGNIN_EVENT";

    public static final String HUAWEI_SIGNIN_FAILED = "HUAWEI_SIGNIN_FAILED";

    public static final String HUAWEI_SIGNIN_SUCCESS = "HUAWEI_SIGNIN_SUCCESS";

    /**
     * 登录回调参数
     */
    public static final String HUAWEI_SIGNIN_INFO = "HUAWEI_SIGNIN_INFO";
    public static final String HUAWEI_SIGNIN_CODE = "HUAWEI_SIGNIN_CODE";
    public static final String HUAWEI_SIGNIN_MSG = "HUAWEI_SIGNIN_MSG";

    /**
     * Set only between an init with a non-null context and destroy; login can attach its callback
     * only while it is set.
     */
    private static HuaweiSignInReceiver sReceiver;

    /**
     * 防沉迷等用户信息
     */
    private static HuaweiSignInInfo sHuaweiSignInInfo;

    /**
     * 当前登录的用户的playerId
     */
    private static String sPlayerId;

    /**
     * 得到的流水号
     */
    private static String sTransactionId;

    /**
     * Created on each successful sign-in from that sign-in's AuthHuaweiId. While it is null,
     * events and play-time queries are skipped.
     */
    private static PlayersClient sPlayersClient;

    /**
     * 得到防沉迷信息的Timer和TimerTask
     */
    private static Timer sGetPlayerInfoTimer;
    private static TimerTask sGetPlayerInfoTimerTask;

    /**
     * init must run before login for sign-in callbacks to be delivered. The receiver is registered
     * once until destroy, but the context and the timer are reset on every call, even when context
     * is null.
     */
    public static void init(final Context context) {
        sContext = context;
        if (sContext != null && sReceiver == null) {
            sReceiver = new HuaweiSignInReceiver();
            IntentFilter filter = new IntentFilter();
            filter.addAction(HUAWEI_SIGNIN_ACTION);
            LocalBroadcastManager.getInstance(sContext).registerReceiver(sReceiver, filter);
            LogUtils.d(TAG, "[sign in receiver register] ");
        }

        startGetPlayerInfoTimer();
    }

    public static void destroy() {
        if (sContext != null && sReceiver != null) {
            LocalBroadcastManager.getInstance(sContext).unregisterReceiver(sReceiver);
            LogUtils.d(TAG, "[sign in receiver unregister] ");
        }
        sReceiver = null;
        cancelGetPlayerInfoTimer();
        if (!TextUtils.isEmpty(sPlayerId) && !TextUtils.isEmpty(sTransactionId)) {
            submitPlayerExitGame(sPlayerId);
        }
    }

    private static void startGetPlayerInfoTimer() {
        // Cancelling first nulls both fields, so each call builds a new Timer and TimerTask. A
        // cancelled TimerTask cannot be scheduled again.
        cancelGetPlayerInfoTimer();
        if (sGetPlayerInfoTimer == null) {
            sGetPlayerInfoTimer = new Timer();
        }
        if (sGetPlayerInfoTimerTask == null) {
            // The first run is after 60000 ms and then every 900000 ms, on the Timer's own
            // background thread, not the main thread.
            sGetPlayerInfoTimerTask = new TimerTask() {
                @Override
                public void run() {
                    getPlayerExtraInfo();
                }
            };
        }
        // 1分钟后得到时长然后每间隔15分钟得到一次时长
        sGetPlayerInfoTimer.schedule(sGetPlayerInfoTimerTask, 1 * 60 * 1000, 15 * 60 * 1000);
    }

    private static void cancelGetPlayerInfoTimer() {
        if (sGetPlayerInfoTimer != null) {
            sGetPlayerInfoTimer.cancel();
            sGetPlayerInfoTimer = null;
        }
        if (sGetPlayerInfoTimerTask != null) {
            sGetPlayerInfoTimerTask.cancel();
            sGetPlayerInfoTimerTask = null;
        }
    }

    /**
     * After sign-in, each resume submits a GAMEBEGIN with a new random event id, and its reply
     * replaces the transaction id.
     */
    public static void onResume(Activity activity) {
        if (!TextUtils.isEmpty(sPlayerId)) {
            submitPlayerEnterGame(sPlayerId);
        }
    }

    /**
     * Ends the session opened by the last GAMEBEGIN. It is skipped when no transaction id has come
     * back yet or it was already used.
     */
    public static void onPause(Activity activity) {
        if (!TextUtils.isEmpty(sPlayerId) && !TextUtils.isEmpty(sTransactionId)) {
            submitPlayerExitGame(sPlayerId);
        }
    }

    /**
     * If init has not registered the receiver, the callback is dropped but the activity still
     * starts. On success the caller's callback runs before the PlayersClient and player id are
     * stored, so event calls made inside it still see the previous state.
     */
    public static void login(final Activity activity, final HuaweiSingInCallback callback) {
        if (sReceiver != null) {
            sReceiver.setSignInCallback(activity, new HuaweiSingInCallback() {
                @Override
                public void onSignInSuccess(HuaweiSignInInfo info) {
                    sHuaweiSignInInfo = info;
                    if (callback != null) {
                        callback.onSignInSuccess(info);
                    }
                    sPlayersClient = Games.getPlayersClient(activity, info.authHuaweiId);
                    sPlayerId = info.playerId;
                    // 登录成功后提交进入游戏的玩家事件
                    submitPlayerEnterGame(sPlayerId);
                }

                @Override
                public void onSignInFailed(int signInFailedCode, String signInFailedMsg) {
                    if (callback != null) {
                        callback.onSignInFailed(signInFailedCode, signInFailedMsg);
                    }
                }
            });
        }
        // Started with startActivity, not for a result; the outcome comes back only through the
        // local broadcast.
        activity.startActivity(new Intent(activity, HuaweiSignInActivity.class));
    }

    /**
     * A null context sends nothing, so any registered callback gets no answer.
     */
    public static void signInFailed(Context context, int code, String msg) {
        if (context != null) {
            Intent intent = new Intent();
            intent.setAction(HUAWEI_SIGNIN_ACTION);
            intent.putExtra(HUAWEI_SIGNIN_EVENT, HUAWEI_SIGNIN_FAILED);
            intent.putExtra(HUAWEI_SIGNIN_CODE, code);
            intent.putExtra(HUAWEI_SIGNIN_MSG, msg);
            LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
        }
    }

    /**
     * The AuthHuaweiId travels as an intent extra for the receiver to read; a null context sends
     * nothing.
     */
    public static void signInSuccess(Context context, AuthHuaweiId info) {
        if (context != null) {
            Intent intent = new Intent();
            intent.setAction(HUAWEI_SIGNIN_ACTION);
            intent.putExtra(HUAWEI_SIGNIN_EVENT, HUAWEI_SIGNIN_SUCCESS);
            intent.putExtra(HUAWEI_SIGNIN_INFO, info);
            LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
        }
    }

    /**
     * 进入游戏
     *
     * @param playerId
     */
    public static void submitPlayerEnterGame(String playerId) {
        if (!TextUtils.isEmpty(playerId)) {
            submitPlayerEvent(playerId, UUIDUtils.randomUUID(), "GAMEBEGIN");
        }
    }

    /**
     * 退出游戏
     *
     * @param playerId
     */
    public static void submitPlayerExitGame(String playerId) {
        if (!TextUtils.isEmpty(playerId) && !TextUtils.isEmpty(sTransactionId)) {
            // The transaction id from the GAMEBEGIN reply is sent back as the event id of the
            // matching GAMEEND.
            submitPlayerEvent(playerId, sTransactionId, "GAMEEND");
            // One GAMEEND per session: the next GAMEBEGIN brings a new transaction id.
            sTransactionId = null;
        }
    }

    /**
     * 提交用户事件，包括开始，结束
     *
     * @param playerId
     * @param eventId
     * @param eventType
     */
    private static void submitPlayerEvent(String playerId, String eventId, String eventType) {
        LogUtils.d(TAG, "[submitPlayerEvent] playerId=" + playerId + ",eventId=" + eventId + ",eventType=" + eventType);
        // With no PlayersClient, as before the first successful sign-in, the event is only logged.
        if (sPlayersClient != null) {
            // 调用上报玩家事件接口，获取transactionId
            sPlayersClient.submitPlayerEvent(playerId, eventId, eventType)
                    .addOnSuccessListener(new OnSuccessListener<String>() {

                        @Override
                        public void onSuccess(String data) {
                            LogUtils.d(TAG, "[submitPlayerEvent onSuccess] " + data);
                            try {
                                if (!TextUtils.isEmpty(data)) {
                                    JSONObject object = new JSONObject(data);
                                    // The reply is parsed as JSON and its transactionId replaces
                                    // the stored one. An empty reply, or a missing key that throws
                                    // into the catch, keeps the old value. This listener also runs
                                    // for GAMEEND replies.
                                    sTransactionId = object.getString("transactionId");
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            } catch (Throwable e) {
                                e.printStackTrace();
                            }
                        }
                    }).addOnFailureListener(new OnFailureListener() {

                @Override
                public void onFailure(Exception e) {

                    LogUtils.w(TAG, "[submitPlayerEvent onFailure] " + e.getMessage());
                }
            });
        }
    }

    /**
     * 获取用户的游戏时长（防沉迷）
     */
    private static void getPlayerExtraInfo() {
        // Runs on the timer thread and does nothing until a GAMEBEGIN reply has supplied a
        // transaction id that no GAMEEND has cleared.
        if (sPlayersClient != null && !TextUtils.isEmpty(sTransactionId)) {
            LogUtils.d(TAG, "[getPlayerExtraInfo] " + sTransactionId);
            sPlayersClient.getPlayerExtraInfo(sTransactionId).addOnSuccessListener(new OnSuccessListener<PlayerExtraInfo>() {
                @Override
                public void onSuccess(PlayerExtraInfo result) {

                    if (result != null) {
                        LogUtils.d(TAG, "[get player extra info Success] player extra info: " + result.toString());

                        int playDuration = result.getPlayerDuration();
                        LogUtils.d(TAG, "[get player duration] " + playDuration);

                        // A zero or negative duration leaves the stored value as it was.
                        if (playDuration <= 0) { return; }
                        final String localDay = DateUtils.getDateStringOfYearMonthDay(System.currentTimeMillis());
                        // The duration is multiplied by 60000, treating it as minutes: 25 is
                        // stored as 1500000 under a key ending in today's local date, replacing
                        // any earlier value for that day.
                        ZeusCache.getInstance().saveLong("Indulgence_Play_Time_" + localDay, playDuration * 60 * 1000);
                    }
                }
            }).addOnFailureListener(new OnFailureListener() {

                // Failures are ignored; the next timer run tries again.
                @Override
                public void onFailure(Exception e) {
                }
            });
        }
    }
}
