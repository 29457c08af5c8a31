/*
 * Tests MiscellaneousLibrary, the helper the Unity scripts join, against a UnityPlayerActivity
 * launched under Robolectric. Each test calls one library method and reads its effect from
 * Robolectric shadows. Those cover started intents and request codes, the clipboard, toasts and
 * dialogs, PackageManager, ConnectivityManager, AudioManager and the default Locale. Some results
 * are posted to the main looper, so those tests idle it before asserting. The expected package
 * name, version code and version name must match this app's manifest.
 */
package com.rentavik.mylibrary;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.os.Looper;
import android.provider.Settings;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import com.unity3d.player.UnityPlayerActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowNetworkCapabilities;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class MiscellaneousLibraryTest
{
    private UnityPlayerActivity activity;
    private MiscellaneousLibrary library;

    /** Joins the library as the Unity scripts do: the launched activity first, then the instance. */
    @Before public void join()
    {
        Context app = RuntimeEnvironment.getApplication();
        // Built from the package's launch intent, so the activity starts as it would from the
        // launcher.
        activity = Robolectric.buildActivity(UnityPlayerActivity.class,
                app.getPackageManager().getLaunchIntentForPackage(app.getPackageName())).setup().get();
        MiscellaneousLibrary.SetMyActivity(activity);
        library = MiscellaneousLibrary.getInstance();
    }

    private static void idle(long ms)
    {
        // Advances the main looper's clock by ms and runs every task due by then. idle(0) runs
        // only tasks already due, such as a posted toast.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    @Test public void moveAppToBackground()
    {
        library.MoveAppToBackground("");
        // True only if the activity asked to move its task to the back.
        assertTrue(shadowOf(activity).isTaskMovedToBack());
    }

    @Test public void settingsScreensAreStarted()
    {
        library.OpenWiFiSettings("");
        // getNextStartedActivity removes and returns the next intent the activity started, so each
        // call checks exactly one start.
        assertEquals(Settings.ACTION_WIFI_SETTINGS, shadowOf(activity).getNextStartedActivity().getAction());
        library.OpenGoogleAdsSettings();
        assertEquals("com.google.android.gms.settings.ADS_PRIVACY", shadowOf(activity).getNextStartedActivity().getAction());

        library.OpenSettingsExternalStorage();
        library.OpenSettingsMicrophone();
        library.OpenSettingsCamera();
        // Each of the three calls starts this app's details screen for a result. The shadow hands
        // them back with request codes 2002, 2001 and 2000 in turn, each pointing at this
        // package's URI.
        for (int requestCode = 2002; requestCode >= 2000; requestCode--) {
            ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
            assertEquals(requestCode, started.requestCode);
            assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, started.intent.getAction());
            assertEquals("package:com.mirivex.escape_from_prison", started.intent.getDataString());
        }

        // With no handler for an action, startActivity throws: the calls that catch swallow it.
        shadowOf(activity.getApplication()).checkActivities(true);
        library.OpenWiFiSettings("");
        library.OpenGoogleAdsSettings();
    }

    @Test public void copyTextToClipboard()
    {
        library.CopyTextToClipboard("device info");
        // The copy and its toast are posted, so the looper runs them before the clipboard and
        // toast are read.
        idle(0);
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("device info", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("Copied To Clipboard", ShadowToast.getTextOfLatestToast());
    }

    @Test public void isPackageInstalled()
    {
        // The app under test is installed in Robolectric's package manager. An unknown name gives
        // false without throwing.
        assertTrue(library.IsPackageInstalled("com.mirivex.escape_from_prison"));
        assertFalse(library.IsPackageInstalled("com.example.not.installed"));
    }

    @Test public void versionComesFromTheManifest()
    {
        // Both values must match the app's manifest, so changing the version there means changing
        // them here.
        assertEquals(157, library.GetCurrentVersionCode());
        assertEquals("3.5.2", library.GetCurrentVersionName());
    }

    @Test public void networkNeedsInternetAndValidation()
    {
        ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkCapabilities capabilities = ShadowNetworkCapabilities.newInstance();
        // INTERNET alone is not enough; the network must also be VALIDATED.
        shadowOf(capabilities).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
        shadowOf(cm).setNetworkCapabilities(cm.getActiveNetwork(), capabilities);
        assertFalse(library.IsNetworkAvailable());

        // The shadow keeps this same capabilities object, so adding VALIDATED now changes the
        // answer without setting it again.
        shadowOf(capabilities).addCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED);
        assertTrue(library.IsNetworkAvailable());
    }

    @Test public void volumeIsTheMusicStreamStep()
    {
        AudioManager audio = (AudioManager) activity.getSystemService(Context.AUDIO_SERVICE);
        // Sets step 7 of the music stream with flags 0. The method returns that raw step, not a
        // fraction of the maximum.
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 7, 0);
        assertEquals(7, library.ReturnVolumeLevel());
    }

    @Test public void languageCodeAndName()
    {
        // Locale.getDefault is process-wide, so it is saved here and put back in finally for the
        // tests that follow.
        Locale saved = Locale.getDefault();
        try {
            Locale.setDefault(new Locale("sr"));
            assertEquals("sr", library.ReturnDeviceLocalizationTwoLetterCode());
            // fil is not returned as it stands; the method gives en for it.
            Locale.setDefault(new Locale("fil"));
            assertEquals("en", library.ReturnDeviceLocalizationTwoLetterCode());
        } finally {
            Locale.setDefault(saved);
        }
        // Runs after the locale is restored, under the test's default configuration.
        assertEquals("English", library.ReturnDeviceLocalizationFullNameOnSerbianOldGames());
    }

    /**
     * The qualifier sets this test's resource configuration to sr, and the full name follows it:
     * Srpski instead of English.
     */
    @Config(qualifiers = "sr")
    @Test public void languageNameFollowsTheDeviceLocale()
    {
        assertEquals("Srpski", library.ReturnDeviceLocalizationFullNameOnSerbianOldGames());
    }

    @Test public void loaderShowsAndHides()
    {
        library.ShowLoader();
        // ShadowAlertDialog keeps the most recently shown dialog, which here is the loader.
        AlertDialog loader = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(loader.isShowing());
        assertEquals("Please wait", shadowOf(loader).getTitle().toString());
        // The loader's content is a custom view whose first child is a ProgressBar.
        ViewGroup custom = loader.findViewById(android.R.id.custom);
        assertTrue(custom.getChildAt(0) instanceof ProgressBar);
        library.HideLoader();
        assertFalse(loader.isShowing());
    }

    @Test public void loaderClosesItselfAfterTwoSeconds()
    {
        library.ShowLoader();
        AlertDialog loader = ShadowAlertDialog.getLatestAlertDialog();
        // At 1999 ms the loader is still up, and the next millisecond closes it, which pins its
        // self-close delay to exactly 2000 ms.
        idle(1999);
        assertTrue(loader.isShowing());
        idle(1);
        assertFalse(loader.isShowing());
    }

    @Test public void toastMessage()
    {
        library.ToastMessage("hello");
        // The toast is posted; idling without moving the clock lets it show.
        idle(0);
        assertEquals("hello", ShadowToast.getTextOfLatestToast());
    }

    @Test public void contactUsOffersAnEmailWithDeviceInfo()
    {
        // ContactUS wraps an ACTION_SEND email in a chooser, and the test reads the email back
        // from the chooser's EXTRA_INTENT.
        library.ContactUS("Help", "support@example.com");
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent email = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, email.getAction());
        assertEquals("text/email", email.getType());
        assertArrayEquals(new String[] {"support@example.com"}, email.getStringArrayExtra(Intent.EXTRA_EMAIL));
        assertEquals("Help", email.getStringExtra(Intent.EXTRA_SUBJECT));
        // The body must begin with a newline and a debug-info header that lists the device model.
        assertTrue(email.getStringExtra(Intent.EXTRA_TEXT).startsWith("\nDebug-info:\n - Device Model: "));
    }

    @Test public void startNewActivityLaunchesTheOtherAppAndFinishes()
    {
        // Nothing is installed under that name, so nothing starts and the activity stays open.
        library.StartNewActivity("com.example.not.installed");
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertFalse(activity.isFinishing());

        ComponentName other = new ComponentName("com.example.other", "com.example.other.Main");
        // Registering an activity with a MAIN/LAUNCHER filter gives the package a launch intent.
        // StartNewActivity starts it, and the calling activity is then finishing.
        shadowOf(activity.getPackageManager()).addActivityIfNotPresent(other);
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(activity.getPackageManager()).addIntentFilterForActivity(other, launcher);

        library.StartNewActivity("com.example.other");
        assertEquals(other, shadowOf(activity).getNextStartedActivity().getComponent());
        assertTrue(activity.isFinishing());
    }

    @Test public void emojiDecoderDecodesOrReturnsTheInput()
    {
        // Plus and %20 both become spaces, and the four escaped bytes become one character held as
        // two Java chars.
        assertEquals("a b \uD83D\uDE00", library.EmojiDecoder("a+b%20%F0%9F%98%80"));
        // A lone percent sign is not a complete escape, and the method hands back its input
        // unchanged.
        assertEquals("100%", library.EmojiDecoder("100%"));
    }
}
