package com.ralrovio.conversationenglish;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.ralrovio.conversationenglish.utils.DataBaseHelper;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.util.function.BooleanSupplier;

/** Plays the phone's part: installs the bundled database, opens started screens, waits for threads. */
final class AppTestSupport {

	/** Installs the bundled database as Splash does and opens Dashboard; every sound lasts one second. */
	static Dashboard startAtDashboard() throws Exception {
		new DataBaseHelper(RuntimeEnvironment.getApplication()).createDataBase();
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
		return Robolectric.buildActivity(Dashboard.class).setup().get();
	}

	/** The screen that {@code from} started last, opened as the phone would open it. */
	static <T extends Activity> T opened(Activity from, Class<T> screen) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertNotNull("nothing started from " + from, intent);
		assertEquals(screen.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(screen, intent).setup().get();
	}

	static View row(ViewGroup list, int index) {
		return list.getChildAt(index);
	}

	/** Dashboard, then the section at this index: its conversations. */
	static Conversation openSection(Dashboard dashboard, int index) {
		dashboard.findViewById(R.id.img_dashboard_conversation).performClick();
		Section sections = opened(dashboard, Section.class);
		row((ViewGroup) sections.findViewById(R.id.ll_section), index).performClick();
		return opened(sections, Conversation.class);
	}

	/** Dashboard, a section, then the conversation in this row: its lines. */
	static ConversationDetails openDetails(Dashboard dashboard, int section, int row) {
		Conversation conversation = openSection(dashboard, section);
		row((ViewGroup) conversation.findViewById(R.id.ll_conversation), row).performClick();
		return opened(conversation, ConversationDetails.class);
	}

	/** Runs the main looper until the condition holds, while background threads do their part. */
	static void waitFor(BooleanSupplier condition, long timeoutMillis) throws InterruptedException {
		long end = System.currentTimeMillis() + timeoutMillis;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return;
			}
			assertTrue("timed out", System.currentTimeMillis() < end);
			Thread.sleep(20);
		}
	}

	static void waitForToast(String text) throws InterruptedException {
		waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()), 10000);
	}

	private AppTestSupport() {
	}
}
