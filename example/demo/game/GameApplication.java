package demo.game;

import android.app.Application;

import com.zeus.core.impl.ZeusSDK;

/**
 * The example game's Application: starts the com.zeus SDK, which creates the Huawei channel's
 * services named in the settings.
 */
public class GameApplication extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
        ZeusSDK.getInstance().init(this);
    }
}
