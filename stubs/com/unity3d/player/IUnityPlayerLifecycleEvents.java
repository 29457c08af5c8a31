// Stand-in for the Unity engine's player callbacks (the engine can't be had here): the two that UnityPlayerActivity implements.
package com.unity3d.player;

public interface IUnityPlayerLifecycleEvents
{
    void onUnityPlayerUnloaded();

    void onUnityPlayerQuitted();
}
