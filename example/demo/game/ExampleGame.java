/*
 * Runs as a Robolectric JUnit test that drives the SDK from a word list read from the "jobs"
 * system property, printing each result as it goes. run starts ZeusServerStub on the port of the
 * configured Zeus_Server_Url, opens GameActivity under a Host, and then hands each job word to
 * runJob; runJob takes that job's arguments from the same iterator, so arguments and jobs share
 * one stream. After the first screen opens and after every job, settle drains the main looper and
 * prints any newly shown dialog, which it keeps in mLastDialog for the click job. Every listener
 * comes from printer, a dynamic proxy that prints its callbacks and bumps the shared counter
 * sCallbacks, which register polls. A bad or missing argument ends the run with the usage text,
 * and the server is stopped in every case.
 */
package demo.game;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zeus.account.api.OnAccountRegisterListener;
import com.zeus.account.impl.register.AccountRegister;
import com.zeus.ads.api.banner.IBannerAd;
import com.zeus.ads.api.banner.IBannerAdListener;
import com.zeus.ads.api.fullscreenvideo.IFullScreenVideoAd;
import com.zeus.ads.api.fullscreenvideo.IFullScreenVideoAdListener;
import com.zeus.ads.api.interstitial.IInterstitialAd;
import com.zeus.ads.api.interstitial.IInterstitialAdListener;
import com.zeus.ads.api.nativead.INativeAd;
import com.zeus.ads.api.nativead.INativeAdListener;
import com.zeus.ads.api.plugin.IAdPluginAdapter;
import com.zeus.ads.api.plugin.OnAdLoadListener;
import com.zeus.ads.api.reward.IRewardVideoAd;
import com.zeus.ads.api.reward.IRewardVideoAdListener;
import com.zeus.ads.api.splash.ISplashAd;
import com.zeus.ads.api.splash.ISplashAdListener;
import com.zeus.core.impl.ZeusSDK;
import com.zeus.core.impl.utils.ParamsUtils;
import com.zeus.core.impl.utils.UUIDUtils;
import com.zeus.indulgence.impl.core.IndulgenceListener;
import com.zeus.indulgence.impl.core.IndulgenceManager;
import com.zeus.indulgence.impl.core.IndulgenceParams;
import com.zeus.pay.api.OnQueryPayOrderListener;
import com.zeus.pay.api.entity.PayOrderInfo;
import com.zeus.pay.api.entity.PayParams;
import com.zeus.pay.impl.ifc.OnChannelPayListener;
import com.zeus.pay.impl.ifc.PayServiceAdapter;
import com.zeus.pay.impl.ifc.ZeusPayManager;
import com.zeus.pay.impl.ifc.entity.PayInfo;
import com.zeus.server.ZeusServerStub;
import com.zeus.user.impl.core.UserManager;
import com.zeus.user.impl.ifc.OnChannelLoginListener;
import com.zeus.user.impl.ifc.OnChannelRealNameCertificationListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

/**
 * The example game, run under Robolectric as its Android host:
 * mvn -q test -Dtest=ExampleGame -Djobs="account p1 Alice adult login certify pay gem100 1999 ..."
 * It starts the com.zeus server stand-in and the game, runs the jobs in order and prints every
 * callback, dialog and SDK log line.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = HostApplication.class)
public class ExampleGame {
    /**
     * Printed when no jobs are given and after any bad job or argument; it lists each job with the
     * words it takes after it.
     */
    private static final String USAGE = "jobs: account <id> <name> <none|minor|adult>, login, certify,"
            + " pay <product id> <price in cents>, query, report <zeus order id>,"
            + " splash|banner|interstitial|native-interstitial|reward|fullscreen|native <ad id>,"
            + " register <name>, play, paycheck, indulgence, background, click <view id name>";

    /**
     * Counts every listener callback made through any printer proxy; it is static because printer
     * is static. The register job compares it with its value before the call to tell that a reply
     * has arrived.
     */
    private static int sCallbacks;
    /**
     * Set once in run before any job runs; runJob asks it for the screen in front and for extra
     * looper passes.
     */
    private Host mHost;
    /**
     * The last dialog settle printed, and the one click searches; it is replaced only when settle
     * sees a different dialog that is showing.
     */
    private Dialog mLastDialog;

    @Test
    public void run() throws Exception {
        // Sends Android Log output, including the SDK's log lines, to standard output, so it
        // interleaves with the job printout.
        ShadowLog.stream = System.out;
        // Splitting on runs of whitespace after trim gives a single empty word only when the
        // property is unset or blank, and the next line drops it. For example, "pay gem100 1999
        // query" gives four words.
        List<String> words = new ArrayList<>(Arrays.asList(System.getProperty("jobs", "").trim().split("\\s+")));
        words.remove("");
        if (words.isEmpty()) {
            System.out.println(USAGE);
            return;
        }
        // The server listens on the port part of the configured server URL, so the SDK's requests
        // reach it without any other change.
        ZeusServerStub server = ZeusServerStub.start(Uri.parse(ParamsUtils.getString("Zeus_Server_Url")).getPort());
        try {
            // setup() takes the game screen through create, start and resume, so the SDK is set up
            // before any job runs.
            mHost = new Host(Robolectric.buildActivity(GameActivity.class).setup());
            // Lets anything the start opened, such as a dialog or another screen, be handled and
            // printed before the first job.
            settle();
            Iterator<String> it = words.iterator();
            // runJob reads its arguments from this iterator, so the next word seen here is always
            // the next job. For example, in "pay gem100 1999 query", pay takes gem100 and 1999,
            // and query is the next job.
            while (it.hasNext()) {
                String job = it.next();
                System.out.println("== " + job);
                try {
                    runJob(job, it);
                } catch (IllegalArgumentException e) {
                    // Returning still runs the finally block, so the server stops, but the
                    // uploaded-orders line is not printed.
                    System.out.println("[example] " + e.getMessage() + "; " + USAGE);
                    return;
                }
                // Posted callbacks, screens started by the job and new dialogs are handled before
                // the next job reads the front screen.
                settle();
            }
            System.out.println("[server] uploaded pay orders: " + server.getUploadedOrders());
        } finally {
            // Stops the server even when a job throws, so its port is not left open.
            server.stop();
        }
    }

    private void runJob(String job, Iterator<String> args) throws Exception {
        // Looked up for each job because an earlier job may have opened a screen over the game.
        Activity game = mHost.front();
        ViewGroup container = game.findViewById(android.R.id.content);
        IAdPluginAdapter ads = ZeusSDK.getInstance().getAdPlugin();
        PayServiceAdapter pay = ZeusPayManager.getPayService();
        switch (job) {
            // Maps the state word to three properties: none gives realname false, adult false,
            // certify.adult true; minor gives true, false, false; adult gives true, true, true.
            // Any other word gives true, false, true.
            case "account":
                System.setProperty("hms.account.id", arg(args, "player id"));
                System.setProperty("hms.account.name", arg(args, "name"));
                String state = arg(args, "none|minor|adult");
                System.setProperty("hms.account.realname", String.valueOf(!"none".equals(state)));
                System.setProperty("hms.account.adult", String.valueOf("adult".equals(state)));
                System.setProperty("hms.certify.adult", String.valueOf(!"minor".equals(state)));
                break;
            case "login":
                UserManager.getInstance().getUserService().login(printer(OnChannelLoginListener.class, "login"));
                break;
            case "certify":
                UserManager.getInstance().getUserService().realNameCertification(
                        printer(OnChannelRealNameCertificationListener.class, "certify"));
                break;
            case "pay":
                PayParams params = new PayParams();
                params.setProductId(arg(args, "product id"));
                // The product name is the product id, since the job takes no separate name.
                params.setProductName(params.getProductId());
                // The price is in cents, so 1999 stands for 19.99 in the currency's main unit.
                params.setPrice(number(arg(args, "price in cents")));
                params.setOrderId("game-" + UUIDUtils.randomUUID());
                PayInfo payInfo = new PayInfo();
                // A separate id from the game's own order id; it is printed so that a later report
                // job can be given it.
                payInfo.setZeusOrderId(UUIDUtils.randomUUID());
                payInfo.setPayParams(params);
                System.out.println("[pay] zeus order id " + payInfo.getZeusOrderId());
                pay.pay(payInfo, printer(OnChannelPayListener.class, "pay"));
                break;
            case "query":
                pay.queryPayOrderInfo(printer(OnQueryPayOrderListener.class, "query"));
                break;
            case "report":
                PayOrderInfo orderInfo = new PayOrderInfo();
                orderInfo.setZeusOrderId(arg(args, "zeus order id"));
                // Only the order id is set on the report; the second argument is always true here.
                pay.reportOrderComplete(orderInfo, true);
                break;
            case "splash":
                ISplashAd splash = ads.getSplashAd(game, arg(args, "ad id"), "Demo", "Demo game", "start");
                splash.setAdListener(printer(ISplashAdListener.class, "splash"));
                // Shown straight into the front screen's content view, with default resource id 0
                // and scene "start".
                splash.show(game, container, 0, "start");
                break;
            case "banner":
                IBannerAd banner = ads.getBannerAd(game, arg(args, "ad id"));
                banner.setAdListener(printer(IBannerAdListener.class, "banner"));
                banner.show(game, container, "main");
                break;
            case "interstitial":
            case "native-interstitial":
                String posId = arg(args, "ad id");
                // One branch serves both kinds, since both getters return IInterstitialAd; the job
                // name is used as the label, so the printout tells them apart.
                IInterstitialAd interstitial = job.equals("interstitial")
                        ? ads.getInterstitialAd(game, posId) : ads.getNativeInterstitialAd(game, posId);
                interstitial.setAdListener(printer(IInterstitialAdListener.class, job));
                interstitial.load(printer(OnAdLoadListener.class, job + " load"));
                // Drains the main looper so that a load result posted to it is printed before
                // show; show is called whatever the load result was.
                mHost.run();
                interstitial.show(game, "main");
                break;
            case "reward":
                IRewardVideoAd reward = ads.getRewardVideoAd(game, arg(args, "ad id"));
                reward.setAdListener(printer(IRewardVideoAdListener.class, "reward"));
                reward.load(printer(OnAdLoadListener.class, "reward load"));
                // Same order as the interstitial jobs: load, drain the looper, then show, whatever
                // the load result.
                mHost.run();
                reward.show(game, "main");
                break;
            case "fullscreen":
                IFullScreenVideoAd video = ads.getFullScreenVideoAd(game, arg(args, "ad id"));
                video.setAdListener(printer(IFullScreenVideoAdListener.class, "fullscreen"));
                video.load(printer(OnAdLoadListener.class, "fullscreen load"));
                // Drains the main looper between load and show, as for the other loaded ads.
                mHost.run();
                video.show(game, "main");
                break;
            case "native":
                INativeAd nativeAd = ads.getNativeAd(game, arg(args, "ad id"));
                nativeAd.setAdListener(printer(INativeAdListener.class, "native"));
                nativeAd.load(printer(OnAdLoadListener.class, "native load"));
                // The native ad is shown into the content view of the front screen, like the
                // banner.
                mHost.run();
                nativeAd.show(game, container, "main");
                break;
            case "register":
                // The reply comes from the network, so it is awaited by watching the callback
                // counter rather than by a single looper pass.
                int before = sCallbacks;
                AccountRegister.register(arg(args, "name"), printer(OnAccountRegisterListener.class, "register"));
                // Polls up to 100 times at 50 ms, about five seconds, idling the main looper each
                // time, and stops as soon as any printer callback has fired.
                for (int i = 0; i < 100 && sCallbacks == before; i++) {
                    Thread.sleep(50);
                    shadowOf(Looper.getMainLooper()).idle();
                }
                break;
            case "play":
                IndulgenceManager.startGame(printer(IndulgenceListener.class, "indulgence"));
                // Waits 200 ms before the settle that follows this job.
                Thread.sleep(200);
                break;
            case "paycheck":
                // Prints what checkPay returns at this moment; no listener is involved.
                System.out.println("[paycheck] may pay: " + IndulgenceManager.checkPay());
                break;
            case "indulgence":
                IndulgenceParams indulgence = new IndulgenceParams();
                indulgence.setContent("Time to rest.");
                indulgence.setShowRealName(true);
                indulgence.setShowClose(true);
                // Shows the notice with fixed content and with both the real-name and close
                // options on.
                IndulgenceManager.showIndulgence(indulgence);
                break;
            case "background":
                mHost.background();
                break;
            case "click":
                String name = arg(args, "view id name");
                // The id name is resolved against the front screen's package resources and looked
                // up only in the last printed dialog; with no such dialog the view is null.
                View view = mLastDialog == null ? null : mLastDialog.findViewById(
                        game.getResources().getIdentifier(name, "id", game.getPackageName()));
                if (view == null) {
                    // Ends the run like any other bad argument, with the usage text printed.
                    throw new IllegalArgumentException("no view " + name + " on the dialog in front");
                }
                view.performClick();
                break;
            default:
                // An unknown word ends the run, so a typo in the job list stops all jobs after it.
                throw new IllegalArgumentException("unknown job " + job);
        }
    }

    /** Runs the screens, lets a second pass, and prints a dialog that has just come up. */
    private void settle() {
        // One second of clock time lets delayed messages, such as timeouts, fire before the dialog
        // check.
        mHost.run(Duration.ofSeconds(1));
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Prints each dialog once: it must be newer than the one already printed and still
        // showing.
        if (dialog != null && dialog != mLastDialog && dialog.isShowing()) {
            mLastDialog = dialog;
            List<String> texts = new ArrayList<>();
            // Texts come from the whole window, so a dialog's title and buttons are listed along
            // with its body.
            collectTexts(dialog.getWindow().getDecorView(), texts);
            System.out.println("[dialog] " + dialog.getClass().getSimpleName() + " " + texts);
        }
    }

    /**
     * Walks the tree depth-first in child order, adding visible TextViews, which include their
     * subclasses such as buttons. Only a TextView's own visibility is checked; hidden view groups
     * are still walked.
     */
    private static void collectTexts(View view, List<String> texts) {
        if (view instanceof TextView && view.getVisibility() == View.VISIBLE) {
            texts.add(((TextView) view).getText().toString());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectTexts(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }

    /** A listener of the given type that prints each callback with its arguments. */
    private static <T> T printer(Class<T> type, String label) {
        // Object methods are not counted or printed: equals compares the proxy by identity, and
        // the rest go to the label string, so toString gives the label. Every other call bumps
        // sCallbacks, prints the label, the method name and its arguments (none when it has no
        // parameters), and returns null, so it suits listener methods that return void.
        return type.cast(Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, (proxy, method, params) -> {
            if (method.getDeclaringClass() == Object.class) {
                return method.getName().equals("equals") ? proxy == params[0] : method.invoke(label, params);
            }
            sCallbacks++;
            System.out.println("[" + label + "] " + method.getName() + (params == null ? "" : Arrays.toString(params)));
            return null;
        }));
    }

    private static String arg(Iterator<String> args, String what) {
        // A job that runs out of words fails here, which ends the run with the usage text.
        if (!args.hasNext()) {
            throw new IllegalArgumentException("missing " + what);
        }
        return args.next();
    }

    private static int number(String text) {
        try {
            // For example, "1999" gives 1999, while "19.99" or "abc" becomes an
            // IllegalArgumentException reading "not a number: 19.99".
            return Integer.parseInt(text);
        } catch (NumberFormatException e) {
            throw new IllegalArgumentException("not a number: " + text);
        }
    }
}
