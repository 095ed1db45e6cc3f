package com.WT.app.check;

import android.content.Context;
import android.widget.Toast;

import com.unity3d.player.UnityPlayerActivity;

public class FirstRunChecker {
    // The first two launches only set flags; the notice is shown from the third launch on.
    public static void checkAndNotify(UnityPlayerActivity activity) {
        // Both flags live in the "check" preferences file.
        boolean andChecked = activity.getSharedPreferences("check", Context.MODE_PRIVATE).getBoolean("checked_and", false);

        if (andChecked) {
            boolean ramChecked = activity.getSharedPreferences("check", Context.MODE_PRIVATE).getBoolean("checked_ram", false);
            if (ramChecked) {
                Toast.makeText(activity, "\u0421\u043aa\u0447\u0430\u043d\u043e \u0441 www.apps.example.", Toast.LENGTH_LONG).show();
            } else {
                activity.getSharedPreferences("check", Context.MODE_PRIVATE).edit().putBoolean("checked_ram", true).commit();
            }
        } else {
            // commit() writes synchronously, and each call sets at most one flag, so the state
            // advances one step per launch.
            activity.getSharedPreferences("check", Context.MODE_PRIVATE).edit().putBoolean("checked_and", true).commit();
        }
    }
}
