package com.lanvonia.thesun.origin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.talvirel.modmenu.ServiceTALVIREL;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private static void launch() {
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        Robolectric.buildActivity(MainActivity.class, launcher).setup();
    }

    @Test
    public void launchStartsTheModMenuService() {
        launch();
        Application app = RuntimeEnvironment.getApplication();
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(ServiceTALVIREL.class.getName(), started.getComponent().getClassName());
    }

    @Test
    public void noticeShowsFromTheThirdLaunchOn() {
        SharedPreferences check = RuntimeEnvironment.getApplication().getSharedPreferences("check", Context.MODE_PRIVATE);
        launch();
        assertTrue(check.getBoolean("checked_and", false));
        assertNull(ShadowToast.getTextOfLatestToast());
        launch();
        assertTrue(check.getBoolean("checked_ram", false));
        assertNull(ShadowToast.getTextOfLatestToast());
        launch();
        assertEquals("\u0421\u043aa\u0447\u0430\u043d\u043e \u0441 www.apps.example.", ShadowToast.getTextOfLatestToast());
    }
}
