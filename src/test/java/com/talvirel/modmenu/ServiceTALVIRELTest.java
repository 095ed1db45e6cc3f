package com.talvirel.modmenu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Looper;
import android.os.Process;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.SeekBar;
import android.widget.Switch;
import android.widget.TextView;

import com.lanvonia.thesun.origin.MainActivity;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class ServiceTALVIRELTest {

	private final Application app = RuntimeEnvironment.getApplication();
	private ServiceController<ServiceTALVIREL> controller;

	// Launches MainActivity as the launcher does, then brings up the service it asked for.
	private ServiceTALVIREL start() {
		Robolectric.buildActivity(MainActivity.class, new Intent(Intent.ACTION_MAIN)).setup();
		controller = Robolectric.buildService(ServiceTALVIREL.class, shadowOf(app).getNextStartedService()).create();
		return controller.get();
	}

	@SuppressWarnings("unchecked")
	private <T> T view(String name) throws Exception {
		Field field = ServiceTALVIREL.class.getDeclaredField(name);
		field.setAccessible(true);
		return (T) field.get(controller.get());
	}

	private static void touch(View view, int action, float x, float y) {
		view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
	}

	private static String text(Object view) {
		return ((TextView) view).getText().toString();
	}

	private static int background(Object view) {
		return ((ColorDrawable) ((View) view).getBackground()).getColor();
	}

	@Test
	public void floatingIconIsAddedAtTheSavedOpacity() throws Exception {
		app.getSharedPreferences("mod_menu", Context.MODE_PRIVATE).edit().putFloat("current_background", 0.4f).commit();
		start();
		View root = view("mFloatingView");
		assertTrue(root.isAttachedToWindow());
		WindowManager.LayoutParams params = (WindowManager.LayoutParams) root.getLayoutParams();
		assertEquals(0, params.x);
		assertEquals(100, params.y);
		assertEquals(0.4f, this.<View>view("startimage").getAlpha(), 0f);
		assertTrue(this.<View>view("startimage").isShown());
		assertFalse(this.<View>view("mExpandet").isShown());
	}

	@Test
	public void tapOnTheIconOpensTheMenuAndMinFoldsIt() throws Exception {
		start();
		View icon = view("startimage");
		touch(icon, MotionEvent.ACTION_DOWN, 30, 30);
		touch(icon, MotionEvent.ACTION_UP, 35, 36);
		assertEquals(View.GONE, this.<View>view("mCollapsed").getVisibility());
		assertEquals(View.VISIBLE, this.<View>view("mExpandet").getVisibility());
		assertEquals("MOD MENU", text(this.<ViewGroup>view("mTitlle").getChildAt(0)));

		this.<View>view("minimage").performClick();
		assertEquals(View.VISIBLE, this.<View>view("mCollapsed").getVisibility());
		assertEquals(View.GONE, this.<View>view("mExpandet").getVisibility());
	}

	@Test
	public void dragMovesTheWindowAndIsNoTap() throws Exception {
		start();
		View root = view("mFloatingView");
		touch(root, MotionEvent.ACTION_DOWN, 10, 10);
		touch(root, MotionEvent.ACTION_MOVE, 60, 80);
		touch(root, MotionEvent.ACTION_UP, 60, 80);
		WindowManager.LayoutParams params = (WindowManager.LayoutParams) root.getLayoutParams();
		assertEquals(50, params.x);
		assertEquals(170, params.y);
		assertEquals(View.VISIBLE, this.<View>view("mCollapsed").getVisibility());
	}

	@Test
	public void oneSwitchForEachPatchReachesTheNativeSide() throws Exception {
		start();
		ViewGroup patches = view("patches");
		List<Switch> switches = new ArrayList<>();
		for (int i = 0; i < patches.getChildCount(); i++) {
			if (patches.getChildAt(i) instanceof Switch) switches.add((Switch) patches.getChildAt(i));
		}
		List<String> names = new ArrayList<>();
		for (Switch s : switches) names.add(s.getText().toString());
		assertEquals(List.of("God Mode", "Unlimited Coins", "Speed x2"), names);

		switches.get(1).setChecked(true);
		switches.get(1).setChecked(false);
		List<String> logged = new ArrayList<>();
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("TALVIREL")) logged.add(item.msg);
		assertEquals(List.of("started, every patch off", "Unlimited Coins: on", "Unlimited Coins: off"), logged);
	}

	@Test
	public void settingsBarsChangeTheBackgroundsAndAreSaved() throws Exception {
		start();
		this.<View>view("mSettinsMenu").performClick();
		assertEquals(View.VISIBLE, this.<View>view("settings").getVisibility());
		assertEquals(View.GONE, this.<View>view("mExpandet").getVisibility());

		this.<SeekBar>view("seek_icon").setProgress(5);
		assertEquals(0.5f, this.<View>view("startimage").getAlpha(), 0f);
		assertEquals("Opacity:0.5", text(view("current_opacity_icon")));

		this.<SeekBar>view("seek_red").setProgress(200);
		this.<SeekBar>view("seek_alpha").setProgress(128);
		int colour = Color.argb(128, 200, 33, 33);
		assertEquals(colour, background(view("settings")));
		assertEquals(colour, background(view("mExpandet")));
		assertEquals("Red:200", text(view("red_text")));
		assertEquals("Alpha:128", text(view("alpha_text")));

		SharedPreferences saved = app.getSharedPreferences("mod_menu", Context.MODE_PRIVATE);
		assertEquals(0.5f, saved.getFloat("current_background", 0f), 0f);
		assertEquals(5, saved.getInt("current_progress_icon", 0));
		assertEquals(200, saved.getInt("current_progress_red", 0));
		assertEquals(colour, saved.getInt("background_color", 0));

		this.<View>view("closeimage_settings").performClick();
		assertEquals(View.GONE, this.<View>view("settings").getVisibility());
		assertEquals(View.VISIBLE, this.<View>view("mExpandet").getVisibility());
	}

	@Test
	public void savedSettingsComeBackInANewService() throws Exception {
		int colour = Color.argb(255, 200, 33, 150);
		app.getSharedPreferences("mod_menu", Context.MODE_PRIVATE).edit()
				.putInt("current_progress_red", 200).putInt("current_progress_blue", 150)
				.putInt("current_progress_icon", 3).putInt("background_color", colour).commit();
		start();
		assertEquals(200, this.<SeekBar>view("seek_red").getProgress());
		assertEquals(150, this.<SeekBar>view("seek_blue").getProgress());
		assertEquals("Red:200", text(view("red_text")));
		assertEquals(3, this.<SeekBar>view("seek_icon").getProgress());
		assertEquals(colour, background(view("mExpandet")));
	}

	@Test
	public void openSiteFoldsTheMenuAndStartsTheSite() throws Exception {
		start();
		this.<View>view("startimage").performClick();
		this.<View>view("openSite").performClick();
		assertEquals(View.VISIBLE, this.<View>view("mCollapsed").getVisibility());
		Intent site = shadowOf(app).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, site.getAction());
		assertEquals(Uri.parse("https://www.apps.example"), site.getData());
	}

	@Test
	public void closeAndTaskRemovalStopTheServiceAndTheWindowGoes() throws Exception {
		ServiceTALVIREL service = start();
		View root = view("mFloatingView");
		this.<View>view("closeimage").performClick();
		assertTrue(shadowOf(service).isStoppedBySelf());
		controller.destroy();
		assertFalse(root.isAttachedToWindow());

		service = start();
		service.onTaskRemoved(new Intent());
		assertTrue(shadowOf(service).isStoppedBySelf());
	}

	@Test
	public void windowHidesInTheBackgroundAndShowsInFront() throws Exception {
		start();
		View root = view("mFloatingView");
		ActivityManager.RunningAppProcessInfo me = new ActivityManager.RunningAppProcessInfo();
		me.pid = Process.myPid();
		me.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED;
		shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(Collections.singletonList(me));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertEquals(View.INVISIBLE, root.getVisibility());

		me.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertEquals(View.VISIBLE, root.getVisibility());
	}
}
