/*
 * Checks the launch screen in a fresh Robolectric app. A first start copies the database in during
 * setup and opens Dashboard only after at least three seconds. A later start leaves the copied
 * database and its stored changes in place.
 */
package com.ralrovio.conversationenglish;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.database.sqlite.SQLiteDatabase;

import com.ralrovio.conversationenglish.bll.SectionBLL;
import com.ralrovio.conversationenglish.utils.Const;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

/** J1: the launcher screen installs the bundled database and opens Dashboard after 3 s. */
@RunWith(RobolectricTestRunner.class)
public class SplashTest {

	@Test
	public void firstStartInstallsDatabaseAndOpensDashboard() throws Exception {
		File db = RuntimeEnvironment.getApplication().getDatabasePath(Const.DB_NAME);
		// The database path must not exist yet, so this test relies on each Robolectric test
		// getting a fresh app data folder.
		assertTrue(!db.exists());
		long started = System.currentTimeMillis();
		Splash splash = Robolectric.buildActivity(Splash.class).setup().get();

		assertTrue(db.exists());
		assertEquals(2, new SectionBLL(splash).selectSection().size());
		// Nothing has been started yet: the Dashboard switch must wait for the delay, not happen
		// during setup.
		assertNull(shadowOf(splash).getNextStartedActivity());

		// Polls up to 10 s for Splash to finish. Measuring from before setup, the elapsed time
		// must reach 3000 ms.
		AppTestSupport.waitFor(() -> splash.isFinishing(), 10000);
		assertTrue(System.currentTimeMillis() - started >= 3000);
		AppTestSupport.opened(splash, Dashboard.class);
		System.out.println("Splash installed " + db + " and opened Dashboard after 3 s");
	}

	@Test
	public void laterStartKeepsInstalledDatabase() throws Exception {
		Activity first = Robolectric.buildActivity(Splash.class).setup().get();
		// Stores a favorite change so the second start can show whether the file was copied over
		// again.
		new SectionBLL(first).UpdateFavorite(2, 1);
		first.finish();

		Robolectric.buildActivity(Splash.class).setup();

		// The first favorite still has id "2", so the second start did not replace the database.
		assertEquals("2", new SectionBLL(first).selectFavorite().get(0).cId);
		SQLiteDatabase db = SQLiteDatabase.openDatabase(
				first.getDatabasePath(Const.DB_NAME).getPath(), null, SQLiteDatabase.OPEN_READONLY);
		assertEquals(33, db.getVersion());
		db.close();
	}
}
