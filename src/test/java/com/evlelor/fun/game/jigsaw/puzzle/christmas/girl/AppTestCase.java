package com.evlelor.fun.game.jigsaw.puzzle.christmas.girl;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.time.Duration;

/**
 * Every test runs on this one set-up, so that the native library loads into one sandbox. Tasks run
 * on the calling thread; their results come when the main looper is idled.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {
	static final String PACKAGE = "com.evlelor.fun.game.jigsaw.puzzle.christmas.girl";

	@Before
	public void cleanHost() {
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		for (String path : new String[] { "/data/data/" + PACKAGE, "/sdcard/pz", "/sdcard/totopz" }) {
			delete(new File(path));
		}
	}

	static void delete(File file) {
		File[] children = file.listFiles();
		if (children != null) {
			for (File child : children) {
				delete(child);
			}
		}
		file.delete();
	}

	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The screen is left for 5 s, then shown again for 1 s. */
	static void leaveAndComeBack(ActivityController<?> controller) {
		controller.pause().stop();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
		controller.restart().resume();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
	}
}
