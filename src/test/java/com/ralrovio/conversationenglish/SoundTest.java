/*
 * Robolectric tests of the sound in ConversationDetails and Popup through ShadowMediaPlayer, where
 * startAtDashboard makes every sound last one second. Tests advance the main looper's clock with
 * idle to see which raw sound each player holds at each moment. They check that replaced players
 * reach END, and how replay, mute, leaving the screen, and blank or failing sound names behave.
 * Some tests edit the installed database before a screen opens. One test checks that every sound
 * name in the database has a raw resource.
 */
package com.ralrovio.conversationenglish;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.database.sqlite.SQLiteDatabase;
import android.media.MediaPlayer;
import android.os.Looper;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralrovio.conversationenglish.bean.ConversationBean;
import com.ralrovio.conversationenglish.bean.SectionBean;
import com.ralrovio.conversationenglish.bll.SectionBLL;
import com.ralrovio.conversationenglish.utils.Const;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.IOException;
import java.time.Duration;

/** J5, J6: a conversation's lines play one after another; the Example / Explanation popup. */
@RunWith(RobolectricTestRunner.class)
public class SoundTest {

	private Dashboard dashboard;

	@Before
	public void start() throws Exception {
		dashboard = AppTestSupport.startAtDashboard();
	}

	/**
	 * The data source a player should hold for a raw resource name: an android.resource address in
	 * this package.
	 */
	static DataSource sound(String name) {
		return DataSource.toDataSource("android.resource://com.ralrovio.conversationenglish//raw/" + name);
	}

	/**
	 * Advances the main looper's clock by this many milliseconds, running the posted tasks and
	 * media callbacks that fall due in that time.
	 */
	static void idle(long millis) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	static String text(android.app.Activity screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	/** Sets one sound name in the installed database. */
	private void setSound(String update, String name, int id) {
		SQLiteDatabase db = SQLiteDatabase.openDatabase(dashboard.getDatabasePath(Const.DB_NAME).getPath(), null,
				SQLiteDatabase.OPEN_READWRITE);
		db.execSQL(update, new Object[] { name, id });
		db.close();
	}

	@Test
	public void linesPlayInOrderWithReplayMuteAndFavourite() {
		ConversationDetails details = AppTestSupport.openDetails(dashboard, 0, 0);
		MediaPlayer initial = details.mp;
		LinearLayout lines = details.findViewById(R.id.ll_conversationDetails);
		assertEquals(3, lines.getChildCount());
		assertEquals("Sam", ((TextView) lines.getChildAt(1).findViewById(R.id.txt_convDetailRow_title)).getText().toString());
		assertEquals("Welcome! I am Sam. Nice to meet you.",
				((TextView) lines.getChildAt(1).findViewById(R.id.txt_convDetailRow_subTitle)).getText().toString());

		idle(500);
		assertEquals(sound("line_1_1"), shadowOf(details.mp).getDataSource());
		assertTrue(details.mp.isPlaying());
		assertEquals(ShadowMediaPlayer.State.END, shadowOf(initial).getState());
		MediaPlayer first = details.mp;
		idle(900);
		assertEquals(sound("line_1_1"), shadowOf(details.mp).getDataSource());
		idle(600);
		assertEquals(sound("line_1_2"), shadowOf(details.mp).getDataSource());
		assertEquals(ShadowMediaPlayer.State.END, shadowOf(first).getState());
		idle(1500);
		assertEquals(sound("line_1_3"), shadowOf(details.mp).getDataSource());
		idle(3000);
		assertEquals(sound("line_1_3"), shadowOf(details.mp).getDataSource());
		assertFalse(details.mp.isPlaying());

		details.findViewById(R.id.img_convdetails_replay).performClick();
		idle(500);
		assertEquals(sound("line_1_1"), shadowOf(details.mp).getDataSource());
		details.findViewById(R.id.tgl_convdetails_sound).performClick();
		assertEquals(0f, shadowOf(details.mp).getLeftVolume(), 0f);
		idle(1500);
		assertEquals(sound("line_1_2"), shadowOf(details.mp).getDataSource());
		assertEquals(0f, shadowOf(details.mp).getLeftVolume(), 0f);

		// The favourite toggle adds conversation 1 to the favourites, and a second tap removes it.
		details.findViewById(R.id.tgl_convdetails_favorite).performClick();
		assertEquals("1", new SectionBLL(details).selectFavorite().get(0).cId);
		details.findViewById(R.id.tgl_convdetails_favorite).performClick();
		assertTrue(new SectionBLL(details).selectFavorite().isEmpty());
	}

	@Test
	public void replayOrLeavingDropsTheLineWaitingToStart() {
		ConversationDetails details = AppTestSupport.openDetails(dashboard, 0, 0);
		idle(1700);
		details.findViewById(R.id.img_convdetails_replay).performClick();
		idle(400);
		assertFalse(details.mp.isPlaying());
		idle(100);
		assertEquals(sound("line_1_1"), shadowOf(details.mp).getDataSource());

		// A second screen destroyed 200 ms after opening never gives its player a data source, and
		// that player is released.
		ActivityController<ConversationDetails> again = Robolectric.buildActivity(ConversationDetails.class,
				details.getIntent()).setup();
		idle(200);
		again.pause().stop().destroy();
		idle(1000);
		assertNull(shadowOf(again.get().mp).getDataSource());
		assertEquals(ShadowMediaPlayer.State.END, shadowOf(again.get().mp).getState());
	}

	@Test
	public void aLineWithoutSoundIsSkipped() {
		setSound("UPDATE conversationDetails SET cdSound = ? WHERE cdId = ?", "", 2);
		ConversationDetails details = AppTestSupport.openDetails(dashboard, 0, 0);
		idle(2600);
		assertEquals(sound("line_1_3"), shadowOf(details.mp).getDataSource());
		assertTrue(details.mp.isPlaying());
	}

	@Test
	public void aMissingSoundClosesTheLinesAndLeavesThePopupSilent() {
		// Both names are set so that the shadow player throws IOException for them. The popup then
		// has no player and its sound toggle still responds, and after 2500 ms the details screen
		// is finishing.
		setSound("UPDATE conversationDetails SET cdSound = ? WHERE cdId = ?", "no_such_line", 2);
		setSound("UPDATE conversation SET cExampSound = ? WHERE cId = ?", "no_such_example", 1);
		ShadowMediaPlayer.addException(sound("no_such_line"), new IOException("no such resource"));
		ShadowMediaPlayer.addException(sound("no_such_example"), new IOException("no such resource"));
		ConversationDetails details = AppTestSupport.openDetails(dashboard, 0, 0);
		details.findViewById(R.id.img_convdetails_example).performClick();
		Popup popup = AppTestSupport.opened(details, Popup.class);
		assertEquals("It is nice to meet you, Sam.", text(popup, R.id.txt_popup_subTitle));
		assertNull(popup.mp);
		popup.findViewById(R.id.tgl_popup_sound).performClick();

		idle(2500);
		assertTrue(details.isFinishing());
	}

	@Test
	public void everySoundOfTheDatabaseHasItsPlaceholder() {
		// Walks every section, conversation and line, and requires a raw resource for each
		// explanation, example and line sound. The bundled database has 29 such names.
		SectionBLL bll = new SectionBLL(dashboard);
		int sounds = 0;
		for (SectionBean section : bll.selectSection()) {
			for (ConversationBean conversation : bll.selectConversation(section.sid)) {
				sounds += assertRaw(conversation.cExpSound) + assertRaw(conversation.cExampSound);
				for (ConversationBean line : bll.selectConversationDetails(Integer.parseInt(conversation.cId))) {
					sounds += assertRaw(line.cdSound);
				}
			}
		}
		assertEquals(29, sounds);
	}

	/**
	 * getIdentifier returns 0 for an unknown name, and the name itself serves as the failure
	 * message.
	 */
	private int assertRaw(String name) {
		assertNotEquals(name, 0, dashboard.getResources().getIdentifier(name, "raw", dashboard.getPackageName()));
		return 1;
	}

	@Test
	public void exampleOfASecondSectionConversation() {
		// The second section's first row is conversation 4, whose example sound is example_4.
		ConversationDetails details = AppTestSupport.openDetails(dashboard, 1, 0);
		details.findViewById(R.id.img_convdetails_example).performClick();
		Popup popup = AppTestSupport.opened(details, Popup.class);

		assertEquals("Example", text(popup, R.id.txt_popup_title));
		assertEquals("I would like to book a table for four at eight.", text(popup, R.id.txt_popup_subTitle));
		MediaPlayer mp = popup.mp;
		assertEquals(sound("example_4"), shadowOf(mp).getDataSource());
		assertTrue(mp.isPlaying());
		popup.findViewById(R.id.tgl_popup_sound).performClick();
		assertEquals(0f, shadowOf(mp).getLeftVolume(), 0f);

		// Close stops the player and finishes the popup.
		popup.findViewById(R.id.btn_popup_close).performClick();
		assertFalse(mp.isPlaying());
		assertTrue(popup.isFinishing());
	}

	@Test
	public void explanationOfAFavouriteFromAnotherSection() {
		AppTestSupport.openDetails(dashboard, 0, 0);
		// Conversation 5 from the second section becomes the only favourite, so favourites row 0
		// opens it, and its explanation sound is explanation_5.
		new SectionBLL(dashboard).UpdateFavorite(5, 1);
		dashboard.findViewById(R.id.img_dashboard_myfavorite).performClick();
		MyFavorite favorites = AppTestSupport.opened(dashboard, MyFavorite.class);
		AppTestSupport.row((LinearLayout) favorites.findViewById(R.id.ll_favorite), 0).performClick();
		ConversationDetails details = AppTestSupport.opened(favorites, ConversationDetails.class);
		details.findViewById(R.id.img_convdetails_explanation).performClick();
		Popup popup = AppTestSupport.opened(details, Popup.class);

		assertEquals("Explanation", text(popup, R.id.txt_popup_title));
		assertEquals("I will have tells the waiter what you choose.", text(popup, R.id.txt_popup_subTitle));
		assertEquals(sound("explanation_5"), shadowOf(popup.mp).getDataSource());
	}
}
