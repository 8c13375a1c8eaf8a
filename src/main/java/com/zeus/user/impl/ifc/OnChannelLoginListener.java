/*
 * Login outcome from a channel: the account on success, or a failure code with a message.
 */
package com.zeus.user.impl.ifc;

import com.zeus.user.impl.ifc.entity.ChannelUserInfo;

public interface OnChannelLoginListener {
    void onLoginSuccess(ChannelUserInfo userInfo);

    void onLoginFailed(int code, String msg);
}
