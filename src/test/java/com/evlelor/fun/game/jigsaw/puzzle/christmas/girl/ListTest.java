/*
 * Checks both list screens against the pictures database copied on first open. checkList covers
 * paging (5 rows of 100), row images for openable and locked pictures, the delay of a background
 * page load until the looper idles, and the extras sent when an openable row is tapped. A further
 * test writes a record into row 1 and shows that only the drag list displays it after both screens
 * reload on a success result.
 */
package com.evlelor.fun.game.jigsaw.puzzle.christmas.girl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.io.File;

public class ListTest extends AppTestCase {

	/**
	 * Idling lets the background load of the first page finish before the activity is returned.
	 */
	static <T extends Activity> T open(Class<T> screen) {
		T activity = Robolectric.buildActivity(screen).setup().get();
		idle();
		return activity;
	}

	/**
	 * Reads which drawable resource the image view was given.
	 */
	static int resourceOf(View imageView) {
		return shadowOf(((android.widget.ImageView) imageView).getDrawable()).getCreatedFromResId();
	}

	static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	/** Pages, rows and taps of one list screen, on a fresh data folder. */
	static void checkList(Activity activity, Class<?> puzzle, TextView pageInfo, View pageUp, View pageDown,
			ListView list) {
		// The database file must exist and be larger than 3096 bytes once the list screen has
		// opened.
		assertTrue(new File("/data/data/" + PACKAGE + "/databases/pzs.db").length() > 3096);
		assertEquals("1-5 of 100", pageInfo.getText().toString());
		assertFalse(pageUp.isClickable());
		// On the first page, page up is inactive and shows its inactive drawable.
		assertEquals(R.drawable.btn_pageup_c, resourceOf(pageUp));

		View first = list.getAdapter().getView(0, null, list);
		assertEquals("1", text(first, R.id.adpater_level));
		// Row 1 is openable and shows its own thumbnail. Row 2 is locked and shows the generic
		// image with the locked overlay.
		assertEquals(R.drawable.i915505, resourceOf(first.findViewById(R.id.adapter_image)));
		assertEquals(R.drawable.thumb_canopen, resourceOf(first.findViewById(R.id.adpater_out)));
		View second = list.getAdapter().getView(1, null, list);
		assertEquals(R.drawable.puz, resourceOf(second.findViewById(R.id.adapter_image)));
		assertEquals(R.drawable.thumb_locked, resourceOf(second.findViewById(R.id.adpater_out)));

		pageDown.performClick();
		// The page read in the background reaches the list only when the load ends.
		assertEquals("1", text(list.getAdapter().getView(0, null, list), R.id.adpater_level));
		idle();
		assertEquals("6-10 of 100", pageInfo.getText().toString());
		// After idling, the second page starts at level 6.
		assertEquals("6", text(list.getAdapter().getView(0, null, list), R.id.adpater_level));
		pageUp.performClick();
		idle();
		assertEquals("1-5 of 100", pageInfo.getText().toString());

		// Tapping a locked row starts nothing.
		list.performItemClick(second, 1, 1);
		assertNull(shadowOf(activity).getNextStartedActivity());
		list.performItemClick(first, 0, 0);
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(puzzle.getName(), intent.getComponent().getClassName());
		// Row 1 sends its own id and the id after it.
		assertEquals(1, intent.getIntExtra("selectid", 0));
		assertEquals(2, intent.getIntExtra("nextid", 0));
	}

	@Test
	public void dragListShowsPagesAndOpensOpenablePictures() {
		ListDragActivity activity = open(ListDragActivity.class);
		assertEquals("Drag Mode", activity.txtTitle.getText().toString());
		checkList(activity, PTDragActivity.class, activity.txtPageInfo, activity.btnPageUp, activity.btnPageDown,
				activity.listView);
		// Page index 18 plus one page down gives page 19 counted from 0, so the rows are 19 × 5 +
		// 1 = 96 to 100, the last page.
		activity.pageIndex = 18;
		activity.btnPageDown.performClick();
		idle();
		assertEquals("96-100 of 100", activity.txtPageInfo.getText().toString());
		// Page down becomes inactive on the last page.
		assertFalse(activity.btnPageDown.isClickable());
		activity.btnHome.performClick();
		assertTrue(activity.isFinishing());
	}

	@Test
	public void slideListShowsPagesAndOpensOpenablePictures() {
		ListPushActivity activity = open(ListPushActivity.class);
		assertEquals("Slide Mode", activity.txtTitle.getText().toString());
		checkList(activity, PTPushActivity.class, activity.txtPageInfo, activity.btnPageUp, activity.btnPageDown,
				activity.listView);
	}

	@Test
	public void aRecordShowsInItsOwnListOnlyAfterTheReload() {
		ListDragActivity drag = open(ListDragActivity.class);
		ListPushActivity push = open(ListPushActivity.class);
		MyDatabase db = new MyDatabase(drag);
		Image image = drag.images.get(0);
		// Row 1 is marked unlocked with a 4x4 record of 65 seconds and 12 moves.
		image.locked = PTDragActivity.UNLOCKED;
		image.s4time = 65;
		image.s4moves = 12;
		db.updateAImage(image);
		db.close();
		// The puzzle opened from row 1 answers that a record was set, and the list reloads.
		drag.listView.performItemClick(null, 0, 0);
		shadowOf(drag).receiveResult(shadowOf(drag).getNextStartedActivity(), ListDragActivity.RESULT_PZ_SUCCESS, null);
		push.listView.performItemClick(null, 0, 0);
		shadowOf(push).receiveResult(shadowOf(push).getNextStartedActivity(), ListPushActivity.RESULT_PZ_SUCCESS, null);
		// Idling runs the reloads that both success results started.
		idle();
		View dragRow = drag.listView.getAdapter().getView(0, null, drag.listView);
		// 65 seconds shows as "01:05".
		assertEquals("01:05", text(dragRow, R.id.txt_4x4_time));
		assertEquals("12 Steps", text(dragRow, R.id.txt_4x4_moves));
		// A 3x3 time of 0 shows as "--:--".
		assertEquals("--:--", text(dragRow, R.id.txt_3x3_time));
		// The overlay is hidden for an unlocked picture.
		assertEquals(View.GONE, dragRow.findViewById(R.id.adpater_out).getVisibility());
		View pushRow = push.listView.getAdapter().getView(0, null, push.listView);
		// The slide list's row 1 shows no 4x4 record, even though the same row was updated.
		assertEquals("--:--", text(pushRow, R.id.txt_4x4_time));
		assertEquals("-- Steps", text(pushRow, R.id.txt_4x4_moves));
	}
}
