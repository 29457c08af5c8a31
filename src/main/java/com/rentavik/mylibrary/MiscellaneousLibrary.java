/*
 * A singleton of Android helpers: clipboard, toasts, a loading dialog, version and network
 * queries, volume, locale, a support-email chooser, settings screens, launching another app and
 * URL-decoding. Every instance method reads the static activityInstance, so SetMyActivity must run
 * before any of them. Methods wrapped in try/catch swallow failures, including a missing activity.
 * The others throw to the caller.
 */
package com.rentavik.mylibrary;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import java.net.URLDecoder;
import java.util.Locale;

public class MiscellaneousLibrary
{
    private static final String LOGTAG = "MiscellaneousHelper";

    /**
     * Created eagerly, and the constructor is private, so getInstance returns this one object.
     */
    private static final MiscellaneousLibrary ourInstance = new MiscellaneousLibrary();
    public static void SetMyActivity(Activity inActivity) {
        Log.i(LOGTAG, "SetMyActivity CAlled");
        // activityInstance is static and shared by every method; a later call replaces it for all
        // of them.
        activityInstance = inActivity;
    }

    /**
     * Holds only the most recent loader; HideLoader can dismiss no other one.
     */
    private AlertDialog mLoaderDialog;

    public static Activity activityInstance;
    public static MiscellaneousLibrary getInstance() {return ourInstance;}

    private MiscellaneousLibrary(){}

    public void MoveAppToBackground(String dummy)
    {
        try
        {
            // Passing true moves the task back even when this activity is not the task's root.
            activityInstance.moveTaskToBack(true);
        }
        catch (Exception e)
        {

        }
    }

    public void OpenWiFiSettings(String dummy)
    {
        try
        {
            activityInstance.startActivity(new Intent(Settings.ACTION_WIFI_SETTINGS));
        }
        catch (Exception e)
        {

        }
    }

    public void CopyTextToClipboard(String text)
    {
        ClipboardManager clipboard = (ClipboardManager) activityInstance.getSystemService(Context.CLIPBOARD_SERVICE);

        // "deviceInfo" is only the clip's label; the copied content is text.
        ClipData clip = ClipData.newPlainText("deviceInfo", text);

        clipboard.setPrimaryClip(clip);

        ToastMessage("Copied To Clipboard");
    }

    public boolean IsPackageInstalled(String pkgName)
    {
        PackageManager pm = activityInstance.getPackageManager();

        try {
            // An uninstalled package throws NameNotFoundException, which is caught and turns into
            // false.
            pm.getPackageInfo(pkgName, PackageManager.GET_ACTIVITIES);
            return true;
        }
        catch (Exception ignored){}

        return false;
    }

    public int GetCurrentVersionCode()
    {
        int versionCode;
        try {
            versionCode = activityInstance.getPackageManager().getPackageInfo(
                    activityInstance.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            // should never happen
            e.printStackTrace();
            // -1 is the sentinel when the app's own package info can't be read.
            versionCode = -1;
        }
        return versionCode;
    }

    public String GetCurrentVersionName()
    {
        String versionName;
        try {
            versionName = activityInstance.getPackageManager().getPackageInfo(
                    activityInstance.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            // should never happen
            e.printStackTrace();
            // Returns the string "-1" on failure, mirroring the int version.
            versionName = "-1";
        }
        return versionName;
    }

    public boolean IsNetworkAvailable() {
        boolean connected = false;

        ConnectivityManager cm = (ConnectivityManager) activityInstance.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null)
            return connected;

        Network nw = cm.getActiveNetwork();
        if (nw == null)
            return connected;

        NetworkCapabilities actNw = cm.getNetworkCapabilities(nw);
        if (actNw == null)
            return connected;

        // Both capabilities are required. A captive-portal Wi-Fi has INTERNET but not VALIDATED,
        // so it reports false.
        if (actNw.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET) &&
                actNw.hasCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED)) {
            connected = true;
        }

        return connected;
    }

    public int ReturnVolumeLevel()
    {
        AudioManager mAudioManager;
        mAudioManager = (AudioManager) activityInstance.getSystemService(Context.AUDIO_SERVICE);

        // This is the raw music-stream index, from 0 to the stream's maximum, not a percentage.
        return mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
    }

    public String ReturnDeviceLocalizationTwoLetterCode()
    {
        String language = Locale.getDefault().getLanguage();
        // Codes longer than two letters fall back to "en"; for example "fil" returns "en".
        if (language.length() > 2) {
            language = "en";
        }
        return language;
    }

    // Returns the language name from the app's localized string resources.
    public String ReturnDeviceLocalizationFullNameOnSerbianOldGames()
    {
        return activityInstance.getString(R.string.jezik);
    }

    public void ShowLoader()
    {
        // Each call builds a new dialog, and dialogs must be created and shown on the main thread.
        mLoaderDialog = new AlertDialog.Builder(activityInstance).create();

        mLoaderDialog.setCancelable(false);
        mLoaderDialog.setTitle(R.string.please_wait_title);

        View layout = activityInstance.getLayoutInflater().inflate(R.layout.view_loading, null);
        mLoaderDialog.setView(layout);
        mLoaderDialog.show();

        // Hide this loader automatically after two seconds; a newer loader keeps its own timer.
        final AlertDialog loader = mLoaderDialog;
        // The main looper runs dismiss on the UI thread 2000 ms after the loader is shown.
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                loader.dismiss();
            }
        }, 2000);
    }

    public void HideLoader()
    {
        // mLoaderDialog is null only before the first ShowLoader call.
        if (mLoaderDialog != null) mLoaderDialog.dismiss();
    }

    public void ToastMessage(final String message)
    {
        // runOnUiThread runs at once when already on the UI thread; otherwise it posts the toast,
        // so callers can use any thread.
        activityInstance.runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                Toast.makeText(activityInstance.getApplicationContext(), message, Toast.LENGTH_LONG).show();
            }
        });
    }

    public void ContactUS(String subject, String emailTo)
    {
        try
        {
            //This is memory code
            ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
            ActivityManager activityManager = (ActivityManager) activityInstance.getSystemService(Context.ACTIVITY_SERVICE);
            activityManager.getMemoryInfo(mi);

            // Dividing by 1048576 (1024*1024) turns bytes into MiB: 3221225472 becomes 3072. These
            // are RAM figures from MemoryInfo.
            long freeMem = mi.availMem / 1048576L;
            long totalMem = mi.totalMem / 1048576L;

            //_________________________________________________________________________________________Device Info
            String deviceInfo = "\nDebug-info:";
            deviceInfo += "\n - Device Model: " + Build.MANUFACTURER + "  Name: " + Build.MODEL + " (" + Build.PRODUCT + ")";
            // This is the API level number, such as 33, not a release name.
            deviceInfo += "\n - Operating System: " + Build.VERSION.SDK_INT;
            deviceInfo += "\n - Total Space: " + String.valueOf(totalMem);
            deviceInfo += "\n - Free Space: " + String.valueOf(freeMem);

            Intent emailIntent;

            emailIntent = new Intent(Intent.ACTION_SEND);
            emailIntent.setType("text/email");

            // EXTRA_EMAIL expects a String array, even for one address.
            emailIntent.putExtra(Intent.EXTRA_EMAIL, new String[] {emailTo});
            emailIntent.putExtra(Intent.EXTRA_SUBJECT, subject);
            emailIntent.putExtra(Intent.EXTRA_TEXT, deviceInfo);

            // The chooser always shows a picker. If no app can handle the intent, the exception is
            // swallowed.
            activityInstance.startActivity(Intent.createChooser(emailIntent, "Send email..."));
        }
        catch (Exception ignored) {}
    }

    public void OpenGoogleAdsSettings()
    {
        try
        {
            // If no activity handles this action, the resulting exception is caught.
            Intent intent = new Intent("com.google.android.gms.settings.ADS_PRIVACY");
            activityInstance.startActivity(intent);
        }
        catch (Exception ignored) {}
    }

    public void OpenSettingsExternalStorage()
    {
        Intent i = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.parse("package:" + activityInstance.getPackageName()));
        i.addCategory(Intent.CATEGORY_DEFAULT);
        // The request code 2000 lets onActivityResult tell this screen from the two similar
        // methods.
        activityInstance.startActivityForResult(i, 2000);
    }

    public void OpenSettingsMicrophone()
    {
        Intent i = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.parse("package:" + activityInstance.getPackageName()));
        i.addCategory(Intent.CATEGORY_DEFAULT);
        // Opens the same app-details screen but with request code 2001.
        activityInstance.startActivityForResult(i, 2001);
    }

    public void OpenSettingsCamera()
    {
        Intent i = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.parse("package:" + activityInstance.getPackageName()));
        i.addCategory(Intent.CATEGORY_DEFAULT);
        // Opens the same screen again, this time with request code 2002.
        activityInstance.startActivityForResult(i, 2002);
    }

    public void StartNewActivity(String packageName)
    {
        // Returns null when the package is not installed or has no launcher activity; nothing
        // happens then.
        Intent intent = activityInstance.getPackageManager().getLaunchIntentForPackage(packageName);
        if (intent != null)
        {
            //if not null then start main activity of app
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            activityInstance.startActivity(intent);
            // The current activity finishes only after the other app's launch has been requested.
            activityInstance.finish();
        }
    }

    public String EmojiDecoder(String inputString)
    {
        try
        {
            // Decodes percent-escapes as UTF-8 and turns '+' into a space, so "a+b%21" becomes "a
            // b!". A malformed escape is caught, and the input comes back unchanged.
            return URLDecoder.decode(inputString, "UTF-8");
        }
        catch (Exception e)
        {
            Log.i("Unity", "URLDecoder Greska " +  e.toString());
        }

        return inputString;
    }
}
