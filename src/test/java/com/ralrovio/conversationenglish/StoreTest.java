/*
 * Walks the unlock purchase from Dashboard and from a locked row. Tests play the phone's part by
 * building the billing screen from the intent Store starts and handing its result back. Billing
 * answers paid only after `inappActivity.answerPaid(true)`, a static flag that `unpaid` resets
 * after each test. The tests also cover the offline alert and the close button.
 */
package com.ralrovio.conversationenglish;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.LinearLayout;

import com.devitsolutions.inapp.ui.base.inappActivity;
import com.ralrovio.conversationenglish.utils.Const;
import com.ralrovio.conversationenglish.utils.Pref;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** J8: the store sells the unlock through the billing stand-in, which answers unpaid unless a test says. */
@RunWith(RobolectricTestRunner.class)
public class StoreTest {

	private Dashboard dashboard;

	@Before
	public void start() throws Exception {
		dashboard = AppTestSupport.startAtDashboard();
	}

	@After
	public void unpaid() {
		// The paid flag is static, so without this reset a paid answer would carry into the next
		// test in the same JVM.
		inappActivity.answerPaid(false);
	}

	/** Taps Buy and plays the phone's part: opens the billing screen and hands its answer back. */
	private void buy(Store store) {
		// Robolectric only records started activities, so the billing screen is built here from
		// the recorded intent.
		store.btn_Buy.performClick();
		ShadowActivity.IntentForResult started = shadowOf(store).getNextStartedActivityForResult();
		// Store must start billing for a result with request code 2012, or the handback below
		// would not reach its handler.
		assertEquals(2012, started.requestCode);
		assertEquals(inappActivity.class.getName(), started.intent.getComponent().getClassName());
		// Billing's onCreate sets its result and finishes at once, so setup alone yields the
		// answer.
		Activity billing = Robolectric.buildActivity(inappActivity.class, started.intent).setup().get();
		// The returned sku echoes what Store selected before starting billing, so "allUpgrade"
		// proves Store chose that SKU.
		assertEquals("allUpgrade", shadowOf(billing).getResultIntent().getStringExtra("sku"));
		// Delivers billing's result code and intent to Store's onActivityResult, as the system
		// would after billing closes.
		shadowOf(store).receiveResult(started.intent, shadowOf(billing).getResultCode(), shadowOf(billing).getResultIntent());
	}

	@Test
	public void paidPurchaseFromTheDashboardUnlocksAll() {
		dashboard.findViewById(R.id.img_dashboard_store).performClick();
		Store store = AppTestSupport.opened(dashboard, Store.class);
		assertEquals("Unlock all Sections now for just $2.99", store.txt_subTitle.getText().toString());

		inappActivity.answerPaid(true);
		buy(store);
		assertEquals("purchased", ShadowToast.getTextOfLatestToast());
		// The flag is kept as the string "true" in preferences.
		assertEquals("true", Pref.getValue(store, Const.allUpgrade, "false"));
		AppTestSupport.opened(store, Dashboard.class);
		assertTrue(store.isFinishing());
	}

	@Test
	public void unpaidThenPaidFromALockedConversation() {
		// Row index 2 of section 1 is locked, so tapping it opens Store instead of the details.
		Conversation conversation = AppTestSupport.openSection(dashboard, 1);
		AppTestSupport.row((LinearLayout) conversation.findViewById(R.id.ll_conversation), 2).performClick();
		Store store = AppTestSupport.opened(conversation, Store.class);

		buy(store);
		assertEquals("purchase failed", ShadowToast.getTextOfLatestToast());
		// The "false" default passed in is what comes back, so a refused purchase writes nothing
		// or writes "false".
		assertEquals("false", Pref.getValue(store, Const.allUpgrade, "false"));
		// After a failed purchase Store stays open so the user can try again.
		assertFalse(store.isFinishing());

		inappActivity.answerPaid(true);
		buy(store);
		// Coming from a locked conversation, a paid purchase returns to Conversation with
		// sectionId 2, not to Dashboard.
		Conversation unlocked = AppTestSupport.opened(store, Conversation.class);
		assertEquals(2, unlocked.getIntent().getIntExtra(Const.sectionId, 0));
		LinearLayout rows = unlocked.findViewById(R.id.ll_conversation);
		// The lock icon of the same row is now hidden and the tap opens the details.
		assertEquals(View.GONE, rows.getChildAt(2).findViewById(R.id.img_convrow_lock).getVisibility());
		rows.getChildAt(2).performClick();
		AppTestSupport.opened(unlocked, ConversationDetails.class);
	}

	@Test
	public void offlineBuyOnlyAlertsAndCloseFinishes() {
		// With no active network, Store must only alert on Buy and start nothing. It is built
		// without an intent here.
		shadowOf((ConnectivityManager) dashboard.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		Store store = Robolectric.buildActivity(Store.class).setup().get();
		store.btn_Buy.performClick();
		assertEquals("Network not available.", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		assertNull(shadowOf(store).getNextStartedActivity());

		store.btn_close.performClick();
		assertTrue(store.isFinishing());
	}
}
