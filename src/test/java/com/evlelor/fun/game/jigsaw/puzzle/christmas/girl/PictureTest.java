/*
 * Tests that picture 1 is fetched once from the local picture server, kept in CACHE, and read from
 * there afterwards. They also check that a download interrupted by a stop is thrown away and
 * fetched again, and that with neither server nor cache the screen stops after four attempts and
 * shows no pieces. Each test reaches the puzzle the way the app does: a click on the first row of
 * a list screen starts the puzzle activity, and that activity is built from the intent the click
 * sent.
 */
package com.evlelor.fun.game.jigsaw.puzzle.christmas.girl;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.ListView;

import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.concurrent.atomic.AtomicInteger;

public class PictureTest extends AppTestCase {
	/**
	 * Where picture 1's bytes are stored after a download; the tests compare its length with the
	 * served file's length.
	 */
	static final File CACHE = new File("/sdcard/pz/local/" + PACKAGE + "/1.detail");

	/** Picture 1 opened from a list screen, as the app opens it. */
	static <T extends Activity> T openPicture1(Class<? extends Activity> listScreen, Class<T> puzzleScreen) {
		// setup takes the activity through its start, and idle() then lets the picture load it
		// began run, so callers get a screen that already holds its pieces.
		ActivityController<T> puzzle = buildPicture1(listScreen, puzzleScreen).setup();
		idle();
		return puzzle.get();
	}

	static <T extends Activity> ActivityController<T> buildPicture1(Class<? extends Activity> listScreen,
			Class<T> puzzleScreen) {
		Activity list = ListTest.open(listScreen);
		((ListView) list.findViewById(R.id.list)).performItemClick(null, 0, 0);
		// The intent the list click started is the one used here, so the puzzle gets the same
		// extras the app would pass; it comes back not yet set up, so a caller can act first.
		return Robolectric.buildActivity(puzzleScreen, shadowOf(list).getNextStartedActivity());
	}

	static PTDragActivity openPicture1() {
		return openPicture1(ListDragActivity.class, PTDragActivity.class);
	}

	@Test
	public void picture1ComesFromTheServerThenFromTheCache() throws Exception {
		// The server is stopped before the second open, so that open can only succeed from CACHE.
		HttpServer server = PictureServer.start();
		PTDragActivity puzzle;
		try {
			puzzle = openPicture1();
		} finally {
			server.stop(0);
		}
		long size = new File(PictureServer.PICS, "915505.jpg").length();
		assertEquals(size, puzzle.length);
		assertEquals(size, CACHE.length());
		assertEquals(puzzle.cutXs * puzzle.cutYs, puzzle.mainLayout.getChildCount());

		PTDragActivity again = openPicture1();
		// A length of -1 means nothing was downloaded this time; the picture came from CACHE.
		assertEquals(-1, again.length);
		// 16 pieces is the 4x4 grid, the same count the first open produced.
		assertEquals(16, again.mainLayout.getChildCount());
	}

	@Test
	public void aDownloadCutShortByStopIsNotKeptAndIsTriedAgain() throws Exception {
		// The controller is built without setup, so the puzzle object already exists when the
		// server hook below sets its flag on the first request.
		ActivityController<PTDragActivity> controller = buildPicture1(ListDragActivity.class, PTDragActivity.class);
		PTDragActivity puzzle = controller.get();
		AtomicInteger requests = new AtomicInteger();
		// The screen stops while the first answer comes: onStop sets this flag.
		HttpServer server = PictureServer.start(() -> {
			if (requests.getAndIncrement() == 0) {
				puzzle.stopDownloading = true;
			}
		});
		try {
			controller.setup();
			idle();
		} finally {
			server.stop(0);
		}
		// Two requests: the first, cut short, and the retry.
		assertEquals(2, requests.get());
		// CACHE holds the complete file, not the part read before the stop.
		assertEquals(new File(PictureServer.PICS, "915505.jpg").length(), CACHE.length());
		assertEquals(16, puzzle.mainLayout.getChildCount());
	}

	@Test
	public void withNoServerAndNoCacheItGivesUpAfterFourTries() {
		ListDragActivity list = ListTest.open(ListDragActivity.class);
		AtomicInteger tries = new AtomicInteger();
		// Each async task is counted and run at once; with no server running, every attempt fails.
		ShadowPausedAsyncTask.overrideExecutor(task -> {
			tries.incrementAndGet();
			task.run();
		});
		list.listView.performItemClick(null, 0, 0);
		PTDragActivity puzzle = Robolectric.buildActivity(PTDragActivity.class,
				shadowOf(list).getNextStartedActivity()).setup().get();
		idle();
		assertEquals(1, puzzle.selectImage.id);
		assertEquals(4, tries.get());
		assertEquals("Need network support.", ShadowToast.getTextOfLatestToast());
		assertEquals(0, puzzle.mainLayout.getChildCount());
	}
}
