/*
 * Stand-in for the Unity engine's player activity. The real one hosts the Unity player view; here it
 * is a plain Activity so that MainActivity's lifecycle runs without the engine.
 */
package com.unity3d.player;

import android.app.Activity;

public class UnityPlayerActivity extends Activity {
}
