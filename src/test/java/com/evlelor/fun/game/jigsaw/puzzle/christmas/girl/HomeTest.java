/*
 * Starts MainActivity from the launcher intent that the manifest declares, and checks its three
 * buttons, the interstitial and video ad requests on first start, the exit confirmation on Back,
 * and the MoreGamesActivity list with its market link. Static ad flags are reset before the test
 * that depends on them, because they keep their values across tests.
 */
package com.evlelor.fun.game.jigsaw.puzzle.christmas.girl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

public class HomeTest extends AppTestCase {

	MainActivity launch() {
		// Resolves the launcher intent, so the test fails if the launcher entry points to another
		// activity.
		Intent launcher = RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage(PACKAGE);
		assertEquals(MainActivity.class.getName(), launcher.getComponent().getClassName());
		return Robolectric.buildActivity(MainActivity.class, launcher).setup().get();
	}

	@Test
	public void homeButtonsStartTheirScreens() {
		MainActivity activity = launch();
		// Parallel arrays: the button at index i must start the screen at index i.
		int[] buttons = { R.id.btn_drag_mode, R.id.btn_slide_mode, R.id.btn_more_games };
		Class<?>[] screens = { ListDragActivity.class, ListPushActivity.class, MoreGamesActivity.class };
		for (int i = 0; i < buttons.length; i++) {
			activity.findViewById(buttons[i]).performClick();
			// getNextStartedActivity takes each started intent in turn, so every click is checked
			// against its own screen.
			assertEquals(screens[i].getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
		}
	}

	@Test
	public void firstStartAsksForAnInterstitialAndRetriesWhenNoneCame() {
		// Both flags are static and could still be true from an earlier test, which would stop the
		// requests checked below.
		BaseActivity.fullADHasShowed = false;
		BaseActivity.videoADHasShowed = false;
		MainActivity activity = launch();
		// The interstitial request is already queued before the looper runs.
		assertTrue(activity.mHandler.hasMessages(BaseActivity.MyHandler.MSG_SHOW_FULLAD));
		idle();
		// The stand-in answered "no ad", and the delegate asked again for 30 s later.
		assertTrue(activity.mHandler.hasMessages(BaseActivity.MyHandler.MSG_SHOW_FULLAD));
		assertTrue(activity.mHandler.hasMessages(BaseActivity.MyHandler.MSG_SHOW_VIDEOAD));
	}

	@Test
	public void backAsksBeforeExitAndNoKeepsTheGame() {
		MainActivity activity = launch();
		// Back opens a dialog instead of finishing the activity.
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		assertEquals("Really want to exit game?", shadowOf(dialog).getMessage().toString());
		// The negative button dismisses the dialog, and the activity keeps running.
		dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		idle();
		assertFalse(dialog.isShowing());
		assertFalse(activity.isFinishing());
	}

	@Test
	public void moreGamesListsTheGamesAndOpensTheirMarketPage() {
		MoreGamesActivity activity = Robolectric.buildActivity(MoreGamesActivity.class).setup().get();
		// setContentView put the ListView as the only child of the content frame.
		ListView list = (ListView) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
		// The test assets hold 3 usable lines in games.txt.
		assertEquals(3, list.getAdapter().getCount());
		TextView row = (TextView) list.getAdapter().getView(0, null, list);
		assertEquals("Snowman Jigsaw", row.getText().toString());
		// That package is not installed, so the tap opens the market page for it.
		list.performItemClick(row, 0, 0);
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
		assertEquals("market://details?id=com.example.games.snowman", intent.getDataString());
	}
}
