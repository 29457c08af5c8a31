// Stand-in for the Unity engine's player view (the engine can't be had here). It runs no game: each call that
// UnityPlayerActivity makes is logged under the tag "UnityPlayer", and each message to a Unity script under "UnitySendMessage".
package com.unity3d.player;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.util.Log;
import android.view.InputEvent;
import android.widget.FrameLayout;

public class UnityPlayer extends FrameLayout
{
    public UnityPlayer(Context context, IUnityPlayerLifecycleEvents lifecycleEvents)
    {
        super(context);
        setFocusable(true);
        setFocusableInTouchMode(true);
    }

    public static void UnitySendMessage(String gameObject, String method, String message)
    {
        Log.i("UnitySendMessage", gameObject + "." + method + "(" + message + ")");
    }

    private void log(String call)
    {
        Log.i("UnityPlayer", call);
    }

    public void newIntent(Intent intent) { log("newIntent"); }
    public void destroy() { log("destroy"); }
    public void onStart() { log("onStart"); }
    public void onStop() { log("onStop"); }
    public void onPause() { log("onPause"); }
    public void onResume() { log("onResume"); }
    public void lowMemory() { log("lowMemory"); }
    public void configurationChanged(Configuration newConfig) { log("configurationChanged"); }
    public void windowFocusChanged(boolean hasFocus) { log("windowFocusChanged " + hasFocus); }

    public boolean injectEvent(InputEvent event)
    {
        log("injectEvent " + event.getClass().getSimpleName());
        return true;
    }
}
