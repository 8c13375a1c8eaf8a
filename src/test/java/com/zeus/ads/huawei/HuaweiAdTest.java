/*
 * Starts the demo game with the Huawei ad plug-in and drives each ad kind through the plug-in
 * interface. Every listener call is recorded as a string in mEvents, in the order it arrives.
 * Host.run advances the clock and runs pending work, so timeouts, delays and refreshes are tested
 * by running for a chosen duration. Assertions compare the whole event list, so a missing, an
 * extra or a repeated callback all fail. Each test calls start first, which sets mHost, mGame and
 * mAds.
 */
package com.zeus.ads.huawei;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.huawei.hms.ads.banner.BannerView;
import com.huawei.hms.ads.exsplash.ExSplashService;
import com.huawei.hms.ads.splash.SplashView;
import com.zeus.ads.api.banner.IBannerAd;
import com.zeus.ads.api.banner.IBannerAdListener;
import com.zeus.ads.api.fullscreenvideo.IFullScreenVideoAd;
import com.zeus.ads.api.fullscreenvideo.IFullScreenVideoAdListener;
import com.zeus.ads.api.interstitial.IInterstitialAd;
import com.zeus.ads.api.interstitial.IInterstitialAdListener;
import com.zeus.ads.api.nativead.INativeAd;
import com.zeus.ads.api.nativead.INativeAdListener;
import com.zeus.ads.api.plugin.AdType;
import com.zeus.ads.api.plugin.IAdPluginAdapter;
import com.zeus.ads.api.plugin.OnAdLoadListener;
import com.zeus.ads.api.reward.IRewardVideoAd;
import com.zeus.ads.api.reward.IRewardVideoAdListener;
import com.zeus.ads.api.splash.ISplashAd;
import com.zeus.ads.api.splash.ISplashAdListener;
import com.zeus.ads.huawei.exsplash.ExSplashReceiver;
import com.zeus.core.impl.ActivityLifecycleManager;
import com.zeus.core.impl.ZeusSDK;
import com.zeus.huawei.R;

import demo.game.GameTest;
import demo.game.Host;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;

import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BiFunction;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;
import java.util.stream.Collectors;

/** The ad plug-in's jobs as the game reaches them, with the ad stand-ins filling. */
public class HuaweiAdTest extends GameTest {
    /**
     * Shared by every listener in a test; cleared only where a test loops over several ads or
     * checks a second ad.
     */
    private final List<String> mEvents = new ArrayList<>();
    private Host mHost;
    private Activity mGame;
    private IAdPluginAdapter mAds;

    /** A listener that records "label.callback"; an error adds the last word of its message. */
    private <T> T listener(Class<T> type, String label) {
        // A dynamic proxy, so this one helper serves every listener interface.
        return type.cast(Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, (proxy, method, args) -> {
            // Object methods are answered here without being recorded: equals is identity,
            // hashCode is the identity hash, and toString returns the label.
            if (method.getDeclaringClass() == Object.class) {
                return method.getName().equals("equals") ? proxy == args[0]
                        : method.getName().equals("hashCode") ? System.identityHashCode(proxy) : label;
            }
            // Only onAdError carries a message, in its second argument; its last word is the
            // reason, e.g. a message ending in "timeout." records "splash.onAdError timeout.".
            String msg = method.getName().equals("onAdError") ? (String) args[1] : "";
            // If the message has no space, lastIndexOf gives -1 and the whole message is kept.
            mEvents.add(label + "." + method.getName() + (msg.isEmpty() ? "" : " " + msg.substring(msg.lastIndexOf(' ') + 1)));
            return null;
        }));
    }

    private void start() {
        mHost = startGame();
        // The activity in front, used as each ad's activity and as the parent for the views a test
        // adds.
        mGame = mHost.front();
        mAds = ZeusSDK.getInstance().getAdPlugin();
    }

    @Test
    public void pluginGivesEachKindOnlyForAnActivityAndAnId() {
        start();
        // Every AdType must be supported, so a new enum value without support fails here.
        for (AdType type : AdType.values()) {
            assertTrue(type.name(), mAds.isSupport(type));
        }
        // LinkedHashMap, so the kinds are checked in the order listed; each factory takes an
        // activity and an ad id.
        Map<Class<?>, BiFunction<Activity, String, Object>> factories = new LinkedHashMap<>();
        // Splash needs three more strings; the lambda fixes them so every factory has the same
        // shape.
        factories.put(HuaweiSplashAd.class, (a, id) -> mAds.getSplashAd(a, id, "Demo", "Demo game", "start"));
        factories.put(HuaweiBannerAd.class, mAds::getBannerAd);
        factories.put(HuaweiInterstitialAd.class, mAds::getInterstitialAd);
        factories.put(HuaweiNativeInterstitialAd.class, mAds::getNativeInterstitialAd);
        factories.put(HuaweiRewardVideoAd.class, mAds::getRewardVideoAd);
        factories.put(HuaweiInterstitialVideoAd.class, mAds::getFullScreenVideoAd);
        factories.put(HuaweiNativeAd.class, mAds::getNativeAd);
        factories.forEach((type, factory) -> {
            // A real activity and id give the Huawei class, while a null activity or an empty id
            // gives null.
            assertEquals(type, factory.apply(mGame, "ad-1").getClass());
            assertNull(type.getName(), factory.apply(null, "ad-1"));
            assertNull(type.getName(), factory.apply(mGame, ""));
        });
    }

    @Test
    public void splashFillsTheContainerAndReportsLoadedShownClosed() {
        start();
        FrameLayout container = new FrameLayout(mGame);
        ISplashAd splash = mAds.getSplashAd(mGame, "splash-1", "Zeus Demo Game", "Demo game", "start");
        splash.setAdListener(listener(ISplashAdListener.class, "splash"));
        // Without a container, the splash must report an error ending in "null." instead of
        // failing.
        splash.show(mGame, null, 0, "start");
        splash.show(mGame, container, 0, "start");
        // the clock passes the 5 s timeout too: a loaded splash reports no timeout
        mHost.run(Duration.ofSeconds(6));
        assertTrue(container.findViewById(R.id.zeus_ads_huawei_pps_splash_view) instanceof SplashView);
        // The title is cut to its first 8 characters, so "Zeus Demo Game" shows as "Zeus Dem".
        assertEquals("Zeus Dem", ((TextView) container.findViewById(R.id.zeus_ads_huawei_pps_splash_title)).getText().toString());
        assertNotNull(((ImageView) container.findViewById(R.id.zeus_ads_huawei_pps_splash_logo)).getDrawable());
        // The first show's error comes first, then one load, show and close from the second show;
        // there is no timeout even though 6 s passed.
        assertEquals(List.of("splash.onAdError null.", "splash.onAdLoaded", "splash.onAdShow", "splash.onAdClose"), mEvents);
    }

    @Test
    public void splashThatAnswersLateReportsOnlyATimeoutAfterFiveSeconds() {
        start();
        // Sets the splash answer delay to 6000 ms, past the 5 s timeout.
        System.setProperty("hms.splash.delay", "6000");
        FrameLayout container = new FrameLayout(mGame);
        ISplashAd splash = mAds.getSplashAd(mGame, "splash-1", "Demo", "Demo game", "start");
        splash.setAdListener(listener(ISplashAdListener.class, "splash"));
        splash.show(mGame, container, 0, "start");
        // At 4900 ms the timeout has not fired yet, so nothing is reported.
        mHost.run(Duration.ofMillis(4900));
        assertEquals(List.of(), mEvents);
        // 100 ms more reaches 5000 ms, and the timeout fires.
        mHost.run(Duration.ofMillis(100));
        assertEquals(List.of("splash.onAdError timeout."), mEvents);
        // the answer at 6 s is dropped
        mHost.run(Duration.ofSeconds(2));
        assertEquals(List.of("splash.onAdError timeout."), mEvents);
    }

    @Test
    public void bannerShowsInTheContainerAndClosesOnce() {
        start();
        FrameLayout container = new FrameLayout(mGame);
        IBannerAd banner = mAds.getBannerAd(mGame, "banner-1");
        banner.setAdListener(listener(IBannerAdListener.class, "banner"));
        banner.show(mGame, container, "main");
        // Lets the load finish and the banner view get added.
        mHost.run();
        assertTrue(container.getChildAt(0) instanceof BannerView);
        banner.hide();
        // A second hide must not report another close.
        banner.hide();
        assertEquals(0, container.getChildCount());
        // the hidden banner's refresh after 30 s loads but shows nothing
        mHost.run(Duration.ofSeconds(30));
        banner.destroy();
        // a destroyed banner loads no more
        int logs = ShadowLog.getLogsForTag(HuaweiBannerAd.class.getName()).size();
        mHost.run(Duration.ofSeconds(30));
        assertEquals(logs, ShadowLog.getLogsForTag(HuaweiBannerAd.class.getName()).size());
        // The last onAdLoaded is the refresh at 30 s while hidden, with no onAdShow after it.
        assertEquals(List.of("banner.onAdLoaded", "banner.onAdShow", "banner.onAdClose", "banner.onAdLoaded"), mEvents);
    }

    @Test
    public void interstitialLoadsShowsAndClosesOnce() {
        start();
        IInterstitialAd ad = mAds.getInterstitialAd(mGame, "inter-1");
        ad.setAdListener(listener(IInterstitialAdListener.class, "ad"));
        loadShowAndClose(ad::load, ad::isReady, () -> ad.show(mGame, "main"), ad::destroy);
    }

    @Test
    public void nativeInterstitialCoversTheScreenUntilItsCloseButton() {
        start();
        ViewGroup content = mGame.findViewById(android.R.id.content);
        // The child count before showing; the overlay is expected at this index and gone after the
        // close.
        int views = content.getChildCount();
        IInterstitialAd ad = mAds.getNativeInterstitialAd(mGame, "ni-3");
        ad.setAdListener(listener(IInterstitialAdListener.class, "ad"));
        ad.load(listener(OnAdLoadListener.class, "load"));
        mHost.run();
        assertTrue(ad.isReady());
        ad.show(mGame, "main");
        mHost.run();
        ViewGroup overlay = (ViewGroup) content.getChildAt(views);
        // creative type 3: the app download view, with its button text
        assertEquals("Open", ((TextView) overlay.findViewById(R.id.zeus_ads_huawei_native_cta)).getText().toString());
        // The close button is the overlay's last child, identified by its drawable resource.
        View close = overlay.getChildAt(overlay.getChildCount() - 1);
        assertEquals(R.drawable.zeus_ads_huawei_native_ad_close, shadowOf(((ImageView) close).getDrawable()).getCreatedFromResId());
        close.performClick();
        // Two clicks must give only one onAdClose and remove the overlay.
        close.performClick();
        assertEquals(views, content.getChildCount());
        // ad gets no onAdLoaded: load results go only to the load listener.
        assertEquals(List.of("load.onAdLoaded", "ad.onAdShow", "ad.onAdClose"), mEvents);
    }

    @Test
    public void rewardIsReportedAfterClose() {
        start();
        IRewardVideoAd ad = mAds.getRewardVideoAd(mGame, "reward-1");
        ad.setAdListener(listener(IRewardVideoAdListener.class, "ad"));
        ad.load(listener(OnAdLoadListener.class, "load"));
        mHost.run();
        assertTrue(ad.isReady());
        ad.show(mGame, "main");
        mHost.run();
        assertEquals(List.of("load.onAdLoaded", "ad.onAdShow", "ad.onAdClose"), mEvents);
        // The reward arrives after the close, so it shows up only after this extra 500 ms.
        mHost.run(Duration.ofMillis(500));
        assertEquals(List.of("load.onAdLoaded", "ad.onAdShow", "ad.onAdClose", "ad.onAdReward"), mEvents);
        // the close preloaded the next ad
        assertTrue(ad.isReady());
    }

    @Test
    public void fullScreenVideoLoadsShowsAndClosesOnce() {
        start();
        IFullScreenVideoAd ad = mAds.getFullScreenVideoAd(mGame, "video-1");
        ad.setAdListener(listener(IFullScreenVideoAdListener.class, "ad"));
        loadShowAndClose(ad::load, ad::isReady, () -> ad.show(mGame, "main"), ad::destroy);
    }

    @Test
    public void nativeRendersTheViewOfItsCreativeTypeAndClosesOnce() {
        start();
        // The lifecycle manager's registered adapters, read through the mAdapters field; the size
        // before the loop is the baseline each destroyed ad must return to.
        List<?> lifecycleListeners = ReflectionHelpers.getField(ActivityLifecycleManager.getInstance(), "mAdapters");
        int listeners = lifecycleListeners.size();
        // ad id -> creative type 2, 3, 7, 8 -> which of {description, button, third image} the view has
        Map<String, List<Boolean>> kinds = new LinkedHashMap<>();
        kinds.put("n-2", List.of(false, false, false));
        kinds.put("n-3", List.of(true, true, false));
        kinds.put("n-7", List.of(true, false, false));
        kinds.put("n-8", List.of(false, false, true));
        kinds.forEach((id, views) -> {
            // Reset for each ad, so each kind's list is checked on its own.
            mEvents.clear();
            FrameLayout container = new FrameLayout(mGame);
            INativeAd ad = mAds.getNativeAd(mGame, id);
            ad.setAdListener(listener(INativeAdListener.class, "ad"));
            ad.load(listener(OnAdLoadListener.class, "load"));
            mHost.run();
            ad.show(mGame, container, "main");
            mHost.run(Duration.ofMillis(200));
            assertEquals("Test ad", ((TextView) container.findViewById(R.id.zeus_ads_huawei_native_title)).getText().toString());
            // Which optional views exist depends on the creative type; the title is there for
            // every type.
            assertEquals(id, views, List.of(container.findViewById(R.id.zeus_ads_huawei_native_desc) != null,
                    container.findViewById(R.id.zeus_ads_huawei_native_cta) != null,
                    container.findViewById(R.id.zeus_ads_huawei_native_image3) != null));
            // The ad's own container is the first child, and its close button is that container's
            // last child.
            ViewGroup adContainer = (ViewGroup) container.getChildAt(0);
            ImageView close = (ImageView) adContainer.getChildAt(adContainer.getChildCount() - 1);
            assertEquals(R.drawable.zeus_ads_huawei_native_ad_close, shadowOf(close.getDrawable()).getCreatedFromResId());
            close.performClick();
            // The second click is ignored: one close, and the container is emptied.
            close.performClick();
            assertEquals(0, container.getChildCount());
            assertEquals(id, List.of("load.onAdLoaded", "ad.onAdShow", "ad.onAdClose"), mEvents);
            // a destroyed ad leaves no lifecycle listener behind
            ad.destroy();
            assertEquals(id, listeners, lifecycleListeners.size());
        });
    }

    @Test
    public void proxyBindsTheExSplashServiceThatGetsTheUserInfoFlag() {
        start();
        Application app = RuntimeEnvironment.getApplication();
        // Registered during start: a receiver for the exsplash displayed action.
        assertTrue(shadowOf(app).getRegisteredReceivers().stream().anyMatch(r -> r.broadcastReceiver instanceof ExSplashReceiver
                && r.intentFilter.hasAction("com.huawei.hms.ads.EXSPLASH_DISPLAYED")));
        // The proxy application's service connection must be among the bound connections.
        assertTrue(shadowOf(app).getBoundServiceConnections().contains(HuaweiAdProxyApplication.getExSplashServiceConnection()));
        // A splash asks for user info; the host answered the bind with the exsplash service.
        mAds.getSplashAd(mGame, "splash-1", "Demo", "Demo game", "start");
        // Exactly one log line from the service, showing that user info was enabled.
        assertEquals(List.of("[exsplash service enableUserInfo] true"), ShadowLog.getLogsForTag(ExSplashService.class.getName())
                .stream().map(log -> log.msg).collect(Collectors.toList()));
    }

    @Test
    public void loadIsRefusedWhileLoadingAnsweredWhenReadyAndRefusedAfterDestroy() {
        start();
        IInterstitialAd interstitial = mAds.getInterstitialAd(mGame, "inter-1");
        // Interstitial and full-screen video follow the same load rules, so one helper checks
        // both.
        checkLoadGuards(interstitial::load, interstitial::destroy);
        IFullScreenVideoAd video = mAds.getFullScreenVideoAd(mGame, "video-1");
        checkLoadGuards(video::load, video::destroy);
    }

    /** A load while the ad shows is refused; the close comes once, so destroy after it reports none. */
    private void loadShowAndClose(Consumer<OnAdLoadListener> load, BooleanSupplier ready, Runnable show, Runnable destroy) {
        load.accept(listener(OnAdLoadListener.class, "load"));
        mHost.run();
        assertTrue(ready.getAsBoolean());
        show.run();
        // Runs one main-looper task so the show takes effect before the next load.
        shadowOf(Looper.getMainLooper()).runOneTask();
        // Refused with a message ending in "showing".
        load.accept(listener(OnAdLoadListener.class, "whileShowing"));
        mHost.run();
        // The showing ad is not ready, so the refused load added no new ad.
        assertFalse(ready.getAsBoolean());
        destroy.run();
        // Exactly one onAdClose, after the refused load, so destroy adds no second close.
        assertEquals(List.of("load.onAdLoaded", "ad.onAdShow", "whileShowing.onAdError showing", "ad.onAdClose"), mEvents);
    }

    /** Loading, ready and destroyed, in that order; a ready ad answers at once, without a new request. */
    private void checkLoadGuards(Consumer<OnAdLoadListener> load, Runnable destroy) {
        mEvents.clear();
        load.accept(listener(OnAdLoadListener.class, "first"));
        // A second load while the first is in flight is refused at once, before the first answers,
        // so its error heads the list.
        load.accept(listener(OnAdLoadListener.class, "whileLoading"));
        mHost.run();
        // A ready ad answers without the host running, so its onAdLoaded comes right after the
        // first one.
        load.accept(listener(OnAdLoadListener.class, "whenReady"));
        destroy.run();
        load.accept(listener(OnAdLoadListener.class, "destroyed"));
        // 9 s gives any late answer time to arrive; none may.
        mHost.run(Duration.ofSeconds(9));
        assertEquals(List.of("whileLoading.onAdError loading", "first.onAdLoaded", "whenReady.onAdLoaded",
                "destroyed.onAdError destroy"), mEvents);
    }
}
