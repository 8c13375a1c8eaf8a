/*
 * Base class of the tests, run by Robolectric with HostApplication as the application. It starts
 * the game's screen through a Host, sets the signed-in account through system properties, and
 * starts the server lazily, one per test class. After each test it clears every hms. property,
 * destroys the sign-in, pay and database managers, and resets many static fields by reflection, so
 * no test sees state left by another. After the class, it stops the server.
 */
package demo.game;

import android.net.Uri;
import android.support.v4.content.LocalBroadcastManager;

import com.huawei.hms.iap.IapClient;
import com.huawei.hms.support.hwid.HuaweiIdAuthManager;
import com.zeus.account.impl.register.AccountHolder;
import com.zeus.ads.huawei.HuaweiAdProxyApplication;
import com.zeus.core.impl.ActivityLifecycleManager;
import com.zeus.core.impl.ZeusSDK;
import com.zeus.core.impl.utils.ParamsUtils;
import com.zeus.huawei.HuaWeiSDK;
import com.zeus.huawei.database.HuaweiDatabaseManager;
import com.zeus.huawei.sdk.HMSAgent;
import com.zeus.huawei.sdk.pay.HuaweiPayManager;
import com.zeus.huawei.sdk.signin.HuaweiSignInManager;
import com.zeus.indulgence.impl.core.IndulgenceManager;
import com.zeus.server.ZeusServerStub;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;

/**
 * Base of the job tests: the example game (GameApplication starts the SDK, HostApplication answers
 * its bind to the exsplash service), the host that runs the screens, the com.zeus server
 * stand-in, and a reset of the process-wide state after each test.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = HostApplication.class)
public abstract class GameTest {
    /**
     * Shared by all tests of a class. server() creates it on first use, and stopServer clears it.
     */
    private static ZeusServerStub sServer;

    /** Starts the game's screen (privacy agreed) and runs what the start sets going. */
    protected Host startGame() {
        // setup() creates and resumes GameActivity, and run then lets the start's queued work
        // proceed.
        Host host = new Host(Robolectric.buildActivity(GameActivity.class).setup());
        host.run();
        return host;
    }

    /** The account that the HMS sign-in stand-in signs in. */
    protected static void account(String id, String name, boolean realName, boolean adult) {
        // These are system properties, so they must be set before the sign-in reads them.
        // resetProcessState clears them after each test.
        System.setProperty("hms.account.id", id);
        System.setProperty("hms.account.name", name);
        System.setProperty("hms.account.realname", String.valueOf(realName));
        System.setProperty("hms.account.adult", String.valueOf(adult));
    }

    protected static ZeusServerStub server() throws Exception {
        // The port comes from the Zeus_Server_Url parameter, so the server listens where the SDK
        // connects. Uri.getPort returns -1 if the URL names no port.
        if (sServer == null) {
            sServer = ZeusServerStub.start(Uri.parse(ParamsUtils.getString("Zeus_Server_Url")).getPort());
        }
        return sServer;
    }

    @After
    public void resetProcessState() {
        // stringPropertyNames returns a set that is not backed by the properties, so keys can be
        // cleared while the stream walks it.
        System.getProperties().stringPropertyNames().stream().filter(k -> k.startsWith("hms."))
                .forEach(System::clearProperty);
        // The destroy calls run first, while the instances still exist. The static fields are
        // nulled after them.
        HuaweiSignInManager.destroy();
        HuaweiPayManager.destroy();
        HuaweiDatabaseManager.getInstance().destroy();
        // Each field is set back to its starting value: null, false or true.
        reset(HuaWeiSDK.class, "sInstance", null);
        reset(ZeusSDK.class, "sInstance", null);
        reset(ActivityLifecycleManager.class, "sInstance", null);
        reset(LocalBroadcastManager.class, "mInstance", null);
        reset(HMSAgent.class, "sApiClient", null);
        // sHasInit goes back to false and the callbacks are dropped, so HMS init starts over in
        // the next test.
        reset(HMSAgent.class, "sHasInit", false);
        reset(HMSAgent.class, "sHuaweiInitCallback", null);
        reset(HMSAgent.class, "sHuaweiRealNameCertificationCallback", null);
        reset(HuaweiSignInManager.class, "sPlayerId", null);
        reset(HuaweiSignInManager.class, "sTransactionId", null);
        reset(HuaweiSignInManager.class, "sPlayersClient", null);
        // The starting value here is true, not null.
        reset(HuaweiPayManager.class, "sAreaSupport", true);
        reset(HuaweiAdProxyApplication.class, "sConnection", null);
        reset(HuaweiIdAuthManager.class, "sAuthResult", null);
        reset(AccountHolder.class, "sAccountInfo", null);
        reset(IndulgenceManager.class, "pendingShow", false);
        reset(IndulgenceManager.class, "pendingParams", null);
        reset(IndulgenceManager.class, "gameStarted", false);
        reset(IndulgenceManager.class, "realNameEnabled", false);
        reset(IndulgenceManager.class, "sEndListener", null);
        reset(IndulgenceManager.class, "sController", null);
        // The IapClient list is emptied in place rather than replaced.
        List<?> owned = ReflectionHelpers.getStaticField(IapClient.class, "sOwned");
        owned.clear();
    }

    @AfterClass
    public static void stopServer() {
        if (sServer != null) {
            sServer.stop();
            sServer = null;
        }
    }

    /**
     * ReflectionHelpers writes private static fields as well. It throws if the field does not
     * exist, which fails the teardown.
     */
    private static void reset(Class<?> type, String field, Object value) {
        ReflectionHelpers.setStaticField(type, field, value);
    }
}
