/*
 * Settings screen for choosing one animation from seven rows, each with a tick image. initViews
 * hides every tick, reads the stored choice under key "Animation" in the "pref" shared preferences
 * and shows the matching tick. Each row's click listener then shows its own tick, hides the other
 * six and saves its name. The default "0" counts as None, and the names are matched ignoring case.
 */
package apptools.icallscreen.icallscreen;

import android.annotation.SuppressLint;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import unnamed.BaseActivity;

public class Activity_Animation extends BaseActivity {

	Toolbar toolbar;

	/**
	 * One clickable row per choice, paired in order with the tick images below.
	 */
	RelativeLayout noneLayout;
	RelativeLayout zoomLayout;
	RelativeLayout blinkLayout;
	RelativeLayout rotateLayout;
	RelativeLayout bounceLayout;
	RelativeLayout fadeLayout;
	RelativeLayout slideLayout;

	ImageView noneTick;
	ImageView zoomTick;
	ImageView blinkTick;
	ImageView rotateTick;
	ImageView bounceTick;
	ImageView fadeTick;
	ImageView slideTick;

	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_animation);

		toolbar = (Toolbar) findViewById(R.id.tool_bar);
		// The toolbar becomes the action bar, so the up arrow enabled below appears in it and
		// reports android.R.id.home.
		setSupportActionBar(toolbar);

		toolbar.setTitleTextColor(Color.parseColor("#ffffff"));
		toolbar.setTitle("Animation");

		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setHomeButtonEnabled(true);

		initViews();
	}

	private void initViews() {

		noneLayout = (RelativeLayout) findViewById(R.id.lout_animation1);
		zoomLayout = (RelativeLayout) findViewById(R.id.lout_animation2);
		blinkLayout = (RelativeLayout) findViewById(R.id.lout_animation3);
		rotateLayout = (RelativeLayout) findViewById(R.id.lout_animation4);
		bounceLayout = (RelativeLayout) findViewById(R.id.lout_animation5);
		fadeLayout = (RelativeLayout) findViewById(R.id.lout_animation6);
		slideLayout = (RelativeLayout) findViewById(R.id.lout_animation8);

		noneTick = (ImageView) findViewById(R.id.none_tick);
		zoomTick = (ImageView) findViewById(R.id.zoom_tick);
		blinkTick = (ImageView) findViewById(R.id.blink_tick);
		rotateTick = (ImageView) findViewById(R.id.rotate_tick);
		bounceTick = (ImageView) findViewById(R.id.bounce_tick);
		fadeTick = (ImageView) findViewById(R.id.fade_tick);
		slideTick = (ImageView) findViewById(R.id.slide_tick);

		// Hiding every tick first means a stored value that matches no branch leaves none shown.
		noneTick.setVisibility(View.GONE);
		zoomTick.setVisibility(View.GONE);
		blinkTick.setVisibility(View.GONE);
		rotateTick.setVisibility(View.GONE);
		bounceTick.setVisibility(View.GONE);
		fadeTick.setVisibility(View.GONE);
		slideTick.setVisibility(View.GONE);

		// Each branch reads the preference again; a missing key yields "0", which selects None.
		if (loadAnimation("Animation").equalsIgnoreCase("0")
				|| loadAnimation("Animation").equalsIgnoreCase("None")) {
			noneTick.setVisibility(View.VISIBLE);
			zoomTick.setVisibility(View.GONE);
			blinkTick.setVisibility(View.GONE);
			rotateTick.setVisibility(View.GONE);
			bounceTick.setVisibility(View.GONE);
			fadeTick.setVisibility(View.GONE);
			slideTick.setVisibility(View.GONE);
		} else if (loadAnimation("Animation").equalsIgnoreCase("Zoom")) {
			noneTick.setVisibility(View.GONE);
			zoomTick.setVisibility(View.VISIBLE);
			blinkTick.setVisibility(View.GONE);
			rotateTick.setVisibility(View.GONE);
			bounceTick.setVisibility(View.GONE);
			fadeTick.setVisibility(View.GONE);
			slideTick.setVisibility(View.GONE);
		} else if (loadAnimation("Animation").equalsIgnoreCase("Blink")) {
			noneTick.setVisibility(View.GONE);
			zoomTick.setVisibility(View.GONE);
			blinkTick.setVisibility(View.VISIBLE);
			rotateTick.setVisibility(View.GONE);
			bounceTick.setVisibility(View.GONE);
			fadeTick.setVisibility(View.GONE);
			slideTick.setVisibility(View.GONE);
		} else if (loadAnimation("Animation").equalsIgnoreCase("Rotate")) {
			noneTick.setVisibility(View.GONE);
			zoomTick.setVisibility(View.GONE);
			blinkTick.setVisibility(View.GONE);
			rotateTick.setVisibility(View.VISIBLE);
			bounceTick.setVisibility(View.GONE);
			fadeTick.setVisibility(View.GONE);
		} else if (loadAnimation("Animation").equalsIgnoreCase("Bounce")) {
			noneTick.setVisibility(View.GONE);
			zoomTick.setVisibility(View.GONE);
			blinkTick.setVisibility(View.GONE);
			rotateTick.setVisibility(View.GONE);
			bounceTick.setVisibility(View.VISIBLE);
			fadeTick.setVisibility(View.GONE);
			slideTick.setVisibility(View.GONE);
		} else if (loadAnimation("Animation").equalsIgnoreCase("Fade")) {
			noneTick.setVisibility(View.GONE);
			zoomTick.setVisibility(View.GONE);
			blinkTick.setVisibility(View.GONE);
			rotateTick.setVisibility(View.GONE);
			bounceTick.setVisibility(View.GONE);
			fadeTick.setVisibility(View.VISIBLE);
			slideTick.setVisibility(View.GONE);
		} else if (loadAnimation("Animation").equalsIgnoreCase("Sequential")) {
			noneTick.setVisibility(View.GONE);
			zoomTick.setVisibility(View.GONE);
			blinkTick.setVisibility(View.GONE);
			rotateTick.setVisibility(View.GONE);
			bounceTick.setVisibility(View.GONE);
			fadeTick.setVisibility(View.GONE);
			slideTick.setVisibility(View.GONE);
		} else if (loadAnimation("Animation").equalsIgnoreCase("Slide")) {
			noneTick.setVisibility(View.GONE);
			zoomTick.setVisibility(View.GONE);
			blinkTick.setVisibility(View.GONE);
			rotateTick.setVisibility(View.GONE);
			bounceTick.setVisibility(View.GONE);
			fadeTick.setVisibility(View.GONE);
			slideTick.setVisibility(View.VISIBLE);
		}

		noneLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				noneTick.setVisibility(View.VISIBLE);
				zoomTick.setVisibility(View.GONE);
				blinkTick.setVisibility(View.GONE);
				rotateTick.setVisibility(View.GONE);
				bounceTick.setVisibility(View.GONE);
				fadeTick.setVisibility(View.GONE);
				slideTick.setVisibility(View.GONE);

				// The saved strings match the names tested above, so the choice is restored on the
				// next visit.
				saveAnimation("Animation", "None");
			}
		});

		zoomLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				noneTick.setVisibility(View.GONE);
				zoomTick.setVisibility(View.VISIBLE);
				blinkTick.setVisibility(View.GONE);
				rotateTick.setVisibility(View.GONE);
				bounceTick.setVisibility(View.GONE);
				fadeTick.setVisibility(View.GONE);
				slideTick.setVisibility(View.GONE);

				saveAnimation("Animation", "Zoom");
			}
		});

		blinkLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				noneTick.setVisibility(View.GONE);
				zoomTick.setVisibility(View.GONE);
				blinkTick.setVisibility(View.VISIBLE);
				rotateTick.setVisibility(View.GONE);
				bounceTick.setVisibility(View.GONE);
				fadeTick.setVisibility(View.GONE);
				slideTick.setVisibility(View.GONE);

				saveAnimation("Animation", "Blink");
			}
		});

		rotateLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				noneTick.setVisibility(View.GONE);
				zoomTick.setVisibility(View.GONE);
				blinkTick.setVisibility(View.GONE);
				rotateTick.setVisibility(View.VISIBLE);
				bounceTick.setVisibility(View.GONE);
				fadeTick.setVisibility(View.GONE);
				slideTick.setVisibility(View.GONE);

				saveAnimation("Animation", "Rotate");
			}
		});

		bounceLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				noneTick.setVisibility(View.GONE);
				zoomTick.setVisibility(View.GONE);
				blinkTick.setVisibility(View.GONE);
				rotateTick.setVisibility(View.GONE);
				bounceTick.setVisibility(View.VISIBLE);
				fadeTick.setVisibility(View.GONE);
				slideTick.setVisibility(View.GONE);

				saveAnimation("Animation", "Bounce");
			}
		});

		fadeLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				noneTick.setVisibility(View.GONE);
				zoomTick.setVisibility(View.GONE);
				blinkTick.setVisibility(View.GONE);
				rotateTick.setVisibility(View.GONE);
				bounceTick.setVisibility(View.GONE);
				fadeTick.setVisibility(View.VISIBLE);
				slideTick.setVisibility(View.GONE);

				saveAnimation("Animation", "Fade");
			}
		});

		slideLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				noneTick.setVisibility(View.GONE);
				zoomTick.setVisibility(View.GONE);
				blinkTick.setVisibility(View.GONE);
				rotateTick.setVisibility(View.GONE);
				bounceTick.setVisibility(View.GONE);
				fadeTick.setVisibility(View.GONE);
				slideTick.setVisibility(View.VISIBLE);

				saveAnimation("Animation", "Slide");
			}
		});

	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		// The up arrow just closes this screen.
		if (item.getItemId() == android.R.id.home) {
			finish();
		}
		return super.onOptionsItemSelected(item);
	}

	/**
	 * Writes animationType under the setting key with commit, which blocks until the write
	 * completes.
	 */
	private void saveAnimation(String setting, String animationType) {

		SharedPreferences pref = getSharedPreferences("pref", MODE_PRIVATE);
		SharedPreferences.Editor editor = pref.edit();

		editor.putString(setting, animationType);
		editor.commit();

	}

	/**
	 * Returns "0" when the setting is missing, which initViews treats the same as None.
	 */
	private String loadAnimation(String setting) {

		SharedPreferences pref = getSharedPreferences("pref", MODE_PRIVATE);
		return pref.getString(setting, "0");
	}

	@Override
	public void onBackPressed() {
		// Closes without calling super, so only finish runs and no custom transition is applied.
		finish();
	}

	@Override
	public void onPause() {
		super.onPause();
	}
}
