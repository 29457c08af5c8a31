package com.lanbenix.work;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.util.Log;

/**
 * Receives the alarm that IconBroadcastScheduler sets. Picks the launcher alias from the time since the last level
 * was passed, enables it and disables the others, then sets the next alarm one step later.
 */
public class IconTickReceiver extends BroadcastReceiver
{
    private static final String TAG = "IconChanger";
    private static final String KEY_FIRST_TIME = "first_time";

    @Override
    public void onReceive(Context ctx, Intent intent)
    {
        SharedPreferences sp = ctx.getSharedPreferences(IconBroadcastScheduler.PREFS, Context.MODE_PRIVATE);
        long stepSeconds = sp.getLong(IconBroadcastScheduler.KEY_STEP_SECONDS, IconBroadcastScheduler.DEFAULT_STEP_SECONDS);

        if (IconBroadcastScheduler.loadChangeEnabled(ctx)) {
            long elapsedSeconds = (System.currentTimeMillis() - sp.getLong(IconBroadcastScheduler.KEY_LAST_LEVEL_PASSED_MS_UTC, 0L)) / 1000L;

            // The index is the number of thresholds reached: none gives Default, all six SuperAngry.
            int index = 0;
            for (String threshold : sp.getString(IconBroadcastScheduler.KEY_THRESHOLDS_CSV, IconBroadcastScheduler.DEFAULT_THRESHOLDS_CSV).split(",")) {
                if (elapsedSeconds >= Long.parseLong(threshold.trim()))
                    index++;
            }
            index = Math.min(index, IconBroadcastScheduler.ALL_ALIASES.length - 1);
            String alias = IconBroadcastScheduler.ALL_ALIASES[index];

            if (!alias.equals(sp.getString(IconBroadcastScheduler.KEY_LAST_ACTIVE_ALIAS, "")) || sp.getBoolean(KEY_FIRST_TIME, true)) {
                PackageManager pm = ctx.getPackageManager();
                for (String other : IconBroadcastScheduler.ALL_ALIASES) {
                    int state = other.equals(alias) ? PackageManager.COMPONENT_ENABLED_STATE_ENABLED : PackageManager.COMPONENT_ENABLED_STATE_DISABLED;
                    pm.setComponentEnabledSetting(new ComponentName(ctx.getPackageName(), other), state, PackageManager.DONT_KILL_APP);
                }
                sp.edit()
                        .putString(IconBroadcastScheduler.KEY_LAST_ACTIVE_ALIAS, alias)
                        .putString("alias_name", index + "_" + alias.substring(alias.lastIndexOf('.') + 1))
                        .apply();
                setFirstTime(ctx, false);
                Log.i(TAG, "onReceive: " + elapsedSeconds + "s since last level, icon " + alias);
            }
        }

        IconBroadcastScheduler.scheduleNext(ctx, stepSeconds);
    }

    /** Stores whether the next tick must apply its alias even when it is the stored one. Reads true until set. */
    public static void setFirstTime(Context ctx, boolean firstTime)
    {
        ctx.getSharedPreferences(IconBroadcastScheduler.PREFS, Context.MODE_PRIVATE).edit().putBoolean(KEY_FIRST_TIME, firstTime).apply();
    }
}
