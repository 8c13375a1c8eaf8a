package com.zeus.huawei;

import static org.junit.Assert.assertEquals;

import com.zeus.user.impl.core.UserManager;
import com.zeus.user.impl.ifc.OnChannelLoginListener;
import com.zeus.user.impl.ifc.entity.ChannelUserInfo;

import demo.game.GameTest;
import demo.game.Host;

import org.json.JSONObject;
import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

public class LoginTest extends GameTest {
    private final List<Object> mResults = new ArrayList<>();

    private final OnChannelLoginListener mListener = new OnChannelLoginListener() {
        @Override
        public void onLoginSuccess(ChannelUserInfo info) {
            mResults.add(info);
        }

        @Override
        public void onLoginFailed(int code, String msg) {
            mResults.add(code);
        }
    };

    @Test
    public void loginHandsOverThePlayer() throws Exception {
        account("p1", "Alice", true, true);
        Host host = startGame();
        UserManager.getInstance().getUserService().login(mListener);
        host.run();
        ChannelUserInfo info = (ChannelUserInfo) mResults.get(0);
        assertEquals("huawei", info.getChannelName());
        assertEquals("p1", info.getChannelUserId());
        assertEquals("Alice", info.getChannelUserName());
        assertEquals("v2", new JSONObject(info.getChannelExtraInfo()).getString("ver"));
    }

    @Test
    public void secondTestStartsFresh() throws Exception {
        account("p2", "Bob", false, false);
        Host host = startGame();
        UserManager.getInstance().getUserService().login(mListener);
        host.run();
        assertEquals("p2", ((ChannelUserInfo) mResults.get(0)).getChannelUserId());
        assertEquals(1, mResults.size());
    }
}
