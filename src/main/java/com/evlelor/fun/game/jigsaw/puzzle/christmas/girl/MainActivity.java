/*
 * Start screen: goes full screen, starts Chartboost with the delegate inherited from BaseActivity,
 * then wires three buttons that open ListDragActivity, ListPushActivity and MoreGamesActivity. The
 * Back key opens a yes/no dialog whose YES ends the process. Chartboost lifecycle forwarding and
 * the scheduled full-screen ads come from BaseActivity.
 */
package com.evlelor.fun.game.jigsaw.puzzle.christmas.girl;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import com.chartboost.sdk.Chartboost;
import com.chartboost.sdk.Libraries.CBLogging;

public class MainActivity extends BaseActivity {
	ImageView btnDragMode, btnSlideMode, btnMoreGames;
	/**
	 * Id passed to showDialog and matched in onCreateDialog for the exit dialog.
	 */
	static final int DIALOG = 1;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Must run before setContentView, because requestWindowFeature throws once content has
		// been added.
		fullScreen();
		// Chartboost is started and given the delegate here, before onStart, where BaseActivity
		// posts the first interstitial.
		Chartboost.startWithAppId(this, CHARTBOOST_APPID, CHARTBOOST_SIGID);
        Chartboost.setLoggingLevel(CBLogging.Level.ALL);
        Chartboost.setDelegate(delegate);
        Chartboost.onCreate(this);

		setContentView(R.layout.main_activity);
		// init needs the layout set first; otherwise findViewById returns null and
		// setOnClickListener throws.
		init();

	}

	public void init() {
		btnDragMode = (ImageView) findViewById(R.id.btn_drag_mode);
		btnDragMode.setOnClickListener(onClickListener);

		btnSlideMode = (ImageView) findViewById(R.id.btn_slide_mode);
		btnSlideMode.setOnClickListener(onClickListener);

		btnMoreGames = (ImageView) findViewById(R.id.btn_more_games);
		btnMoreGames.setOnClickListener(onClickListener);

	}

	View.OnClickListener onClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			Intent intent = null;
			// Each button id opens one screen; any other id does nothing.
			switch (v.getId()) {
			case R.id.btn_drag_mode:
				intent = new Intent(MainActivity.this, ListDragActivity.class);
				MainActivity.this.startActivity(intent);
				break;
			case R.id.btn_slide_mode:
				intent = new Intent(MainActivity.this, ListPushActivity.class);
				MainActivity.this.startActivity(intent);
				break;
			case R.id.btn_more_games:
				intent = new Intent(MainActivity.this, MoreGamesActivity.class);
				MainActivity.this.startActivity(intent);
				break;
			
			}

		}
	};
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result = false;
		switch (keyCode) {
		// Consuming Back here skips the default handling, including BaseActivity.onBackPressed;
		// the exit dialog takes its place.
		case KeyEvent.KEYCODE_BACK:
			showDialog(DIALOG);
			result = true;
			break;
		default:
			result = super.onKeyDown(keyCode, event);
			break;
		}
		return result;
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog = null;
		switch (id) {
		case DIALOG:
			dialog = new AlertDialog.Builder(this)
					.setTitle(R.string.app_name)
					.setMessage("Really want to exit game?")
					.setPositiveButton("YES", new Dialog.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							// Ends the whole process, so lifecycle callbacks such as
							// BaseActivity.onDestroy do not run.
							System.exit(0);
						}
					})
					.setNegativeButton("NO", new Dialog.OnClickListener() {
						// NO does nothing beyond the dismissal that AlertDialog performs on any
						// button.
						@Override
						public void onClick(DialogInterface dialog, int which) {
						}
					}).create();
			break;
		default:
			dialog = super.onCreateDialog(id);
			break;
		}
		return dialog;
	}

	/**
	 * Hides the title bar and the status bar; onCreate calls it before setContentView.
	 */
	void fullScreen(){
	       noTitle(); noStatus();
	   }

	    void noStatus(){
	       getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
	   }
	 
	   void noTitle(){
	       requestWindowFeature(Window.FEATURE_NO_TITLE);
	   }

}
