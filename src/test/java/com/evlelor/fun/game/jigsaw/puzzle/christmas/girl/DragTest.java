/*
 * Plays the drag puzzle through touch events against a running picture server and checks the
 * database rows, toasts, sounds and files that result. touch turns a cell index into the screen
 * point at that cell's center, drag sends down, move and up, and solve drags each piece to its
 * target cell. record and setRow read and write rows through MyDatabase, so each test can seed
 * records before opening a picture. start presses Start and then advances the main looper clock by
 * whole seconds, which the timer text checks rely on.
 */
package com.evlelor.fun.game.jigsaw.puzzle.christmas.girl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.WallpaperManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.CheckedTextView;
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

public class DragTest extends AppTestCase {
	/**
	 * A new server is started before each test and stopped after it, so pictures are fetched from
	 * stubs/pics.
	 */
	@Rule
	public PictureServer server = new PictureServer();

	static void touch(PTDragActivity puzzle, int action, int index) {
		// Column is index % cutXs and row is index / cutXs. With cutXs 4, index 6 is column 2, row
		// 1, and the point is the center of that cell after the bar and border offsets.
		float x = PTDragActivity.border + puzzle.startX + puzzle.eachWidth * (index % puzzle.cutXs) + puzzle.eachWidth / 2f;
		float y = PTDragActivity.barHeight + PTDragActivity.border + puzzle.startY
				+ puzzle.eachHeight * (index / puzzle.cutXs) + puzzle.eachHeight / 2f;
		long now = SystemClock.uptimeMillis();
		puzzle.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
	}

	/** Down on one piece, move, and up on another cell (an index past the grid drops below it). */
	static void drag(PTDragActivity puzzle, int from, int to) {
		touch(puzzle, MotionEvent.ACTION_DOWN, from);
		touch(puzzle, MotionEvent.ACTION_MOVE, to);
		touch(puzzle, MotionEvent.ACTION_UP, to);
	}

	/** Drags each piece to its own cell. */
	static void solve(PTDragActivity puzzle) {
		for (int i = 0; i < puzzle.cutBPs.size(); i++) {
			// resultBPS holds the pieces in solved order. The loop finds where the piece for cell
			// i sits now and drags it there only if it is elsewhere.
			int at = puzzle.cutBPs.indexOf(puzzle.resultBPS.get(i));
			if (at != i) {
				drag(puzzle, at, i);
			}
		}
	}

	/**
	 * Each call opens and closes its own MyDatabase and reads the named columns of row id by
	 * column name.
	 */
	static int[] record(int id, String... columns) {
		MyDatabase db = new MyDatabase(RuntimeEnvironment.getApplication());
		Cursor cursor = db.getImageById(id);
		cursor.moveToNext();
		int[] values = new int[columns.length];
		for (int i = 0; i < columns.length; i++) {
			values[i] = cursor.getInt(cursor.getColumnIndexOrThrow(columns[i]));
		}
		cursor.close();
		db.close();
		return values;
	}

	static void setRecord(int s4time, int s4moves) {
		// Row 1 uses the picture key that the server and PictureTest.openPicture1 use.
		setRow(1, "915505", s4time, s4moves);
	}

	/** Writes row id as an unlocked picture with the given key and 4x4 drag record. */
	static void setRow(int id, String key, int s4time, int s4moves) {
		// updateAImage writes every column from Image, so the fields left unset are written as
		// null (name, thumb) or 0 (the other records).
		MyDatabase db = new MyDatabase(RuntimeEnvironment.getApplication());
		Image image = new Image();
		image.id = id;
		image.detail = "detail/" + key + ".jpg";
		image.locked = PTDragActivity.UNLOCKED;
		image.s4time = s4time;
		image.s4moves = s4moves;
		db.updateAImage(image);
		db.close();
	}

	/**
	 * Idling first runs the work posted by Start, and then the clock moves on by the given number
	 * of seconds, so start(puzzle, 1) shows "00:01".
	 */
	static void start(PTDragActivity puzzle, int seconds) {
		puzzle.btnStart.performClick();
		idle();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
	}

	@Test
	public void startShufflesAndRunsTheClock() {
		PTDragActivity puzzle = PictureTest.openPicture1();
		start(puzzle, 1);
		// Solved order compared with the current order: Start must have moved at least one piece.
		assertNotEquals(puzzle.resultBPS, puzzle.cutBPs);
		assertEquals("0 Steps", puzzle.resultMovesTV.getText().toString());
		assertEquals("00:01", puzzle.resultTimeTV.getText().toString());
	}

	@Test
	public void draggingPiecesBackIntoPlaceSolvesAndUnlocks() {
		PTDragActivity puzzle = PictureTest.openPicture1();
		Bitmap first = puzzle.cutBPs.get(0);
		// A drop on the piece's own cell, and one on index 16, past the 16 cells of a 4x4 grid,
		// leave the pieces in place and count no move.
		drag(puzzle, 0, 0);
		drag(puzzle, 0, 16);
		assertEquals(0, puzzle.totalMoves);
		assertSame(first, puzzle.cutBPs.get(0));

		drag(puzzle, 0, 1);
		assertEquals("1 Steps", puzzle.resultMovesTV.getText().toString());
		assertSame(first, puzzle.cutBPs.get(1));
		assertTrue(shadowOf(puzzle.soundPool).wasResourcePlayed(R.raw.slide));
		// Before Start the loaded pieces are in order: putting two back solves nothing.
		drag(puzzle, 1, 0);
		assertFalse(puzzle.successGame);
		// Moves made before Start do not reach the stored record.
		assertEquals(0, record(1, "s4moves")[0]);

		start(puzzle, 0);
		solve(puzzle);
		assertTrue(shadowOf(puzzle.soundPool).wasResourcePlayed(R.raw.success));
		// start(puzzle, 0) advances no time, so the record is stored as 0 seconds along with the
		// final move count.
		assertEquals("4x4 Mode New records!!!" + puzzle.totalMoves + " Steps 0 Seconds",
				ShadowToast.getTextOfLatestToast());
		assertEquals(puzzle.totalMoves, record(1, "s4moves")[0]);
		assertEquals(PTDragActivity.UNLOCKED, record(1, "locked")[0]);
		// Solving row 1 makes row 2 openable through updateNextCanOpen.
		assertEquals(PTDragActivity.CANOPEN, record(2, "locked")[0]);
		assertEquals(ListDragActivity.RESULT_PZ_SUCCESS, shadowOf(puzzle).getResultCode());
		assertTrue(puzzle.btnPtNext.isClickable());
	}

	@Test
	public void aWorseSolveKeepsTheRecordAndABetterOneOverwritesIt() {
		ListTest.open(ListDragActivity.class);
		// A 1 second, 1 move record, which the 2 second solve below does not beat.
		setRecord(1, 1);
		PTDragActivity puzzle = PictureTest.openPicture1();
		start(puzzle, 2);
		solve(puzzle);
		assertTrue(puzzle.successGame);
		// No result code is set when the record is not beaten.
		assertEquals(0, shadowOf(puzzle).getResultCode());
		assertEquals(1, record(1, "s4moves")[0]);

		// A 99 second, 99 move record, which a 1 second solve beats, so both columns are
		// overwritten.
		setRecord(99, 99);
		puzzle = PictureTest.openPicture1();
		start(puzzle, 1);
		solve(puzzle);
		assertTrue(puzzle.successGame);
		assertEquals(puzzle.totalMoves, record(1, "s4moves")[0]);
		assertEquals(1, record(1, "s4time")[0]);
	}

	@Test
	public void prevNextAndRandomLoadOtherLevels() {
		PTDragActivity puzzle = PictureTest.openPicture1();
		// Previous, Next and Random stay inactive until the picture is solved.
		assertFalse(puzzle.btnPtPrev.isClickable());
		assertFalse(puzzle.btnPtNext.isClickable());
		assertFalse(puzzle.btnRandom.isClickable());
		start(puzzle, 0);
		solve(puzzle);

		puzzle.btnPtNext.performClick();
		idle();
		assertEquals(2, puzzle.selectImage.id);
		assertEquals("0 Steps", puzzle.resultMovesTV.getText().toString());
		// The detail image of picture 2 was fetched and cached under the package's local folder.
		assertTrue(new File("/sdcard/pz/local/" + PACKAGE + "/2.detail").exists());
		assertTrue(puzzle.btnPtPrev.isClickable());
		assertTrue(puzzle.btnRandom.isClickable());
		puzzle.btnPtPrev.performClick();
		idle();
		assertEquals(1, puzzle.selectImage.id);
		puzzle.btnRandom.performClick();
		idle();
		// Only rows 1 and 2 are unlocked or openable after the solve, so Random can only pick one
		// of them.
		assertTrue(puzzle.selectImage.id == 1 || puzzle.selectImage.id == 2);
		assertEquals(puzzle.selectId, puzzle.selectImage.id);
	}

	@Test
	public void nextAfterTheLastPictureTakesNoPictureForIt() {
		ListTest.open(ListDragActivity.class);
		// Row 100 is written as unlocked, so Next is active, but no row 101 exists to load.
		setRow(100, "1894290", 0, 0);
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), PTDragActivity.class).putExtra("selectid", 100);
		PTDragActivity puzzle = Robolectric.buildActivity(PTDragActivity.class, intent).setup().get();
		idle();
		assertTrue(puzzle.btnPtNext.isClickable());
		puzzle.btnPtNext.performClick();
		idle();
		assertFalse(new File("/sdcard/pz/local/" + PACKAGE + "/101.detail").exists());
		assertEquals("Need network support.", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void leavingAndComingBackKeepsTheClockAndThePicture() {
		ActivityController<PTDragActivity> controller = PictureTest.buildPicture1(ListDragActivity.class,
				PTDragActivity.class).setup();
		idle();
		PTDragActivity puzzle = controller.get();
		start(puzzle, 1);
		puzzle.btnKey.performClick();
		ImageView image = ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.alert_image);
		// One second of play before leaving, five seconds away and one second back reads "00:02",
		// so the time away is not counted.
		leaveAndComeBack(controller);
		assertEquals("00:02", puzzle.resultTimeTV.getText().toString());
		assertFalse(((BitmapDrawable) image.getDrawable()).getBitmap().isRecycled());
		puzzle.btnKey.performClick();
		// The Key dialog is built again after the return, not reused.
		assertNotSame(image, ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.alert_image));
	}

	@Test
	public void keyShowsTheWholePicture() {
		PTDragActivity puzzle = PictureTest.openPicture1();
		puzzle.btnKey.performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Point", shadowOf(dialog).getTitle().toString());
		ImageView image = dialog.findViewById(R.id.alert_image);
		assertSame(puzzle.thisBP, ((BitmapDrawable) image.getDrawable()).getBitmap());
	}

	@Test
	public void settingsChangeTheGridAndTheSound() {
		PTDragActivity puzzle = PictureTest.openPicture1();
		start(puzzle, 1);
		puzzle.btnSettings.performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		CheckedTextView sound = dialog.findViewById(R.id.gameSound);
		assertTrue(sound.isChecked());
		sound.performClick();
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		// The same size keeps the game running.
		assertEquals(16, puzzle.mainLayout.getChildCount());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		// One second from start plus one second of idling, with the grid size unchanged, reads
		// "00:02".
		assertEquals("00:02", puzzle.resultTimeTV.getText().toString());
		assertFalse(((AppValues) puzzle.getApplication()).gameSoundOn);
		drag(puzzle, 0, 1);
		// With the sound setting off, the drag plays no slide sound.
		assertFalse(shadowOf(puzzle.soundPool).wasResourcePlayed(R.raw.slide));

		puzzle.btnSettings.performClick();
		dialog = ShadowAlertDialog.getLatestAlertDialog();
		((Spinner) dialog.findViewById(R.id.gameMode)).setSelection(0);
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		assertEquals(0, ((AppValues) puzzle.getApplication()).slideMode);
		assertEquals(9, puzzle.mainLayout.getChildCount());
		assertEquals("0 Steps", puzzle.resultMovesTV.getText().toString());
	}

	@Test
	public void anUnlockedPictureCanBeSavedAndSetAsWallpaper() throws Exception {
		PTDragActivity puzzle = PictureTest.openPicture1();
		// Saving and setting the wallpaper are inactive until the picture is solved.
		assertFalse(puzzle.btnDownload.isClickable());
		assertFalse(puzzle.btnWallpaper.isClickable());
		start(puzzle, 0);
		solve(puzzle);
		assertTrue(puzzle.btnDownload.isClickable());

		puzzle.btnDownload.performClick();
		String folder = "/sdcard/totopz/" + PACKAGE + "/";
		assertEquals("File Has saved to " + folder, ShadowToast.getTextOfLatestToast());
		// The saved 1.jpg must be byte-equal to the served picture, not a re-encoded bitmap.
		byte[] picture = Files.readAllBytes(new File(PictureServer.PICS, "915505.jpg").toPath());
		assertTrue(java.util.Arrays.equals(picture, Files.readAllBytes(new File(folder + "1.jpg").toPath())));

		puzzle.btnWallpaper.performClick();
		assertEquals("Have Set Wallpaper!", ShadowToast.getTextOfLatestToast());
		Bitmap wallpaper = shadowOf(WallpaperManager.getInstance(puzzle)).getBitmap(WallpaperManager.FLAG_SYSTEM);
		// The wallpaper bitmap is scaled to the screen height.
		assertEquals(puzzle.screenHeight, wallpaper.getHeight());

		// Picture 2 then comes from its cache, and is saved from its own bytes.
		setRow(2, "910564", 0, 0);
		File second = new File(PictureServer.PICS, "910564.jpg");
		// The copy puts picture 2 into its cache before Next, so the later compare shows that
		// saving uses those cached bytes.
		Files.copy(second.toPath(), new File("/sdcard/pz/local/" + PACKAGE + "/2.detail").toPath());
		puzzle.btnPtNext.performClick();
		idle();
		puzzle.btnDownload.performClick();
		assertTrue(java.util.Arrays.equals(Files.readAllBytes(second.toPath()),
				Files.readAllBytes(new File(folder + "2.jpg").toPath())));
	}
}
