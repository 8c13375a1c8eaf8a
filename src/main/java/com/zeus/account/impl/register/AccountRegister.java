/*
 * Posts a JSON body with the name, app key and channel id to /account/register and turns the reply
 * into a single listener call. A success needs both code 0 and a data object; any other reply is
 * handed to onFailed. onFailed reports the server's own code and msg when the text is JSON holding
 * a code, and otherwise reports the HTTP status and raw text. Both paths report through one
 * MainThreadRegisterListener wrapped around the caller's listener.
 */
package com.zeus.account.impl.register;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.zeus.account.api.OnAccountRegisterListener;
import com.zeus.account.api.entity.AccountInfo;
import com.zeus.core.impl.ZeusSDK;
import com.zeus.core.impl.base.net.RequestCallback;
import com.zeus.core.impl.base.net.ZeusRequest;
import com.zeus.log.api.LogUtils;

import java.net.HttpURLConnection;

/**
 * Registers an account on the com.zeus server. The listener is called on the main thread, after
 * a new account has been made current and saved.
 */
public class AccountRegister {

    public static void register(String name, OnAccountRegisterListener listener) {
        // Wrapped once up front, so that both the success and failure paths of the callback below
        // go through the same wrapper.
        final MainThreadRegisterListener registerListener = new MainThreadRegisterListener(listener);
        JSONObject body = new JSONObject();
        body.put("name", name);
        body.put("appKey", ZeusSDK.getInstance().getAppKey());
        body.put("channelId", ZeusSDK.getInstance().getChannelId());
        LogUtils.d(AccountHolder.TAG, "[register] " + body);
        ZeusRequest.post("/account/register", body.toJSONString(), new RequestCallback() {
            @Override
            public void onSuccess(String result) {
                JSONObject json = parse(result);
                JSONObject data = json == null ? null : json.getJSONObject("data");
                // For example, {"code":0,"data":{...}} gives success. {"code":3,"msg":"x"} goes to
                // onFailed with status 200, and there it is parsed again and reported as code 3
                // with msg "x". Non-JSON text is reported as 200 with the text itself.
                if (data != null && json.getIntValue("code") == 0) {
                    registerListener.onAccountRegisterSuccess(data.toJavaObject(AccountInfo.class));
                } else {
                    onFailed(HttpURLConnection.HTTP_OK, result);
                }
            }

            @Override
            public void onFailed(int statusCode, String errorMsg) {
                // A refusal carries the server's {"code":...,"msg":...}; otherwise the HTTP code
                // (or -1 when unreachable) and the error text are reported.
                JSONObject json = parse(errorMsg);
                // A JSON reply without a code key falls through to the status and raw text, like
                // non-JSON text does.
                if (json != null && json.containsKey("code")) {
                    registerListener.onAccountRegisterFailed(json.getIntValue("code"), json.getString("msg"));
                } else {
                    registerListener.onAccountRegisterFailed(statusCode, errorMsg);
                }
            }
        });
    }

    private static JSONObject parse(String text) {
        // Any parse exception becomes null, so callers test for null instead of catching.
        try {
            return JSON.parseObject(text);
        } catch (Exception e) {
            return null;
        }
    }
}
