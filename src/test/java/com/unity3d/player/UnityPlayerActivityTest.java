/*
 * Tests UnityPlayerActivity under Robolectric. Each test launches it through the package's launch
 * intent and then does one of two things. It drives lifecycle, input and memory callbacks through
 * the controller, or it calls the methods the Unity scripts call. It then checks the view tree,
 * the banner flags and what was logged under the tags UnityPlayer, UnitySendMessage and BANNER.
 * Messages to Unity appear as object, dot, method and the argument in parentheses. Banner loads
 * answer on the main looper, so tests idle it before reading banerWraper or the flags.
 */
package com.unity3d.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentCallbacks2;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.gms.ads.AdView;
import com.yandex.mobile.ads.banner.BannerAdView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;
import java.util.List;
import java.util.stream.Collectors;

@RunWith(RobolectricTestRunner.class)
public class UnityPlayerActivityTest
{
    /**
     * Kept so tests can drive later lifecycle steps, configuration changes and focus changes on
     * the same activity.
     */
    private ActivityController<UnityPlayerActivity> controller;
    private UnityPlayerActivity activity;

    /** Launches the activity as the launcher does, through the package's launch intent. */
    @Before public void launch()
    {
        Context app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // setup runs create, start, postCreate and resume and makes the window visible. That is
        // why the player's log begins with onStart and onResume.
        controller = Robolectric.buildActivity(UnityPlayerActivity.class, launch).setup();
        activity = controller.get();
    }

    /** What the player and Unity's scripts got, as the stand-in logs it. */
    static List<String> log(String tag)
    {
        // Returns the messages in the order logged; ShadowLog keeps them for the test until
        // cleared.
        return ShadowLog.getLogsForTag(tag).stream().map(l -> l.msg).collect(Collectors.toList());
    }

    private static void idle(long ms)
    {
        // Advances the main looper's clock by ms and runs what is due. idle(0) runs only what is
        // already posted.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    @Test public void startShowsThePlayerWithAHiddenBannerWrapper()
    {
        // The launch intent resolves to the Default launcher alias, not to the activity class
        // itself.
        assertEquals("com.unity3d.player.icon.Default", activity.getIntent().getComponent().getClassName());
        ViewGroup content = activity.findViewById(android.R.id.content);
        assertSame(activity.mUnityPlayer, content.getChildAt(0));
        assertTrue(activity.mUnityPlayer.hasFocus());
        // The wrapper is added after the player, so it sits above it. It starts invisible, and
        // starting also tells Unity to drop the X button.
        assertSame(activity.banerWraper, content.getChildAt(1));
        assertEquals(View.INVISIBLE, activity.banerWraper.getVisibility());
        assertTrue(log("UnitySendMessage").contains("BannerInAppManager.DeactivateBannerXButton(aaa)"));
    }

    @Test public void lifecycleAndInputReachThePlayer()
    {
        long now = SystemClock.uptimeMillis();
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_A));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_A));
        // This constructor builds an ACTION_MULTIPLE event carrying the characters ab, and it is
        // injected like the other two key events.
        activity.dispatchKeyEvent(new KeyEvent(now, "ab", 0, 0));
        activity.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
        activity.onGenericMotionEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_HOVER_MOVE, 1, 1, 0));
        controller.newIntent(new Intent("again"));
        Configuration config = new Configuration(activity.getResources().getConfiguration());
        config.fontScale = 2f;
        controller.configurationChange(config);
        controller.windowFocusChanged(false);
        activity.onLowMemory();
        // The expected list below is exact, so each callback must reach the player once and in
        // this order. Any change that logs more or fewer entries breaks it.
        controller.pause().stop().destroy();

        assertEquals(List.of("onStart", "onResume", "injectEvent KeyEvent", "injectEvent KeyEvent", "injectEvent KeyEvent",
                "injectEvent MotionEvent", "injectEvent MotionEvent", "newIntent", "configurationChanged",
                "windowFocusChanged false", "lowMemory", "onPause", "onStop", "destroy"), log("UnityPlayer"));

        // Once the player reports it has unloaded, the activity's task is moved to the back.
        activity.onUnityPlayerUnloaded();
        assertTrue(shadowOf(activity).isTaskMovedToBack());
    }

    @Test public void onlyCriticalMemoryTrimReachesThePlayer()
    {
        // Neither the running-low nor the complete level reaches the player; only RUNNING_CRITICAL
        // is passed on as lowMemory.
        activity.onTrimMemory(ComponentCallbacks2.TRIM_MEMORY_RUNNING_LOW);
        activity.onTrimMemory(ComponentCallbacks2.TRIM_MEMORY_COMPLETE);
        assertFalse(log("UnityPlayer").contains("lowMemory"));
        activity.onTrimMemory(ComponentCallbacks2.TRIM_MEMORY_RUNNING_CRITICAL);
        assertTrue(log("UnityPlayer").contains("lowMemory"));
    }

    @Test public void unityPlayerStartedSendsTheDeviceModel()
    {
        activity.UnityPlayerStarted("x");
        // The model is read from Build.MODEL, whatever Robolectric reports for it.
        assertTrue(log("UnitySendMessage").contains("UIManager.DeviceModel(" + Build.MODEL + ")"));
    }

    @Test public void trueLoadsOneAdMobBannerIntoTheWrapper()
    {
        activity.UcitajBanner("True");
        // The load answers on the main looper; idle(0) runs that answer so the view and the flag
        // are set.
        idle(0);
        AdView banner = (AdView) activity.banerWraper.getChildAt(0);
        assertTrue(activity.ucitanAdMobBanner);
        // A 320 dp screen at density 1: 320 / 8 * 3 = 120 dp.
        assertEquals(120, banner.getAdSize().getWidthInPixels(activity));

        // A second True load adds no view; the wrapper keeps the one AdView it already holds.
        activity.UcitajBanner("True");
        idle(0);
        assertEquals(1, activity.banerWraper.getChildCount());
        assertSame(banner, activity.banerWraper.getChildAt(0));
    }

    @Test public void anythingButExactTrueLoadsTheYandexBanner()
    {
        // Only the exact string True picks AdMob. Lowercase true goes to Yandex and leaves the
        // AdMob flag false.
        activity.UcitajBanner("true");
        idle(0);
        BannerAdView banner = (BannerAdView) activity.banerWraper.getChildAt(0);
        assertTrue(activity.ucitanYandexBanner);
        assertFalse(activity.ucitanAdMobBanner);
        // The same 120 dp width as the AdMob banner at density 1.
        assertEquals(120, banner.getAdSize().getWidthInPixels(activity));
    }

    @Test public void showAndHideTheLoadedBanner()
    {
        activity.UcitajBanner("True");
        idle(0);
        // Cleared so that only the messages from PrikaziBaner are checked.
        ShadowLog.clear();
        activity.PrikaziBaner("x");

        ViewGroup content = activity.findViewById(android.R.id.content);
        assertEquals(View.VISIBLE, activity.banerWraper.getVisibility());
        // Showing moves the wrapper to the last child of content, so it is drawn on top of
        // everything else.
        assertSame(activity.banerWraper, content.getChildAt(content.getChildCount() - 1));
        // At density 1 the banner's 120 dp width and 50 dp height are also 120 and 50 pixels,
        // which are the numbers sent.
        assertEquals(List.of("BannerInAppManager.ActivateBannerXButtonFromASWidth(120)",
                "BannerInAppManager.ActivateBannerXButtonFromASHeight(50)"), log("UnitySendMessage"));

        activity.SkloniBaner("x");
        // Hiding makes the wrapper invisible again and tells Unity to drop the X button.
        assertEquals(View.INVISIBLE, activity.banerWraper.getVisibility());
        assertTrue(log("UnitySendMessage").contains("BannerInAppManager.DeactivateBannerXButton(aaa)"));
    }

    @Test public void showWithNoBannerLoadedSendsNothing()
    {
        ShadowLog.clear();
        // With no banner loaded, showing leaves the wrapper invisible and sends nothing.
        activity.PrikaziBaner("x");
        assertEquals(View.INVISIBLE, activity.banerWraper.getVisibility());
        assertTrue(log("UnitySendMessage").isEmpty());
    }

    @Test public void adRevenueIsSentToUnity()
    {
        activity.UcitajBanner("True");
        activity.UcitajBanner("Yandex");
        idle(0);
        List<String> sent = log("UnitySendMessage");
        // The AdView load pays one impression of 1500 micros, estimated. So the precision goes out
        // as Estimated and the revenue as 1500 / 1000000 = 0.0015.
        assertTrue(sent.contains("UserEarningsController.LogAdPrecisionForBannerFromAS(Estimated)"));
        assertTrue(sent.contains("UserEarningsController.LogAdRevenuForBannerFromAS(0.0015)"));
        // The Yandex load reports its revenue as JSON holding its ad unit id and the banner
        // format.
        assertTrue(sent.contains("EventLoggingController.LogAppsFlyerRevenueYandex({\"adUnitId\":\"R-M-XXXXXXX-X\",\"format\":\"banner\"})"));
    }

    @Test public void revenueConversionKeepsZeroAndDividesByAMillion()
    {
        // Converts micros to units: 0 stays 0, and 1500000 / 1000000 = 1.5.
        assertEquals(0.0, UnityPlayerActivity.ConvertMicroTotalRevenueToRealRevenue(0), 0);
        assertEquals(1.5, UnityPlayerActivity.ConvertMicroTotalRevenueToRealRevenue(1500000), 1e-9);
    }

    @Test public void bannersReloadOneSecondAfterTheUserReturns()
    {
        activity.UcitajBanner("True");
        idle(0);
        AdView adMob = (AdView) activity.banerWraper.getChildAt(0);
        // A click opens and then closes the ad, as a user leaving and returning would. The loaded
        // flag stays false until the reload.
        adMob.performClick();
        assertFalse(activity.ucitanAdMobBanner);
        // One second after the return the banner loads again into the same view.
        idle(1000);
        assertTrue(activity.ucitanAdMobBanner);
        assertSame(adMob, activity.banerWraper.getChildAt(0));

        activity.ucitanAdMobBanner = false;
        activity.UcitajBanner("Yandex");
        idle(0);
        BannerAdView yandex = (BannerAdView) activity.banerWraper.getChildAt(0);
        // The Yandex banner follows the same cycle: the flag is false after the click, true again
        // a second later, and the same view is kept.
        yandex.performClick();
        assertFalse(activity.ucitanYandexBanner);
        idle(1000);
        assertTrue(activity.ucitanYandexBanner);
        assertSame(yandex, activity.banerWraper.getChildAt(0));
    }

    @Test public void aFailedLoadLeavesTheWrapperEmpty()
    {
        // Empty unit ids make both loads fail.
        activity.AdMobBannerIdID = "";
        activity.YandexBannerIdID = "";
        activity.UcitajBanner("True");
        activity.UcitajBanner("Yandex");
        idle(0);
        assertFalse(activity.ucitanAdMobBanner);
        assertFalse(activity.ucitanYandexBanner);
        assertEquals(0, activity.banerWraper.getChildCount());
        // Each failed load logs one onAdFailedToLoad line under BANNER, one per banner type.
        assertEquals(2, log("BANNER").stream().filter(m -> m.contains("onAdFailedToLoad")).count());
    }
}
