/*
 * Robolectric tests that walk from Dashboard to the section list, a section's conversations and
 * the favourites list, all read from the bundled database that start installs before each test.
 * They check row counts and titles against that data, and the "No Records Found." toast for an
 * empty list. They also check which conversation rows stay locked until the allUpgrade preference
 * is "true". Finally they check that the favourites list follows SectionBLL.UpdateFavorite once
 * the screen resumes.
 */
package com.ralrovio.conversationenglish;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralrovio.conversationenglish.bll.SectionBLL;
import com.ralrovio.conversationenglish.uc.Header;
import com.ralrovio.conversationenglish.utils.Const;
import com.ralrovio.conversationenglish.utils.DBHelper;
import com.ralrovio.conversationenglish.utils.Pref;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** J3, J4, J7: sections, a section's conversations and the favourites, from the bundled database. */
@RunWith(RobolectricTestRunner.class)
public class BrowseTest {

	private Dashboard dashboard;

	@Before
	public void start() throws Exception {
		dashboard = AppTestSupport.startAtDashboard();
	}

	/**
	 * Reads the text of one TextView inside a list row.
	 */
	private static String title(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	@Test
	public void sectionRowOpensItsConversations() {
		dashboard.findViewById(R.id.img_dashboard_conversation).performClick();
		Section section = AppTestSupport.opened(dashboard, Section.class);
		LinearLayout rows = section.findViewById(R.id.ll_section);
		// The bundled database holds two sections, and the first is titled Greetings.
		assertEquals(2, rows.getChildCount());
		assertEquals("Greetings", title(rows.getChildAt(0), R.id.txt_sectionrow_title));
		assertEquals("Conversation Section", ((Header) section.findViewById(R.id.Header_section)).txt_header_title.getText().toString());

		// Tapping the second row stores its name in preferences and starts Conversation with
		// sectionId 2. peekNextStartedActivity leaves that intent queued, so opened can still take
		// it.
		rows.getChildAt(1).performClick();
		assertEquals("At the Restaurant", Pref.getValue(section, Const.sectionName, ""));
		assertEquals(2, shadowOf(section).peekNextStartedActivity().getIntExtra(Const.sectionId, 0));
		Conversation conversation = AppTestSupport.opened(section, Conversation.class);
		assertEquals("Conversation -At the Restaurant", ((Header) conversation.findViewById(R.id.Header_conversation)).txt_header_title.getText().toString());
		assertEquals(3, ((LinearLayout) conversation.findViewById(R.id.ll_conversation)).getChildCount());
	}

	@Test
	public void noSectionsShowsNoRecords() {
		// Emptying the section table before the screen opens leaves Section with no rows, so it
		// shows the "No Records Found." toast.
		new DBHelper(dashboard).execute("DELETE FROM section");
		dashboard.findViewById(R.id.img_dashboard_conversation).performClick();
		Section section = AppTestSupport.opened(dashboard, Section.class);
		assertEquals(0, ((LinearLayout) section.findViewById(R.id.ll_section)).getChildCount());
		assertEquals("No Records Found.", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void onlyTheFirstConversationIsFreeUntilUpgraded() {
		// Marks conversation 5 as a favourite. It is the second row of the second section, so only
		// row 1 shows the favourite icon, while row 0 shows neither lock nor favourite.
		new SectionBLL(dashboard).UpdateFavorite(5, 1);
		Conversation conversation = AppTestSupport.openSection(dashboard, 1);
		LinearLayout rows = conversation.findViewById(R.id.ll_conversation);
		assertEquals(View.GONE, rows.getChildAt(0).findViewById(R.id.img_convrow_lock).getVisibility());
		assertEquals(View.VISIBLE, rows.getChildAt(1).findViewById(R.id.img_convrow_lock).getVisibility());
		assertEquals(View.GONE, rows.getChildAt(0).findViewById(R.id.img_convrow_favorite).getVisibility());
		assertEquals(View.VISIBLE, rows.getChildAt(1).findViewById(R.id.img_convrow_favorite).getVisibility());

		// A locked row starts Store instead of the details, flagged with Const.ConversationStore
		// and carrying section id 2.
		rows.getChildAt(1).performClick();
		Intent store = shadowOf(conversation).getNextStartedActivity();
		assertEquals(Store.class.getName(), store.getComponent().getClassName());
		assertEquals(Const.ConversationStore, store.getStringExtra(Const.StoreFlag));
		assertEquals(2, store.getIntExtra(Const.sectionId, 0));

		// The free first row starts ConversationDetails with id, title and favourite flag passed
		// as strings. Conversation 4 is not a favourite, so its flag is "0".
		rows.getChildAt(0).performClick();
		Intent details = shadowOf(conversation).getNextStartedActivity();
		assertEquals(ConversationDetails.class.getName(), details.getComponent().getClassName());
		assertEquals("4", details.getStringExtra(Const.conversationID));
		assertEquals("Booking a table", details.getStringExtra(Const.conversationTitle));
		assertEquals("0", details.getStringExtra(Const.conversationFavoriteFlag));

		// With the upgrade preference set, a Conversation built again from the same intent also
		// leaves the third row unlocked, and that row opens conversation 6.
		Pref.setValue(conversation, Const.allUpgrade, "true");
		ActivityController<Conversation> upgraded = Robolectric.buildActivity(Conversation.class, conversation.getIntent()).setup();
		LinearLayout free = upgraded.get().findViewById(R.id.ll_conversation);
		assertEquals(View.GONE, free.getChildAt(2).findViewById(R.id.img_convrow_lock).getVisibility());
		free.getChildAt(2).performClick();
		assertEquals("6", shadowOf(upgraded.get()).getNextStartedActivity().getStringExtra(Const.conversationID));

		((Header) upgraded.get().findViewById(R.id.Header_conversation)).ll_header_arrow.performClick();
		// The header's back arrow finishes the screen.
		assertTrue(upgraded.get().isFinishing());
	}

	@Test
	public void favouritesFollowTheDatabaseOnResume() {
		// The favourites screen is built through a controller so the test can pause and resume it
		// later.
		dashboard.findViewById(R.id.img_dashboard_myfavorite).performClick();
		ActivityController<MyFavorite> favorites = Robolectric.buildActivity(MyFavorite.class,
				shadowOf(dashboard).getNextStartedActivity()).setup();
		LinearLayout rows = favorites.get().findViewById(R.id.ll_favorite);
		// A fresh database has no favourites, so the empty-list toast appears.
		assertEquals(0, rows.getChildCount());
		assertEquals("No Records Found.", ShadowToast.getTextOfLatestToast());

		// Marking conversations 2 and 5, then pausing and resuming, reloads the rows from the
		// database on the same screen. Row 1 is conversation 5, Ordering food.
		new SectionBLL(dashboard).UpdateFavorite(2, 1);
		new SectionBLL(dashboard).UpdateFavorite(5, 1);
		favorites.pause().resume();
		assertEquals(2, rows.getChildCount());
		assertEquals("Ordering food", title(rows.getChildAt(1), R.id.txt_favrow_title));

		// A favourite row opens its details with favourite flag "1".
		rows.getChildAt(1).performClick();
		Intent details = shadowOf(favorites.get()).getNextStartedActivity();
		assertEquals(ConversationDetails.class.getName(), details.getComponent().getClassName());
		assertEquals("5", details.getStringExtra(Const.conversationID));
		assertEquals("1", details.getStringExtra(Const.conversationFavoriteFlag));
	}
}
