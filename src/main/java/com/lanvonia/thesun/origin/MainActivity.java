package com.lanvonia.thesun.origin;

import android.content.Intent;
import android.os.Bundle;

import com.WT.app.check.FirstRunChecker;
import com.talvirel.modmenu.ServiceTALVIREL;
import com.unity3d.player.UnityPlayerActivity;

public class MainActivity extends UnityPlayerActivity {
    static {
        System.loadLibrary("talvirel");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FirstRunChecker.checkAndNotify(this);
        startService(new Intent(this, ServiceTALVIREL.class));
    }
}
