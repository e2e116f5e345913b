package com.evlelor.fun.game.jigsaw.puzzle.christmas.girl;

import android.util.Log;

/**
 * Verbose log lines of the game, all under one tag.
 */
public class MyLog {
	static final String TAG = "Puzzle";

	public static void v(String msg) {
		Log.v(TAG, msg);
	}
}
