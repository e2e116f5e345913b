package com.evlelor.fun.game.jigsaw.puzzle.christmas.girl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.RelativeLayout;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.time.Duration;

public class AdsTest extends AppTestCase {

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
			activity.adFACEBOOKRequestSuccess = i == 0;
			activity.adMMRequestSuccess = i <= 1;
			activity.adIMRequestSuccess = i <= 2;
			activity.adAMAZONRequestSuccess = true;
			fill(activity);
			activity.setAdLayoutVisibility();
			RelativeLayout[] containers = containers(activity);
			for (int j = 0; j < 4; j++) {
				assertEquals("flags up to " + i + ", container " + j, j == i ? 1 : 0, containers[j].getChildCount());
				containers[j].removeAllViews();
			}
		}
	}
}
