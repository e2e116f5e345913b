/*
 * Tests the banner containers that BaseActivity keeps for four ad networks, using a
 * ListDragActivity. The helpers put one child view in each container, so that removals and the
 * choice of which banner stays can be counted. The tests cover the "no ad" answers of the reload
 * loops, the priority among networks when several succeed, repeated load callbacks for one banner,
 * and the end of the reload messages on destroy.
 */
package com.evlelor.fun.game.jigsaw.puzzle.christmas.girl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.RelativeLayout;

import com.inmobi.monetization.IMBannerListener;
import com.millennialmedia.android.RequestListener;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

public class AdsTest extends AppTestCase {

	/**
	 * The order Facebook, MM, IM, Amazon is the priority order that
	 * onlyTheBannerOfTheFirstLoadedNetworkStays indexes into.
	 */
	static RelativeLayout[] containers(BaseActivity activity) {
		return new RelativeLayout[] { activity.facebookAdLayout, activity.mmAdLayout, activity.imAdLayout,
				activity.amazonAdLayout };
	}

	static void fill(BaseActivity activity) {
		for (RelativeLayout container : containers(activity)) {
			container.addView(new View(activity));
		}
	}

	@Test
	public void noAdAnswersRunTheListenersOnEachReload() {
		ListDragActivity activity = Robolectric.buildActivity(ListDragActivity.class).setup().get();
		idle();
		// After setup and idling no network has reported success, so the containers filled next
		// start from a no-ad state.
		assertFalse(activity.adRequestSuccess);
		fill(activity);
		// The MM and Amazon loops load again after 15 s; their "no ad" answers empty every container.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(15));
		for (RelativeLayout container : containers(activity)) {
			assertEquals(0, container.getChildCount());
		}
	}

	@Test
	public void onlyTheBannerOfTheFirstLoadedNetworkStays() {
		ListDragActivity activity = Robolectric.buildActivity(ListDragActivity.class).setup().get();
		idle();
		// Priority Facebook, MM, IM, Amazon: index i of containers() is the one kept.
		for (int i = 0; i < 4; i++) {
			// For i = 1 the flags are Facebook false and MM, IM and Amazon true, so only
			// containers()[1], the MM layout, may keep its child.
			activity.adFACEBOOKRequestSuccess = i == 0;
			activity.adMMRequestSuccess = i <= 1;
			activity.adIMRequestSuccess = i <= 2;
			activity.adAMAZONRequestSuccess = true;
			fill(activity);
			activity.setAdLayoutVisibility();
			RelativeLayout[] containers = containers(activity);
			for (int j = 0; j < 4; j++) {
				assertEquals("flags up to " + i + ", container " + j, j == i ? 1 : 0, containers[j].getChildCount());
				// Each container is emptied, so the next pass counts only the child added by its
				// own fill.
				containers[j].removeAllViews();
			}
		}
	}

	/** The listener the game handed to a stand-in banner view. */
	static Object listenerOf(View banner) throws Exception {
		// The listener sits in a private field, and reflection lets the test call its callbacks
		// directly without a network.
		java.lang.reflect.Field field = banner.getClass().getDeclaredField("listener");
		field.setAccessible(true);
		return field.get(banner);
	}

	@Test
	public void aBannerLoadedAgainIsShownOnce() throws Exception {
		ListDragActivity activity = Robolectric.buildActivity(ListDragActivity.class).setup().get();
		idle();
		IMBannerListener im = (IMBannerListener) listenerOf(activity.imAdView);
		RequestListener rec = (RequestListener) listenerOf(activity.mmRECAdView);
		RequestListener banner = (RequestListener) listenerOf(activity.mmBNAdView);
		for (int i = 0; i < 2; i++) {
			// The same success is reported twice. A count of 1 below shows that the second report
			// does not add the banner again.
			im.onBannerRequestSucceeded(activity.imAdView);
		}
		assertEquals(1, activity.imAdLayout.getChildCount());
		for (int i = 0; i < 2; i++) {
			// The rectangle and banner views both report into mmAdLayout, twice each, and it still
			// ends with one child.
			rec.requestCompleted(activity.mmRECAdView);
			banner.requestCompleted(activity.mmBNAdView);
		}
		assertEquals(1, activity.mmAdLayout.getChildCount());
	}

	@Test
	public void destroyEndsTheReloadLoops() {
		ActivityController<ListDragActivity> controller = Robolectric.buildActivity(ListDragActivity.class).setup();
		idle();
		BaseActivity activity = controller.get();
		int[] loops = { BaseActivity.MyHandler.MSG_SHOWIMAD, BaseActivity.MyHandler.MSG_SHOWMMAD,
				BaseActivity.MyHandler.MSG_SHOWAMAZONAD };
		// Checking first that the MM loop is pending shows that the absence checked after destroy
		// is a real change.
		assertTrue(activity.mHandler.hasMessages(loops[1]));
		controller.pause().stop().destroy();
		for (int loop : loops) {
			assertFalse(activity.mHandler.hasMessages(loop));
		}
	}
}
