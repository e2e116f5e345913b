/*
 * Tests Slide Mode on picture 1, served by the PictureServer rule. Moves are driven by tapping
 * board cells through the activity's touch handling. The tests cover a shuffle that stays
 * solvable, single slides and their sound and step count, a solve that saves records and unlocks
 * the next picture, and a clock that keeps running across a leave and return. They also cover
 * saving a cached picture from its exact bytes and a settings change that rebuilds the grid.
 */
package com.evlelor.fun.game.jigsaw.puzzle.christmas.girl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.ImageView;
import android.widget.Spinner;

import org.junit.Rule;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class PushTest extends AppTestCase {
	@Rule
	public PictureServer server = new PictureServer();

	static PTPushActivity openPicture1() {
		return PictureTest.openPicture1(ListPushActivity.class, PTPushActivity.class);
	}

	/**
	 * Touches the center of cell (x, y): the left edge of column x is border + startX + eachWidth
	 * * x, plus half a cell; y also adds barHeight. For example, with startX 0 and eachWidth 100,
	 * column 2 is hit at border + 250. A DOWN and an UP are sent at the same point.
	 */
	static void tap(PTPushActivity puzzle, int x, int y) {
		float touchX = PTPushActivity.border + puzzle.startX + puzzle.eachWidth * x + puzzle.eachWidth / 2f;
		float touchY = PTPushActivity.barHeight + PTPushActivity.border + puzzle.startY + puzzle.eachHeight * y
				+ puzzle.eachHeight / 2f;
		for (int action : new int[] { MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP }) {
			long now = SystemClock.uptimeMillis();
			puzzle.dispatchTouchEvent(MotionEvent.obtain(now, now, action, touchX, touchY, 0));
		}
	}

	@Test
	public void startShufflesIntoASolvableBoard() {
		PTPushActivity puzzle = openPicture1();
		puzzle.btnStart.performClick();
		idle();
		// One second passes on the main looper with no slide, so the clock reads 00:01 while the
		// steps stay at 0.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertEquals("0 Steps", puzzle.resultMovesTV.getText().toString());
		assertEquals("00:01", puzzle.resultTimeTV.getText().toString());
		// Each slide is one swap with the empty cell and moves that cell one step, so a solvable
		// board has as many inversions, by parity, as the empty cell's distance from its corner.
		List<Bitmap> solved = new ArrayList<>();
		List<Bitmap> board = new ArrayList<>();
		for (int y = 0; y < 4; y++) {
			solved.addAll(Arrays.asList(puzzle.resultBPs[y]));
			board.addAll(Arrays.asList(puzzle.cutBPs[y]));
		}
		assertTrue(!board.equals(solved));
		int inversions = 0;
		for (int i = 0; i < 16; i++) {
			for (int j = i + 1; j < 16; j++) {
				inversions += solved.indexOf(board.get(i)) > solved.indexOf(board.get(j)) ? 1 : 0;
			}
		}
		int empty = board.indexOf(null);
		// The empty cell's row is empty / 4 and its column is empty % 4; its distance from the
		// bottom-right cell is (3 - row) + (3 - col). For example, empty = 5 gives row 1, col 1,
		// distance 4, so the inversion count must be even.
		assertEquals((3 - empty / 4 + 3 - empty % 4) % 2, inversions % 2);
	}

	@Test
	public void slidingTheTilesBackSolvesAndUnlocks() {
		PTPushActivity puzzle = openPicture1();
		// Before Start the picture loads in order, with the bottom-right cell empty.
		assertNull(puzzle.cutBPs[3][3]);
		Bitmap tile = puzzle.cutBPs[3][2];
		// Cell (0,0) is not next to the empty cell, so the tap moves nothing and adds no step.
		tap(puzzle, 0, 0);
		assertEquals(0, puzzle.totalMoves);

		// Cell (2,3) is next to the empty (3,3), so its tile moves there and its old view is left
		// showing no bitmap.
		tap(puzzle, 2, 3);
		assertEquals("1 Steps", puzzle.resultMovesTV.getText().toString());
		assertEquals(tile, puzzle.cutBPs[3][3]);
		assertNull(((BitmapDrawable) puzzle.iVs[3][2].getDrawable()).getBitmap());
		assertTrue(shadowOf(puzzle.soundPool).wasResourcePlayed(R.raw.slide));
		// Before Start the loaded tiles are in order: sliding one back solves nothing.
		tap(puzzle, 3, 3);
		assertFalse(puzzle.successGame);
		// Slide Mode's 4x4 steps for picture 1 stay 0, so no record was saved.
		assertEquals(0, DragTest.record(1, "d4moves")[0]);

		// A started game, one slide from solved.
		puzzle.btnStart.performClick();
		idle();
		// The board is set to solved, then its last tile is swapped with the empty cell, leaving
		// one slide to finish.
		for (int y = 0; y < 4; y++) {
			puzzle.cutBPs[y] = puzzle.resultBPs[y].clone();
		}
		puzzle.cutBPs[3][3] = puzzle.resultBPs[3][2];
		puzzle.cutBPs[3][2] = null;
		// The tile at (3,3) slides back to (3,2), which completes the picture.
		tap(puzzle, 3, 3);
		assertTrue(shadowOf(puzzle.soundPool).wasResourcePlayed(R.raw.success));
		assertEquals("4x4 Mode New records!!!1 Steps 0 Seconds", ShadowToast.getTextOfLatestToast());
		assertEquals(1, DragTest.record(1, "d4moves")[0]);
		// Only the d4moves record changes; s4moves stays 0.
		assertEquals(0, DragTest.record(1, "s4moves")[0]);
		// Solving picture 1 marks it UNLOCKED and picture 2 CANOPEN, and the list screen is sent
		// RESULT_PZ_SUCCESS.
		assertEquals(PTPushActivity.UNLOCKED, DragTest.record(1, "locked")[0]);
		assertEquals(PTPushActivity.CANOPEN, DragTest.record(2, "locked")[0]);
		assertEquals(ListPushActivity.RESULT_PZ_SUCCESS, shadowOf(puzzle).getResultCode());
	}

	@Test
	public void leavingAndComingBackKeepsTheClockAndThePicture() {
		ActivityController<PTPushActivity> controller = PictureTest.buildPicture1(ListPushActivity.class,
				PTPushActivity.class).setup();
		idle();
		PTPushActivity puzzle = controller.get();
		puzzle.btnStart.performClick();
		idle();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		// The key button opens a dialog showing the picture; its image view is kept so it can be
		// checked after the return.
		puzzle.btnKey.performClick();
		ImageView image = ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.alert_image);
		leaveAndComeBack(controller);
		// The clock reads one second more than before leaving, and the dialog's bitmap is still
		// usable.
		assertEquals("00:02", puzzle.resultTimeTV.getText().toString());
		assertFalse(((BitmapDrawable) image.getDrawable()).getBitmap().isRecycled());
	}

	@Test
	public void aPictureFromTheCacheIsSavedFromItsOwnBytes() throws Exception {
		ListTest.open(ListPushActivity.class);
		// Row 1 is set to 915505, the name of the file copied into CACHE below, so picture 1 is
		// found there with no download.
		DragTest.setRow(1, "915505", 0, 0);
		// The screen opens on picture 2; the Prev button then switches it to picture 1.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), PTPushActivity.class).putExtra("selectid", 2);
		PTPushActivity puzzle = Robolectric.buildActivity(PTPushActivity.class, intent).setup().get();
		idle();
		File first = new File(PictureServer.PICS, "915505.jpg");
		Files.copy(first.toPath(), PictureTest.CACHE.toPath());
		puzzle.btnPtPrev.performClick();
		idle();
		puzzle.btnDownload.performClick();
		// The saved 1.jpg must match the served file byte for byte.
		assertTrue(Arrays.equals(Files.readAllBytes(first.toPath()),
				Files.readAllBytes(new File("/sdcard/totopz/" + PACKAGE + "/1.jpg").toPath())));
	}

	@Test
	public void aNewSizeInSettingsRestartsWithThatGrid() {
		PTPushActivity puzzle = openPicture1();
		puzzle.btnSettings.performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		((Spinner) dialog.findViewById(R.id.gameMode)).setSelection(0);
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		assertEquals(0, ((AppValues) puzzle.getApplication()).pushMode);
		assertEquals(9, puzzle.mainLayout.getChildCount());
		int empty = 0;
		for (Bitmap[] row : puzzle.cutBPs) {
			empty += Arrays.asList(row).indexOf(null) >= 0 ? 1 : 0;
		}
		assertEquals(1, empty);
		// The top-left cell still holds a tile.
		assertNotNull(puzzle.cutBPs[0][0]);
	}
}
