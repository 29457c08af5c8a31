/*
 * Checks IconBroadcastScheduler and IconTickReceiver together under Robolectric. Each test stores
 * its settings with start, fires the alarm that start scheduled, and then reads three things:
 * which of the seven launcher aliases PackageManager reports enabled, what the shared preferences
 * hold, and how far ahead the next alarm lies. As the asserts pin them, the start arguments are
 * the first delay in seconds, the step in seconds, custom thresholds or null for the defaults, the
 * last-level time in epoch milliseconds, and whether the icon may change.
 */
package com.lanbenix.work;

import static com.lanbenix.work.IconBroadcastScheduler.ALL_ALIASES;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class IconBroadcastSchedulerTest
{
    /**
     * One day in milliseconds. The default thresholds are in seconds, so 86400 there is one DAY_MS
     * here.
     */
    private static final long DAY_MS = 86400_000L;

    private final Context ctx = RuntimeEnvironment.getApplication();
    private final AlarmManager am = (AlarmManager) ctx.getSystemService(Context.ALARM_SERVICE);
    /**
     * This is the preference file the receiver reads and writes, so the asserts see what a tick
     * stored.
     */
    private final SharedPreferences prefs = ctx.getSharedPreferences(IconBroadcastScheduler.PREFS, Context.MODE_PRIVATE);

    /** Delivers the scheduled alarm to the manifest's receiver, as the system does. */
    private void tick()
    {
        // Takes the earliest pending alarm; firing it sends its broadcast to IconTickReceiver.
        ShadowAlarmManager.ScheduledAlarm alarm = shadowOf(am).peekNextScheduledAlarm();
        shadowOf(am).fireAlarm(alarm);
        // Idling runs what firing queued on the main looper, so onReceive has run before the test
        // asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Reads each alias's enabled state in ALL_ALIASES order. An alias never set reports 0
     * (COMPONENT_ENABLED_STATE_DEFAULT), which is why an untouched list equals seven zeros.
     */
    private List<Integer> aliasStates()
    {
        List<Integer> states = new ArrayList<>();
        for (String alias : ALL_ALIASES)
            states.add(ctx.getPackageManager().getComponentEnabledSetting(new ComponentName(ctx, alias)));
        return states;
    }

    /** Only the alias at {@code index} enabled, the other six disabled. */
    private static List<Integer> only(int index)
    {
        List<Integer> states = new ArrayList<>();
        // Built in the same order as aliasStates, so the two lists compare element by element.
        for (int i = 0; i < ALL_ALIASES.length; i++)
            states.add(i == index ? PackageManager.COMPONENT_ENABLED_STATE_ENABLED : PackageManager.COMPONENT_ENABLED_STATE_DISABLED);
        return states;
    }

    /** How far ahead the next alarm is set, within the second that the wall clock may have moved on. */
    private void assertNextAlarmIn(long ms)
    {
        // Example: start with a 60 s first delay schedules at now + 60000. The few milliseconds
        // the test spends stay inside the 1000 ms tolerance.
        assertEquals(ms, shadowOf(am).peekNextScheduledAlarm().triggerAtTime - System.currentTimeMillis(), 1000);
    }

    @Test public void startStoresTheSettingsAndSetsTheFirstAlarm()
    {
        IconBroadcastScheduler.start(ctx, 60, 3600, null, 1234L, true);
        assertEquals(3600, prefs.getLong(IconBroadcastScheduler.KEY_STEP_SECONDS, 0));
        assertEquals(1234L, prefs.getLong(IconBroadcastScheduler.KEY_LAST_LEVEL_PASSED_MS_UTC, 0));
        assertEquals("86400,172800,259200,345600,432000,504000", prefs.getString(IconBroadcastScheduler.KEY_THRESHOLDS_CSV, ""));
        assertTrue(IconBroadcastScheduler.loadChangeEnabled(ctx));
        assertNextAlarmIn(60_000L);
    }

    @Test public void tickSwitchesToTheAliasOfTheElapsedTimeAndSetsTheNextAlarm()
    {
        // Three and a half days back gives 302400 s elapsed. That reaches 86400, 172800 and 259200
        // but not 345600, so index 3, the worried alias, is enabled, and the next alarm lands one
        // 3600 s step ahead.
        IconBroadcastScheduler.start(ctx, 1, 3600, null, System.currentTimeMillis() - 3 * DAY_MS - DAY_MS / 2, true);
        tick();
        assertEquals(only(3), aliasStates());
        assertEquals(IconBroadcastScheduler.ALIAS_WORRIED, prefs.getString(IconBroadcastScheduler.KEY_LAST_ACTIVE_ALIAS, ""));
        assertNextAlarmIn(3600_000L);
    }

    @Test public void aThresholdCountsOnceTheElapsedSecondsEqualIt()
    {
        long now = System.currentTimeMillis();
        // Five seconds short of a day keeps elapsed below 86400, so no threshold counts and index
        // 0 is enabled.
        IconBroadcastScheduler.start(ctx, 1, 3600, null, now - DAY_MS + 5000, true);
        tick();
        assertEquals(only(0), aliasStates());
        // Calling start again overwrites the settings and schedules anew. Exactly one day back
        // makes elapsed equal 86400, and the receiver's >= comparison counts it, giving index 1.
        IconBroadcastScheduler.start(ctx, 1, 3600, null, now - DAY_MS, true);
        tick();
        assertEquals(only(1), aliasStates());
    }

    @Test public void customThresholdsClampNegativeEntries()
    {
        // The -5 entry is stored as 0. With the last level passed just now, elapsed 0 reaches 0
        // but not 100, giving index 1.
        IconBroadcastScheduler.start(ctx, 1, 3600, new int[] {-5, 100}, System.currentTimeMillis(), true);
        assertEquals("0,100", prefs.getString(IconBroadcastScheduler.KEY_THRESHOLDS_CSV, ""));
        tick();
        assertEquals(only(1), aliasStates());
    }

    @Test public void disabledChangeKeepsTheIconButSetsTheNextAlarm()
    {
        // With change off the receiver skips the whole alias switch, yet scheduleNext sits outside
        // that branch, so the alarms keep coming.
        IconBroadcastScheduler.start(ctx, 1, 3600, null, System.currentTimeMillis() - 10 * DAY_MS, false);
        tick();
        assertEquals(List.of(0, 0, 0, 0, 0, 0, 0), aliasStates());
        assertNextAlarmIn(3600_000L);
    }

    @Test public void stopCancelsTheAlarm()
    {
        // A last-level time of 0 is harmless here because stop runs before any tick.
        IconBroadcastScheduler.start(ctx, 60, 3600, null, 0, true);
        IconBroadcastScheduler.stop(ctx);
        assertNull(shadowOf(am).peekNextScheduledAlarm());
    }

    @Test public void forceResetReturnsEveryAliasToItsManifestState()
    {
        IconBroadcastScheduler.start(ctx, 1, 3600, null, System.currentTimeMillis() - 10 * DAY_MS, true);
        tick();
        // Ten days reach all six default thresholds, so index 6 was enabled before the reset.
        // forceReset has to bring every alias back to state 0, store the given time and record the
        // default alias as last active.
        IconBroadcastScheduler.forceReset(ctx, 5678L);
        assertEquals(List.of(0, 0, 0, 0, 0, 0, 0), aliasStates());
        assertEquals(5678L, prefs.getLong(IconBroadcastScheduler.KEY_LAST_LEVEL_PASSED_MS_UTC, 0));
        assertEquals(IconBroadcastScheduler.ALIAS_DEFAULT, prefs.getString(IconBroadcastScheduler.KEY_LAST_ACTIVE_ALIAS, ""));
    }

    @Test public void changeEnabledIsStored()
    {
        // Nothing is stored yet in this test, so the getter's default of false shows.
        assertFalse(IconBroadcastScheduler.loadChangeEnabled(ctx));
        IconBroadcastScheduler.setChangeEnabled(ctx, true);
        assertTrue(IconBroadcastScheduler.loadChangeEnabled(ctx));
    }

    @Test public void iconStringNamesTheAliasPastTheLastThreshold()
    {
        assertEquals("0_Default", IconBroadcastScheduler.GetIconString(ctx));
        // 504000 s back equals the last default threshold, so all six count and index 6 is chosen.
        // The receiver saves alias_name as the index, an underscore and the alias name after its
        // last dot, which matches 6_SuperAngry.
        IconBroadcastScheduler.start(ctx, 1, 3600, null, System.currentTimeMillis() - 504000_000L, true);
        tick();
        assertEquals(only(6), aliasStates());
        assertEquals("6_SuperAngry", IconBroadcastScheduler.GetIconString(ctx));
    }
}
