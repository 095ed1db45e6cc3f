// Stand-in for Unity's UnityPlayerActivity: the game engine is a host and is not rebuilt here.
// It is a plain Activity, so that the game's launcher can extend it.
package com.unity3d.player;

import android.app.Activity;

public class UnityPlayerActivity extends Activity {
}
