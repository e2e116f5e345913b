/*
 * Application subclass holding process-wide settings: slide and push modes, two sound switches, an
 * image count and an ad unit ID constant.
 */
package com.evlelor.fun.game.jigsaw.puzzle.christmas.girl;

import android.app.Application;

public class AppValues extends Application {
	public int slideMode = 1;
	public int pushMode = 1;

	// Sound
	public boolean gameSoundOn = true;
	public boolean backgroundSoundOn = true;

	// Game Logic
	public int totalImages = 100;

	public static final String AID = "YOUR_ADMOB_AD_UNIT_ID";

}
