/*
 * Checks that Dashboard sizes its four buttons from the display size, and that each button starts
 * its own screen. The store button passes the dashboard store flag.
 */
package com.ralrovio.conversationenglish;

import static org.junit.Assert.assertEquals;

import android.view.Display;
import android.view.ViewGroup;

import com.ralrovio.conversationenglish.utils.Const;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import static org.robolectric.Shadows.shadowOf;

/** J2: the home screen's four buttons, sized from the screen, each open their screen. */
@RunWith(RobolectricTestRunner.class)
public class DashboardTest {

	private Dashboard dashboard;

	@Before
	public void start() throws Exception {
		dashboard = AppTestSupport.startAtDashboard();
	}

	@Test
	public void buttonsAreSizedFromTheScreenAndOpenTheirScreens() {
		Display display = dashboard.getWindowManager().getDefaultDisplay();
		// Computes the expected sizes with integer arithmetic: half the display height split into
		// four, and 45% of the width. For example, an 800-pixel-high display gives (800 - 400) / 4
		// = 100 for btnHeight.
		int btnHeight = (display.getHeight() - display.getHeight() * 50 / 100) / 4;
		int btnWidth = display.getWidth() * 45 / 100;
		// The two large buttons are btnHeight plus 75% of it (100 gives 175), and the two small
		// ones lose 25% of height and width (100 gives 75). Division truncates, so the order of
		// multiplying and dividing changes the result.
		assertSize(btnHeight + btnHeight * 75 / 100, btnWidth, R.id.img_dashboard_conversation);
		assertSize(btnHeight + btnHeight * 75 / 100, btnWidth, R.id.img_dashboard_myfavorite);
		assertSize(btnHeight - btnHeight * 25 / 100, btnWidth - btnWidth * 25 / 100, R.id.img_dashboard_store);
		assertSize(btnHeight - btnHeight * 25 / 100, btnWidth - btnWidth * 25 / 100, R.id.img_dashboard_setting);

		dashboard.findViewById(R.id.img_dashboard_conversation).performClick();
		AppTestSupport.opened(dashboard, Section.class);
		dashboard.findViewById(R.id.img_dashboard_myfavorite).performClick();
		AppTestSupport.opened(dashboard, MyFavorite.class);
		dashboard.findViewById(R.id.img_dashboard_store).performClick();
		// peekNextStartedActivity leaves the store intent queued, so opened can still check its
		// class afterwards.
		ShadowActivity shadow = shadowOf(dashboard);
		assertEquals(Const.DashbordStore, shadow.peekNextStartedActivity().getStringExtra(Const.StoreFlag));
		AppTestSupport.opened(dashboard, Store.class);
		dashboard.findViewById(R.id.img_dashboard_setting).performClick();
		AppTestSupport.opened(dashboard, Settings.class);
	}

	private void assertSize(int height, int width, int id) {
		ViewGroup.LayoutParams params = dashboard.findViewById(id).getLayoutParams();
		assertEquals(height, params.height);
		assertEquals(width, params.width);
	}
}
