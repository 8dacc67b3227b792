/*
 * Shows a full-screen offer to unlock all sections and runs the in-app purchase for it. The buy
 * button first checks that the device is online. It then starts the purchase activity with a
 * request code, and onActivityResult matches that code. On success it records the purchase in
 * shared preferences and opens either Dashboard or Conversation, depending on the flag passed in
 * the intent. The static mContext and upgradName are shared between the instance code and the
 * static handlers, so onCreate must run before any of them.
 */
package com.ralrovio.conversationenglish;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Html;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralrovio.conversationenglish.utils.Const;
import com.ralrovio.conversationenglish.utils.Log;
import com.ralrovio.conversationenglish.utils.Pref;
import com.ralrovio.conversationenglish.utils.Utils;
import com.ralrovio.conversationenglish.utils.WebInterface;
import com.devitsolutions.inapp.ui.base.Toaster;
import com.devitsolutions.inapp.ui.base.inappActivity;

public class Store extends Activity {

    /**
     * Set to the current Store in onCreate; the static purchase handlers use it to show toasts and
     * open preferences.
     */
    static Context mContext;
    /**
     * Records which upgrade a purchase is pending for; it is set when the purchase starts and
     * cleared by update once recorded.
     */
    public static String upgradName = "";
    public Button btn_Buy, btn_close;
    RelativeLayout ll_Store;
    TextView txt_subTitle;
    int width, height;
    /**
     * Decides where to go after a successful purchase: Dashboard for the dashboard flag, otherwise
     * Conversation.
     */
    private String whereflag;
    /**
     * Section id passed back to Conversation after purchase; it is 0 when the intent has no such
     * extra.
     */
    int sid;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        // Window features must be requested before setContentView, so this order is required.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_store);

        sid = getIntent().getIntExtra(Const.sectionId,0);

        // Must run before the size math below, which reads width and height.
        screensize();

        // The store box is 40% of screen height and 90% of width, truncated to whole pixels; for
        // example, a 1920x1080 screen gives 768 by 972.
        int btn_Height = height * 40 / 100;
        int btn_width = width * 90 / 100;

        try {
            // getStringExtra returns null when the extra is missing; the null check below covers
            // that case, and the catch covers a failure to read it.
            whereflag = getIntent().getStringExtra(Const.StoreFlag);
        } catch (Exception e) {
            whereflag = Const.DashbordStore;
        }
        // no flag passed: behave as if opened from the dashboard
        if (whereflag == null) {
            whereflag = Const.DashbordStore;
        }
        ll_Store = (RelativeLayout) findViewById(R.id.ll_store);

        txt_subTitle = (TextView) findViewById(R.id.txt_store_subTitle);
        txt_subTitle.setText(Html.fromHtml("Unlock all Sections now for just <b>$2.99</b>"));

        LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        llp.setMargins(0, 5, 0, 0);

        // Setting the params before the first layout pass means the new size is used when the view
        // is first measured.
        ll_Store.getLayoutParams().height = btn_Height;
        ll_Store.getLayoutParams().width = btn_width;

        btn_Buy = (Button)findViewById(R.id.btn_store_Buy);
        btn_close = (Button)findViewById(R.id.btn_store_close);

        btn_Buy.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // When offline, only an alert is shown and no purchase flow starts.
                if (WebInterface.isOnline(Store.this)) {
                    Intent i = new Intent(mContext, inappActivity.class);
                    // The SKU is set statically on the purchase activity before it is launched, so
                    // it must come before startActivityForResult.
                    inappActivity.setSelect_SKU("allUpgrade");
                    upgradName = Const.allUpgrade;
                    // The same request code is checked in onActivityResult.
                    startActivityForResult(i, Const.REQUEST_PURCHASE);
                } else
                {
                    Utils.showAlert(Store.this, "Network", "Network not available.", "OK");
                }

            }
        });

        btn_close.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });


    }


    /**
     * Stores "true" under the allUpgrade key only if the pending upgrade is allUpgrade; clearing
     * upgradName makes a second call do nothing.
     */
    public void update(Context context) {
        if (upgradName.trim().equals(Const.allUpgrade)) {
            Pref.setValue(context, Const.allUpgrade, String.valueOf(true));
            upgradName = "";
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results for other request codes are ignored.
        if (Const.REQUEST_PURCHASE == requestCode) {
            if (RESULT_OK == resultCode) {
                // Both preference writes happen before navigating, so the next screen already sees
                // the unlocked state.
                dealWithSuccessfulPurchase();
                update(mContext);
                Intent i;
                // whereflag is never null here, because onCreate defaults it to the dashboard
                // flag.
                if(whereflag.equals(Const.DashbordStore))
                {
                    i = new Intent(Store.this, Dashboard.class);
                }
                else
                {
                    // Returns the user to the same section they came from.
                    i = new Intent(Store.this, Conversation.class);
                    i.putExtra(Const.sectionId,sid);
                }
                startActivity(i);
                finish();

            } else
                dealWithFailedPurchase();

        }
    }

    /**
     * Marks the purchase in preferences by setting IsAdDisplay to "1"; it is static and depends on
     * mContext being set.
     */
    public static void dealWithSuccessfulPurchase() {
        Log.print("", "purchased");
        new Toaster(mContext).popBurntToast("purchased");
        // commit() writes synchronously, so the value is saved before navigation.
        SharedPreferences settings = mContext.getSharedPreferences(Const.PREF_FILE, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putString("IsAdDisplay", "1");
        editor.commit();
    }

    /**
     * Called for any result other than RESULT_OK, including a cancelled purchase.
     */
    public static void dealWithFailedPurchase() {
        Log.print("", "purchase failed");
        new Toaster(mContext).popBurntToast("purchase failed");

    }

    /**
     * Reads the default display size in pixels into the width and height fields.
     */
    public void screensize() {
        WindowManager wm = (WindowManager) getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        width = display.getWidth();
        height = display.getHeight();
        Log.print("TAG", "height" + height);
        Log.print("TAG", "width" + width);
    }

}
