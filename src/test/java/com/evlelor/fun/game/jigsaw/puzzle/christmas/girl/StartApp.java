/*
 * Walks the app's start the way a user would and prints each screen: the launcher activity, the
 * Drag Mode list with each picture's lock state and best 4x4 time and steps, then the puzzle for
 * the first row. The puzzle line gives its piece count and picture size, and says whether the
 * bytes came from the picture server or from the cache.
 */
package com.evlelor.fun.game.jigsaw.puzzle.christmas.girl;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/**
 * The app's start under Robolectric (start.sh): MainActivity through its launcher entry, then the
 * Drag Mode list and its first picture from the picture server. It prints what each screen shows.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {
	@Test
	public void start() {
		// Async tasks run at once on the calling thread, so the list and picture loads finish
		// before their results are printed.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		// The package manager's launch intent names the activity the launcher would open.
		Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage(AppTestCase.PACKAGE);
		MainActivity main = Robolectric.buildActivity(MainActivity.class, launcher).setup().get();
		System.out.println(launcher.getComponent().getShortClassName() + " running, resumed: "
				+ !main.isFinishing() + "; buttons Drag Mode, Slide Mode, More Games");
		main.btnDragMode.performClick();
		// The list is built from the intent the Drag Mode click started, as the app would start
		// it.
		ListDragActivity list = Robolectric.buildActivity(ListDragActivity.class,
				shadowOf(main).getNextStartedActivity()).setup().get();
		AppTestCase.idle();
		System.out.println(list.txtTitle.getText() + " " + list.txtPageInfo.getText());
		for (Image image : list.images) {
			System.out.println("  " + image.id + " " + image.name + " locked=" + image.locked + " drag 4x4 best "
					+ list.formatTime(image.s4time) + " " + image.s4moves + " Steps");
		}
		list.listView.performItemClick(null, 0, 0);
		PTDragActivity puzzle = Robolectric.buildActivity(PTDragActivity.class,
				shadowOf(list).getNextStartedActivity()).setup().get();
		AppTestCase.idle();
		// A positive length is the byte count just downloaded; anything else means the picture
		// came from the cache.
		System.out.println("Puzzle " + puzzle.selectId + ": " + puzzle.mainLayout.getChildCount() + " pieces of "
				+ puzzle.picWidth + "x" + puzzle.picHeight + " picture, "
				+ (puzzle.length > 0 ? puzzle.length + " bytes from the picture server" : "from the cache"));
	}
}
