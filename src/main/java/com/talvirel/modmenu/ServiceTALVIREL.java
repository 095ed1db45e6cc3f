/*
 * Runs as an Android service that draws a draggable overlay window over other apps, built entirely
 * in code: a collapsed icon, an expanded panel with one switch per name supplied by native code,
 * and a settings panel for icon opacity and background colour. onCreate loads saved preferences
 * first so the views start with stored colours and seek positions, then builds and attaches the
 * window, starts a once-per-second loop that hides the overlay while Util.isAppBackground reports
 * true, and finally calls native startTALVIRELMod. Click and touch listeners switch between the
 * three panels through the shared mCollapsed, mExpandet and settings fields. Each switch forwards
 * its label and state to native switchTALVIREL_Mod, and settings changes are written to the
 * "mod_menu" preferences through one shared editor. onDestroy stops the loop and removes the
 * window.
 */
package com.talvirel.modmenu;

import android.annotation.SuppressLint;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import java.io.IOException;

public class ServiceTALVIREL extends Service {

	/**
	 * Root of the overlay that is handed to the window manager; stays null until initFloating
	 * assigns it, which is why updateVisibility and onDestroy check it.
	 */
	private View mFloatingView;
	private WindowManager mWindowManager;
	private RelativeLayout mCollapsed;
	private LinearLayout mExpandet;
	/**
	 * Window placement shared by every drag listener; ACTION_MOVE rewrites x and y and passes the
	 * same object back to updateViewLayout.
	 */
	private WindowManager.LayoutParams params;
	private ImageView startimage, mSettinsMenu, closeimage_settings, closeimage, minimage, openSite;
	/**
	 * ARGB colour painted on the expanded and settings panels; read in loadPrefs and recomputed in
	 * changeColor.
	 */
	private int background_color;
	private SeekBar seek_alpha, seek_red, seek_green, seek_blue, seek_icon;
	Drawable icon;
	private LinearLayout mTitlle, settingsTitle, mButtonPanel, patches, settings;
	private TextView red_text, green_text, blue_text, alpha_text, current_opacity_icon;
	/**
	 * Channel values in 0–255, matching the seek bars' maximum; loaded before the bars exist so
	 * each bar starts at its saved position.
	 */
	private int red, green, blue, alpha;
	/**
	 * Saved position of the icon-opacity bar, in its 0–10 range.
	 */
	private int mProgress_icon;
	/**
	 * Alpha applied to the collapsed icon; stored under the key "current_background".
	 */
	private float curent_icon;
	/**
	 * Created in loadPrefs; the seek listeners and changeColor use it without a null check, so
	 * loadPrefs must run before any of them fire.
	 */
	private SharedPreferences.Editor editor;
	/**
	 * Created with the service object, so it posts to the thread that constructs the service;
	 * drives the visibility loop.
	 */
	private final Handler handler = new Handler();


	/**
	 * Returning null means clients cannot bind; the service is only started.
	 */
	@Override
    public IBinder onBind(Intent intent) {return null;}

	@Override
    public void onCreate() {
        super.onCreate();

		// Order matters: initFloating reads the colour, alpha and progress fields that loadPrefs
		// fills, and the listeners it installs need the editor.
		loadPrefs();
        initFloating();

		// The runnable re-posts itself every 1000 ms and keeps running until onDestroy clears the
		// handler's queue.
		handler.post(new Runnable() {
			public void run() {
				updateVisibility();
				handler.postDelayed(this,1000);
			}
		});

        // Native call made after the window is attached; its returned array is ignored.
        startTALVIRELMod();
    }

	/**
	 * Polled each second by the handler loop; the null check covers any call before initFloating
	 * has assigned the root.
	 */
	public void updateVisibility() {
		if (mFloatingView == null) {
			return;
		}

		if (Util.isAppBackground()) {
			mFloatingView.setVisibility(View.INVISIBLE);
		} else {
			mFloatingView.setVisibility(View.VISIBLE);
		}
	}

    @SuppressLint("ObsoleteSdkInt")
	private void initFloating() {
        final AssetManager assetManager = getAssets();

        final FrameLayout root = new FrameLayout(getBaseContext());
		final RelativeLayout parent = new RelativeLayout(getBaseContext());

        mCollapsed = new RelativeLayout(getBaseContext());
		mExpandet = new LinearLayout(getBaseContext());
		patches = new LinearLayout(getBaseContext());
		mButtonPanel = new LinearLayout(getBaseContext());
		mTitlle = new LinearLayout(getBaseContext());
		settingsTitle = new LinearLayout(getBaseContext());

		mSettinsMenu = new ImageView(getBaseContext());

        root.setLayoutParams(new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT));

		parent.setLayoutParams(new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT));

		mCollapsed.setLayoutParams(new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT));
		mCollapsed.setVisibility(View.VISIBLE);

        // All image assets are opened here; if any open fails, the IOException text is shown in a
        // long toast and layout building continues.
        try {

			startimage = new ImageView(getBaseContext());
			startimage.setLayoutParams(new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT));
			// Converts 60dp to pixels with the display density, e.g. 60dp at density 2.0 gives 120
			// px; used for both width and height.
			int with_startimage = (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 60, getResources().getDisplayMetrics()));
			startimage.getLayoutParams().height = with_startimage;
			startimage.getLayoutParams().width = with_startimage;
			startimage.requestLayout();
			startimage.setScaleType(ImageView.ScaleType.FIT_XY);
			icon = Drawable.createFromStream(assetManager.open("m_talvirel.png"), null);
			startimage.setImageDrawable(icon);
			// Restores the opacity saved in preferences (1.0 by default).
			startimage.setAlpha(curent_icon);

			closeimage = new ImageView(getBaseContext());
			closeimage.setLayoutParams(new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT));
			// 23dp size shared by the close, minimize and settings-close icons.
			int with_closeimage = (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 23, getResources().getDisplayMetrics()));
			closeimage.getLayoutParams().height = with_closeimage;
			closeimage.getLayoutParams().width = with_closeimage;
			closeimage.requestLayout();
			Drawable close = Drawable.createFromStream(assetManager.open("m_close.png"), null);
			closeimage.setImageDrawable(close);

			minimage = new ImageView(getBaseContext());
			LinearLayout.LayoutParams min_prams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			min_prams.height = with_closeimage;
			min_prams.width = with_closeimage;
			minimage.setLayoutParams(min_prams);
			minimage.requestLayout();
			Drawable min = Drawable.createFromStream(assetManager.open("m_min.png"), null);
			minimage.setImageDrawable(min);
			// Margins place the minimize icon 77dp right of the title and leave 15dp before the
			// close icon in the horizontal mTitlle row.
			min_prams.leftMargin = dp2px(77);
			min_prams.rightMargin = dp2px(15);

			closeimage_settings = new ImageView(getBaseContext());
			LinearLayout.LayoutParams closeimage_settings_params = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			closeimage_settings_params.height = with_closeimage;
			closeimage_settings_params.width = with_closeimage;
			closeimage_settings.setLayoutParams(closeimage_settings_params);
			closeimage_settings.requestLayout();
			// The settings close button shows the same minimize image.
			closeimage_settings.setImageDrawable(min);

			closeimage_settings_params.leftMargin = dp2px(82);

			LinearLayout.LayoutParams settings_params = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			mSettinsMenu = new ImageView(getBaseContext());
			int with_settings = (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 24, getResources().getDisplayMetrics()));
			// Right gravity places the settings icon at the trailing edge of its slot in
			// mButtonPanel.
			settings_params.gravity = Gravity.RIGHT;
			settings_params.height = with_settings;
			settings_params.width = with_settings;
			mSettinsMenu.setLayoutParams(settings_params);
			mSettinsMenu.requestLayout();
			Drawable settings = Drawable.createFromStream(assetManager.open("m_settings.png"), null);
			mSettinsMenu.setImageDrawable(settings);

			LinearLayout.LayoutParams reopen = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			openSite = new ImageView(getBaseContext());
			int with_reopen = (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 25, getResources().getDisplayMetrics()));
			reopen.gravity = Gravity.LEFT;
			reopen.height = with_reopen;
			// The open icon is four times as wide as it is tall: 25dp high, 100dp wide.
			reopen.width = (with_reopen * 4);
			openSite.setLayoutParams(reopen);
			openSite.requestLayout();
			Drawable channel = Drawable.createFromStream(assetManager.open("m_open.png"), null);
			openSite.setImageDrawable(channel);

			// 112dp left margin separates the open icon from the settings icon in the button row.
			reopen.leftMargin = dp2px(84 + 28);


        } catch (IOException e) {
            Toast.makeText(getBaseContext(),e.toString(),Toast.LENGTH_LONG).show();
        }

        // Starts hidden so only the collapsed icon is shown when the window first appears.
        mExpandet.setVisibility(View.GONE);
		mExpandet.setBackgroundColor(background_color);
		// Fixed 250dp width for the expanded panel; height follows its content.
		int xpand_width = dp2px(250);
		LinearLayout.LayoutParams expand_width = new LinearLayout.LayoutParams(xpand_width, LinearLayout.LayoutParams.WRAP_CONTENT);
		mExpandet.setLayoutParams(expand_width);
		mExpandet.setPadding(20,20,20,20);

		//New ScrollView

		ScrollView scroller = new ScrollView(getBaseContext());
		scroller.setLayoutParams(new LinearLayout.LayoutParams(
				ScrollView.LayoutParams.MATCH_PARENT,
				ScrollView.LayoutParams.MATCH_PARENT));

		patches.setLayoutParams(new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		patches.setOrientation(LinearLayout.VERTICAL);

		mButtonPanel.setLayoutParams(new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));

		mTitlle.setLayoutParams(new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));

		// Title text shown at the top of the expanded panel, next to the minimize and close icons.
		TextView menuTitle = new TextView(getBaseContext());
		menuTitle.setText("MOD MENU");
		menuTitle.setTextColor(Color.rgb(11,164,11));
		menuTitle.setTypeface(Typeface.DEFAULT_BOLD);
		menuTitle.setTextSize(18f);
		menuTitle.setPadding(6,0,0,0);
		LinearLayout.LayoutParams titleParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		titleParams.gravity = Gravity.CENTER;
		menuTitle.setLayoutParams(titleParams);

		mTitlle.setPadding(0,0,0,25);
		mTitlle.addView(menuTitle);
		mTitlle.addView(minimage);
		mTitlle.addView(closeimage);

		//Settings menu

		settings = new LinearLayout(getBaseContext());
		// Settings panel is 185dp wide, starts hidden and shares the saved background colour with
		// the expanded panel.
		settings.setPadding(20,20,20,20);
		settings.setVisibility(View.GONE);
		settings.setBackgroundColor(background_color);
		settings.setOrientation(LinearLayout.VERTICAL);
		settings.setLayoutParams(new LinearLayout.LayoutParams(dp2px(185), LinearLayout.LayoutParams.WRAP_CONTENT));

		TextView titel_settings = new TextView(getBaseContext());
		titel_settings.setText("Settings");
		titel_settings.setTextColor(Color.rgb(11,164,11));
		titel_settings.setTypeface(Typeface.DEFAULT_BOLD);
		titel_settings.setTextSize(16.0f);
		titel_settings.setPadding(10,10,10,10);

		settingsTitle.setLayoutParams(new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));

		LinearLayout.LayoutParams titel_settingsParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		titel_settingsParams.gravity = Gravity.CENTER;
		titel_settings.setLayoutParams(titel_settingsParams);

		ScrollView scroller_settings = new ScrollView(getBaseContext());
		// Fixed 170dp height so the long column of labels and seek bars scrolls inside the
		// settings panel.
		scroller_settings.setLayoutParams(new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,dp2px(170)));

		LinearLayout opacity_change = new LinearLayout(getBaseContext());
		opacity_change.setLayoutParams(new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		opacity_change.setOrientation(LinearLayout.VERTICAL);
		TextView opacity_titel = new TextView(getBaseContext());
		opacity_titel.setText("Change opacity icon");
		opacity_titel.setTypeface(Typeface.DEFAULT_BOLD);
		opacity_titel.setTextColor(Color.WHITE);
		opacity_titel.setPadding(10,10,10,10);

		current_opacity_icon = new TextView(getBaseContext());
		// Shows the float alpha, e.g. "Opacity:1.0" with default preferences.
		current_opacity_icon.setText("Opacity:"+curent_icon);
		current_opacity_icon.setTextColor(Color.rgb(109,109,109));
		current_opacity_icon.setPadding(10,10,10,10);

		TextView current_background = new TextView(getBaseContext());
		current_background.setText("Change color background");
		current_background.setTypeface(Typeface.DEFAULT_BOLD);
		current_background.setTextColor(Color.WHITE);
		current_background.setPadding(10,10,10,10);

		alpha_text = new TextView(getBaseContext());
		alpha_text.setText("Alpha:"+alpha);
		alpha_text.setTextColor(Color.rgb(109,109,109));
		alpha_text.setPadding(10,10,10,10);

		red_text = new TextView(getBaseContext());
		red_text.setText("Red:"+red);
		red_text.setTextColor(Color.rgb(109,109,109));
		red_text.setPadding(10,10,10,10);

		green_text = new TextView(getBaseContext());
		green_text.setText("Green:"+green);
		green_text.setTextColor(Color.rgb(109,109,109));
		green_text.setPadding(10,10,10,10);

		blue_text = new TextView(getBaseContext());
		blue_text.setText("Blue:"+blue);
		blue_text.setTextColor(Color.rgb(109,109,109));
		blue_text.setPadding(10,10,10,10);

		seek_icon = new SeekBar(getBaseContext());
		// Eleven positions, 0–10; the listener converts a position to an alpha through
		// Util.getConvertetValue.
		seek_icon.setMax(10);
		seek_icon.setProgress(mProgress_icon);

		seek_alpha = new SeekBar(getBaseContext());
		// Maximum of 255 matches the channel range accepted by Color.argb.
		seek_alpha.setMax(255);
		seek_alpha.setProgress(alpha);

		seek_red = new SeekBar(getBaseContext());
		seek_red.setMax(255);
		seek_red.setProgress(red);

		seek_green = new SeekBar(getBaseContext());
		seek_green.setMax(255);
		seek_green.setProgress(green);

		seek_blue = new SeekBar(getBaseContext());
		seek_blue.setMax(255);
		seek_blue.setProgress(blue);

		//Settings layouret

		settingsTitle.addView(titel_settings);
		// Settings header row: title text followed by the button that returns to the expanded
		// panel.
		settingsTitle.addView(closeimage_settings);

		settings.addView(settingsTitle);

		settings.addView(scroller_settings);

		scroller_settings.addView(opacity_change);
		opacity_change.addView(opacity_titel);
		opacity_change.addView(current_opacity_icon);
		opacity_change.addView(seek_icon);

		opacity_change.addView(current_background);
		opacity_change.addView(alpha_text);
		opacity_change.addView(seek_alpha);

		opacity_change.addView(red_text);
		opacity_change.addView(seek_red);

		opacity_change.addView(green_text);
		opacity_change.addView(seek_green);

		opacity_change.addView(blue_text);
		opacity_change.addView(seek_blue);

		//Add layouret
		root.addView(parent);

		// Later children of the RelativeLayout draw on top of earlier ones where they overlap.
		parent.addView(mCollapsed);
		parent.addView(mExpandet);
		parent.addView(settings);

		mCollapsed.addView(startimage);

		mExpandet.addView(patches);

		// The title goes in first; modMenu then appends the switches and finally mButtonPanel, so
		// the buttons end up at the bottom.
		patches.addView(mTitlle);

		mButtonPanel.setPadding(0,20,0,0);
		mButtonPanel.addView(mSettinsMenu);
		mButtonPanel.addView(openSite);


		mFloatingView=root;
		// TYPE_PHONE is used below API 26 and TYPE_APPLICATION_OVERLAY from API 26 on;
		// FLAG_NOT_FOCUSABLE leaves key input with the window underneath.
		if(Build.VERSION.SDK_INT < Build.VERSION_CODES.O){
			params = new WindowManager.LayoutParams(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT,
					WindowManager.LayoutParams.TYPE_PHONE,
					WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
					PixelFormat.TRANSLUCENT);
		}else{
			params = new WindowManager.LayoutParams(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT,
					WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY,
					WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
					PixelFormat.TRANSLUCENT);
		}

		// Origin is the top-left corner, 100 px down; the drag listener changes these offsets.
		params.gravity = Gravity.TOP | Gravity.START;
		params.x = 0;
		params.y = 100;

		mWindowManager = (WindowManager) getSystemService(WINDOW_SERVICE);
		// Attaches the overlay; mWindowManager is reused by the drag listener and by onDestroy.
		mWindowManager.addView(mFloatingView, params);


		// Each call creates its own listener with its own start coordinates, but both move the
		// same params, so dragging the root or the icon moves the whole window.
		mFloatingView.setOnTouchListener(onTouchListener());
		startimage.setOnTouchListener(onTouchListener());

		initMenuButton(mCollapsed, mExpandet);
		modMenu();
	}

	private int dp2px(int dp){
		float scale = getResources().getDisplayMetrics().density;
		return (int) (dp * scale + 0.5f);
	}

	/**
	 * Wires every click and seek listener; collapsedView and expandedView are the mCollapsed and
	 * mExpandet panels passed by initFloating.
	 */
	private void initMenuButton(View collapsedView, View expandedView) {

		// The touch listener on startimage returns true for down, move and up, so taps on the icon
		// are handled by its ACTION_UP branch, which performs the same expand step as this
		// listener.
		startimage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				collapsedView.setVisibility(View.GONE);
				expandedView.setVisibility(View.VISIBLE);
			}
		});

		closeimage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// stopSelf leads to onDestroy, which removes the overlay window.
				stopSelf();
			}
		});

		minimage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				collapsedView.setVisibility(View.VISIBLE);
				expandedView.setVisibility(View.GONE);
			}
		});

		// Hides both other panels so the settings panel is the only one shown.
		mSettinsMenu.setOnClickListener(new View.OnClickListener() {
			final View settings_Menu = settings;
			@Override
			public void onClick(View v) {
				settings_Menu.setVisibility(View.VISIBLE);
				collapsedView.setVisibility(View.GONE);
				expandedView.setVisibility(View.GONE);
			}
		});

		// Closing settings returns to the expanded panel, not to the collapsed icon.
		closeimage_settings.setOnClickListener(new View.OnClickListener() {
			final View settings_Menu = settings;
			@Override
			public void onClick(View v) {
				settings_Menu.setVisibility(View.GONE);
				expandedView.setVisibility(View.VISIBLE);
			}
		});

		seek_icon.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				// The 0–10 position is turned into an alpha by Util; both the float and the raw
				// position are saved so the icon and the bar are restored on the next start.
				float opacity = Util.getConvertetValue(progress);
				curent_icon = opacity;
				startimage.setAlpha(opacity);
				current_opacity_icon.setText("Opacity:"+curent_icon);
				editor.putFloat("current_background",curent_icon).apply();
				editor.putInt("current_progress_icon",progress).apply();
			}

			@Override
			public void onStartTrackingTouch(SeekBar seek) {
			}

			@Override
			public void onStopTrackingTouch(SeekBar seek) {
			}
		});

		seek_alpha.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				// changeColor reads all four bars, not only this one, so the colour always
				// reflects every current position.
				changeColor();
				editor.putInt("current_progress_alpha",progress).apply();
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
			}

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
			}
		});

		seek_red.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				changeColor();
				editor.putInt("current_progress_red",progress).apply();
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
			}

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
			}
		});

		seek_green.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				changeColor();
				editor.putInt("current_progress_green",progress).apply();
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
			}

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
			}
		});

		seek_blue.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				changeColor();
				editor.putInt("current_progress_blue",progress).apply();
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
			}

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
			}
		});
		// Collapses the menu before launching the Intent built by native code.
		openSite.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				collapsedView.setVisibility(View.VISIBLE);
				expandedView.setVisibility(View.GONE);
				Intent launchIntent = createIIntent();
				startActivity(launchIntent);
			}
		});
	}

	/**
	 * With the defaults alpha 255 and red, green, blue 33, Color.argb yields 0xFF212121, the same
	 * value loadPrefs uses when nothing is saved.
	 */
	private void changeColor() {
		alpha = seek_alpha.getProgress();
		red = seek_red.getProgress();
		green = seek_green.getProgress();
		blue = seek_blue.getProgress();
		background_color = Color.argb(alpha,red,green,blue);
		alpha_text.setText("Alpha:"+alpha);
		red_text.setText("Red:"+red);
		green_text.setText("Green:"+green);
		blue_text.setText("Blue:"+blue);
		settings.setBackgroundColor(background_color);
		mExpandet.setBackgroundColor(background_color);
		editor.putInt("background_color",background_color).apply();
	}

	@Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // START_NOT_STICKY means the system does not recreate the service after killing it.
        return START_NOT_STICKY;
    }

	@Override
    public void onTaskRemoved(Intent rootIntent) {
        // Stops the service when the app's task is removed; the 100 ms sleep blocks the calling
        // thread briefly before the superclass call.
        stopSelf();

        try {
            Thread.sleep(100);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

        super.onTaskRemoved(rootIntent);
    }

	@Override
    public void onDestroy() {
        super.onDestroy();
		// Clears the pending visibility runnable so the loop stops once the window is gone.
		handler.removeCallbacksAndMessages(null);
		if (mFloatingView != null) {
			mWindowManager.removeView(mFloatingView);
		}
    }


	//Init modMenu

	private void modMenu() {

		// Names come from native code; each becomes a switch label and the same string is passed
		// back when that switch changes.
		String[] patch_list = getTALVIREL_Data();

		for(int i = 0; i < patch_list.length; i++){
			// The anonymous SW captures the name in its mod field so OnWrite can report which
			// entry changed.
			addSwitch(patch_list[i], new SW(patch_list[i]) {
				@Override
				public void OnWrite(boolean value) {
					switchTALVIREL_Mod(mod,value);
				}
			});
		}

		// Added after the loop so the settings and open buttons sit below every switch.
		patches.addView(mButtonPanel);
	}

	private void addSwitch(String text, SW listner) {
		// Uses the service itself as context, while the other views use getBaseContext.
		Switch switchView = new Switch(this);
		switchView.setText(text);
		switchView.setTextColor(Color.WHITE);
		switchView.setPadding(6,0,0,20);

		// Fires on every checked change; nothing is called at creation because the switch starts
		// unchecked and setChecked is never used.
		switchView.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton _switch, boolean value) {
				listner.OnWrite(value);
			}
		});
		patches.addView(switchView);
	}

	/**
	 * Holds the name of one entry; each subclass decides what OnWrite does with the new state.
	 */
	private abstract class SW {
		String mod;
		public SW(String mod){
			this.mod=mod;
		}
		abstract void OnWrite(boolean value);
	}


	/**
	 * True when the overlay is not built yet or the collapsed icon is the visible panel.
	 */
	private boolean isViewCollapsed() {

		return mFloatingView == null || mCollapsed.getVisibility() == View.VISIBLE;
	}

	/**
	 * Each call returns a fresh listener whose drag state is kept in its own fields.
	 */
	private View.OnTouchListener onTouchListener() {
		return new View.OnTouchListener() {
			final View collapsedView = mCollapsed;
			final View expandedView = mExpandet;


			private int initialX;
			private int initialY;
			private float initialTouchX;
			private float initialTouchY;

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {

					// Records the window offset and finger position in raw screen coordinates, so
					// later deltas do not depend on the view moving under the finger.
					case MotionEvent.ACTION_DOWN:
						initialX = params.x;
						initialY = params.y;
						initialTouchX = event.getRawX();
						initialTouchY = event.getRawY();
						return true;

					case MotionEvent.ACTION_UP:
						int Xdiff = (int) (event.getRawX() - initialTouchX);
						int Ydiff = (int) (event.getRawY() - initialTouchY);

						// A release close to the press point counts as a tap
						if (Math.abs(Xdiff) < 10 && Math.abs(Ydiff) < 10) {
							// Only a collapsed menu is expanded; e.g. a release 5 px right and 3
							// px down of the press counts as a tap, while 12 px does not.
							if (isViewCollapsed()) {
								collapsedView.setVisibility(View.GONE);
								expandedView.setVisibility(View.VISIBLE);
							}
						}
						return true;

					case MotionEvent.ACTION_MOVE:

						// Moves by the finger's travel since ACTION_DOWN, e.g. start x 0 and a
						// finger moving from 200 to 260 gives params.x 60.
						params.x = initialX + (int) (event.getRawX() - initialTouchX);
						params.y = initialY + (int) (event.getRawY() - initialTouchY);

						mWindowManager.updateViewLayout(mFloatingView, params);

						return true;
				}
				// Other actions, such as cancel, are not consumed.
				return false;
			}
		};
	}

	private void loadPrefs() {
		SharedPreferences mPrefs = getApplicationContext().getSharedPreferences("mod_menu", Context.MODE_PRIVATE);
		editor = mPrefs.edit();
		// Default 0xff212121 equals Color.argb(255, 33, 33, 33), matching the channel defaults
		// below.
		background_color = mPrefs.getInt("background_color",0xff212121);
		curent_icon = mPrefs.getFloat("current_background",1.0f);
		alpha = mPrefs.getInt("current_progress_alpha",255);
		red = mPrefs.getInt("current_progress_red",33);
		green = mPrefs.getInt("current_progress_green",33);
		blue = mPrefs.getInt("current_progress_blue",33);
		// Default 10 is the top of the opacity bar's range.
		mProgress_icon = mPrefs.getInt("current_progress_icon",10);
	}

	/**
	 * Implemented in native code through JNI; receives the switch label and its new checked state.
	 */
	private native void switchTALVIREL_Mod(String patch_name, boolean state);

	/**
	 * Native source of the switch labels, read once in modMenu.
	 */
	private native String[] getTALVIREL_Data();

	/**
	 * Native builder of the Intent started by the open button.
	 */
	private native Intent createIIntent();

	/**
	 * Native entry point called at the end of onCreate.
	 */
	private native String[] startTALVIRELMod();
}
