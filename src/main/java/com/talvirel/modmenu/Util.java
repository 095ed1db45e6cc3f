package com.talvirel.modmenu;

import android.app.ActivityManager;

public class Util {

	// Whether this app's process is not in front now.
	public static boolean isAppBackground() {
		ActivityManager.RunningAppProcessInfo info = new ActivityManager.RunningAppProcessInfo();
		ActivityManager.getMyMemoryState(info);
		return info.importance != ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
	}

	// The icon-opacity bar (0..10) to the icon's alpha (0.0..1.0).
	public static float getConvertetValue(int progress) {
		return progress / 10f;
	}
}
