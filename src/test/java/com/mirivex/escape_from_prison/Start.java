package com.mirivex.escape_from_prison;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.lanbenix.work.IconBroadcastScheduler;
import com.rentavik.mylibrary.MiscellaneousLibrary;
import com.unity3d.player.UnityPlayerActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

/**
 * The start, no test: it asserts nothing, and the normal test run leaves it out (the README's start command runs it).
 * Under Robolectric it launches the game shell as the launcher does, then plays the Unity scripts' part once,
 * printing the log (what Unity is sent among it) and what the calls return.
 */
@RunWith(RobolectricTestRunner.class)
public class Start
{
    @Test public void start()
    {
        ShadowLog.stream = System.out;
        Context app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        System.out.println("launch intent: " + launch);
        UnityPlayerActivity activity = Robolectric.buildActivity(UnityPlayerActivity.class, launch).setup().get();

        activity.UnityPlayerStarted("");
        activity.UcitajBanner("True");
        shadowOf(Looper.getMainLooper()).idle();
        activity.PrikaziBaner("");

        MiscellaneousLibrary.SetMyActivity(activity);
        MiscellaneousLibrary library = MiscellaneousLibrary.getInstance();
        System.out.println("version: " + library.GetCurrentVersionCode() + " / " + library.GetCurrentVersionName());
        System.out.println("language: " + library.ReturnDeviceLocalizationTwoLetterCode() + " / " + library.ReturnDeviceLocalizationFullNameOnSerbianOldGames());
        System.out.println("network available: " + library.IsNetworkAvailable());
        System.out.println("decoded: " + library.EmojiDecoder("Hello%20%F0%9F%98%80"));

        IconBroadcastScheduler.start(activity, 1, 3600, null, System.currentTimeMillis() - 2 * 86400_000L, true);
        AlarmManager am = (AlarmManager) activity.getSystemService(Context.ALARM_SERVICE);
        shadowOf(am).fireAlarm(shadowOf(am).peekNextScheduledAlarm());
        shadowOf(Looper.getMainLooper()).idle();
        System.out.println("launcher icon: " + IconBroadcastScheduler.GetIconString(activity));
    }
}
