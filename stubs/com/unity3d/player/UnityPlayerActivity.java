/*
 * Stand-in for Unity's com.unity3d.player.UnityPlayerActivity, not the vendor's code: a plain
 * Activity with no engine view. com.elvalia.IAPInterface extends it and uses only Activity members.
 */
package com.unity3d.player;

import android.app.Activity;

/**
 * Unity's class creates the player view and forwards lifecycle events to it; none are overridden
 * here.
 */
public class UnityPlayerActivity extends Activity {
}
