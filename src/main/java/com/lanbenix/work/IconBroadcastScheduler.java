/*
 * Keeps the settings for a timed app-icon change in the "icon_prefs" SharedPreferences and arms
 * one alarm that broadcasts to IconTickReceiver. start() saves the step length, the last-level
 * timestamp, the thresholds as CSV and the enabled flag, then calls scheduleNext() for the first
 * alarm. scheduleNext() is package-private, and stop() cancels the same alarm. Both go through
 * pi(), which always builds the same PendingIntent, so cancelling matches what was scheduled.
 * forceReset() records a new reset time and returns every icon alias to its manifest-declared
 * enabled state.
 */
package com.lanbenix.work;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.util.Log;

public class IconBroadcastScheduler
{
    /**
     * Each alias is used as a component class name under the app's own package when
     * resetToDefaultIcon builds ComponentNames.
     */
    public static final String ALIAS_DEFAULT = "com.unity3d.player.icon.Default";

    public static final String ALIAS_HAPPY = "com.unity3d.player.icon.Happy";
    public static final String ALIAS_NEUTRAL = "com.unity3d.player.icon.Neutral";
    public static final String ALIAS_WORRIED = "com.unity3d.player.icon.Worried";
    public static final String ALIAS_LITTLEANGRY = "com.unity3d.player.icon.LittleAngry";
    public static final String ALIAS_ANGRY = "com.unity3d.player.icon.Angry";
    public static final String ALIAS_SUPERANGRY = "com.unity3d.player.icon.SuperAngry";

    public static final String KEY_THRESHOLDS_CSV = "icon_thresholds_csv";
    public static final String KEY_LAST_ACTIVE_ALIAS = "last_active_alias";
    private static final String TAG = "IconChanger";

    /**
     * One day in seconds: 24*60*60 = 86400.
     */
    public static final long DEFAULT_STEP_SECONDS = 24*60*60;
    /**
     * Values are in seconds and ascending. The first five are whole multiples of 86400, which
     * makes them one to five days.
     */
    public static final int[] DEFAULT_THRESHOLDS_INT = new int[]{
            86400,
            172800,
            259200,
            345600,
            432000,
            504000
    };
    /**
     * Static fields initialise in source order, so DEFAULT_THRESHOLDS_INT must stay above this
     * line. Otherwise toCsv would get null while the class loads. The result is
     * "86400,172800,259200,345600,432000,504000".
     */
    public static final String DEFAULT_THRESHOLDS_CSV = toCsv(DEFAULT_THRESHOLDS_INT);
    /**
     * The same request code is used when scheduling and when cancelling, so both refer to one
     * alarm.
     */
    private static final int REQ_CODE = 7001;

    /* --- Prefs wiring --- */
    public static final String PREFS = "icon_prefs";
    public static final String KEY_LAST_LEVEL_PASSED_MS_UTC = "last_level_passed_utc_ms";
    public static final String KEY_STEP_SECONDS = "step_seconds";
    public static final String PKG = "com.unity3d.player";
    /**
     * resetToDefaultIcon walks this array, so an alias missing from it is never reset.
     */
    public static final String[] ALL_ALIASES = new String[] {
            ALIAS_DEFAULT,
            ALIAS_HAPPY,
            ALIAS_NEUTRAL,
            ALIAS_WORRIED,
            ALIAS_LITTLEANGRY,
            ALIAS_ANGRY,
            ALIAS_SUPERANGRY
    };

    /** Stores the settings and schedules the first alarm after {@code initialDelaySeconds}. */
    public static void start(Context ctx,
                             long initialDelaySeconds,
                             long stepSeconds,
                             int[] thresholdsSeconds,
                             long lastLevelPassedUtcMs,
                             boolean enabled)

    {
        try {
            SharedPreferences sp = ctx.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
            SharedPreferences.Editor ed = sp.edit();

            // A step of 0 or less is stored as 1, so a later read never gets a zero step.
            ed.putLong(KEY_STEP_SECONDS, Math.max(1L, stepSeconds));
            // Negative timestamps are stored as 0.
            ed.putLong(KEY_LAST_LEVEL_PASSED_MS_UTC, Math.max(0L, lastLevelPassedUtcMs));

            StringBuilder csv = new StringBuilder();

            // Negative entries become 0, so {3600, -5} is stored as "3600,0". Null or empty input
            // stores the default CSV instead.
            if (thresholdsSeconds != null && thresholdsSeconds.length > 0) {
                for (int i = 0; i < thresholdsSeconds.length; i++) {
                    if (i > 0) csv.append(',');
                    csv.append(Math.max(0, thresholdsSeconds[i]));
                }
            } else {
                csv.append(DEFAULT_THRESHOLDS_CSV);
            }

            ed.putString(KEY_THRESHOLDS_CSV, csv.toString());
            // apply() writes to disk asynchronously, but reads in this process see the new values
            // at once.
            ed.apply();

            setChangeEnabled(ctx, enabled);

            Log.i(TAG, "Dev_Log | changeEnabled = " + enabled);

            // The clamp means a delay of 0 fires after 1 s, while the log below still prints the
            // raw 0.
            scheduleNext(ctx, Math.max(1L, initialDelaySeconds));
            Log.i(TAG, "start(): first alarm in " + initialDelaySeconds + "s, lastLevelPassed=" + lastLevelPassedUtcMs
                    + ", thresholds=" + csv);
        } catch (Throwable t) {
            Log.w(TAG, "start() error: " + t.getMessage());
        }
    }

    /** Stores whether icon changes are enabled. */
    public static void setChangeEnabled(Context ctx, boolean enabled) {
        SharedPreferences sp = ctx.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        // The key is a literal rather than a constant, so loadChangeEnabled must use the same
        // spelling.
        sp.edit().putBoolean("changeEnabled", enabled).apply();
    }

    public static boolean loadChangeEnabled(Context ctx) {
        SharedPreferences sp = ctx.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        // Returns false until setChangeEnabled has been called once.
        return sp.getBoolean("changeEnabled", false);
    }

    public static void stop(Context ctx) {
        try {
            AlarmManager am = (AlarmManager) ctx.getSystemService(Context.ALARM_SERVICE);
            if (am != null) {
                // cancel() finds the alarm by an equivalent PendingIntent: same request code and
                // same target component.
                am.cancel(pi(ctx));
            }
            Log.i(TAG, "stop(): cancelled alarm.");
        } catch (Throwable t) {
            Log.w(TAG, "stop() error: " + t.getMessage());
        }
    }

    public static void forceReset(Context ctx, long resetTimeUtcMs) {
        try {
            SharedPreferences sp = ctx.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
            // An empty string is returned when no alias has been stored yet.
            String lastAlias = sp.getString(KEY_LAST_ACTIVE_ALIAS, "");

            // The preferences are updated before the components are reset. Unlike in start(),
            // resetTimeUtcMs is stored without clamping.
            sp.edit()
                    .putString(KEY_LAST_ACTIVE_ALIAS, ALIAS_DEFAULT)
                    .putLong(KEY_LAST_LEVEL_PASSED_MS_UTC, resetTimeUtcMs)
                    .apply();

            if (ALIAS_DEFAULT.equals(lastAlias))
                Log.i(TAG, "forceReset: already Neutral, but updated time to " + resetTimeUtcMs);

            resetToDefaultIcon(ctx, ALIAS_DEFAULT);

            Log.i(TAG, "forceReset: applied Neutral and set time to " + resetTimeUtcMs);
        } catch (Throwable t) {
            Log.w(TAG, "forceReset error: " + t.getMessage());
        }
    }

    /** Schedules the next alarm {@code delayS} seconds in the future. */
    static void scheduleNext(Context ctx, long delayS) {
        // The delay is clamped to at least 1 s and converted to ms, so 86400 becomes 86,400,000.
        long delayMs = Math.max(1L, delayS) * 1000L;
        // This is wall-clock time (RTC), so changing the device clock moves when the alarm fires.
        long triggerAt = System.currentTimeMillis() + delayMs;

        AlarmManager am = (AlarmManager) ctx.getSystemService(Context.ALARM_SERVICE);
        PendingIntent pi = pi(ctx);

        if (am == null)
            return;

        boolean canExact = true;

        // canScheduleExactAlarms exists from API 31 on. On older versions an exact alarm is always
        // tried.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            try {
                canExact = am.canScheduleExactAlarms();
            } catch (Throwable ignore) {
                canExact = false;
            }
        }

        try {
            if (canExact) {
                try {
                    // RTC_WAKEUP wakes the device, and the AllowWhileIdle variant can fire during
                    // Doze.
                    am.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, triggerAt, pi);
                    Log.i(TAG, "scheduleNext: setExactAndAllowWhileIdle @" + delayS + "s");
                } catch (SecurityException se) {
                    // Exact alarm not permitted -> inexact fallback
                    am.set(AlarmManager.RTC_WAKEUP, triggerAt, pi);
                    Log.w(TAG, "scheduleNext: missing exact-alarm permission, used inexact set()");
                }
            } else {
                // set() is inexact, so the system may deliver the alarm later than triggerAt.
                am.set(AlarmManager.RTC_WAKEUP, triggerAt, pi);
                Log.w(TAG, "scheduleNext: canScheduleExactAlarms()=false, used inexact set()");
            }
        } catch (Throwable t) {
            // Last-resort fallback
            try {
                am.set(AlarmManager.RTC_WAKEUP, triggerAt, pi);
                Log.w(TAG, "scheduleNext: fallback to inexact set() due to " + t.getMessage());
            } catch (Throwable ignore) {
                // nothing else to do
            }
        }
    }

    private static PendingIntent pi(Context ctx) {
        Intent i = new Intent(ctx, IconTickReceiver.class);
        // FLAG_IMMUTABLE is mandatory from API 31 on. FLAG_UPDATE_CURRENT reuses the one
        // PendingIntent for REQ_CODE instead of creating another.
        int flags = PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE;
        return PendingIntent.getBroadcast(ctx, REQ_CODE, i, flags);
    }

    public static String GetIconString(Context context)
    {
        SharedPreferences sp = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        // The key "alias_name" is read here but never written in this class. "0_Default" is
        // returned when it is absent.
        return sp.getString("alias_name", "0_Default");
    }

    private static void resetToDefaultIcon(Context ctx, String defaultAlias)
    {
        PackageManager pm = ctx.getPackageManager();

        // The runtime package name is used, not PKG.
        String pkg = ctx.getPackageName();
        // Return every alias to the state declared in the manifest.
        for (String alias : ALL_ALIASES) {
            ComponentName cn = new ComponentName(pkg, alias);

            // STATE_DEFAULT means "as the manifest declares". Aliases already in that state are
            // skipped, and DONT_KILL_APP keeps the process running.
            if (pm.getComponentEnabledSetting(cn) != PackageManager.COMPONENT_ENABLED_STATE_DEFAULT) {
                pm.setComponentEnabledSetting(cn, PackageManager.COMPONENT_ENABLED_STATE_DEFAULT, PackageManager.DONT_KILL_APP);
            }
        }

        IconTickReceiver.setFirstTime(ctx, false);
    }

    // Helper
    private static String toCsv(int[] arr) {
        // An empty array yields "".
        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < arr.length; i++)
        {
            if (i > 0)
                sb.append(',');

            sb.append(arr[i]);
        }

        return sb.toString();
    }
}
