package demo.game;

import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;

import com.huawei.hms.ads.exsplash.ExSplashService;

import org.robolectric.Robolectric;

/**
 * Does the Android host's part of the game's start under Robolectric: before the game's
 * GameApplication starts the SDK, it answers the bind to HMS Core's exsplash service with the
 * stand-in's binder, as Android does on a device, and gives the app its icon (the system
 * default, as the manifest names none), which a device's package manager always has.
 */
public class HostApplication extends GameApplication {
    @Override
    public void onCreate() {
        Intent bind = new Intent("com.huawei.hms.ads.EXSPLASH_SERVICE").setPackage("com.huawei.hwid");
        shadowOf(this).setComponentNameAndServiceForBindServiceForIntent(bind,
                new ComponentName("com.huawei.hwid", ExSplashService.class.getName()),
                Robolectric.setupService(ExSplashService.class).onBind(bind));
        shadowOf(getPackageManager()).setApplicationIcon(getPackageName(),
                getApplicationInfo().loadIcon(getPackageManager()));
        super.onCreate();
    }
}
