package com.devitsolutions.inapp.ui.base;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * Stand-in for the in-app billing library's purchase screen: no store is reached here, so every
 * purchase of the selected SKU is answered unpaid (RESULT_CANCELED). Only a test's own call to
 * answerPaid makes it answer paid (RESULT_OK).
 */
public class inappActivity extends Activity {

	private static String select_SKU;
	private static boolean paid = false;

	public static void setSelect_SKU(String sku) {
		select_SKU = sku;
	}

	public static void answerPaid(boolean value) {
		paid = value;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setResult(paid ? RESULT_OK : RESULT_CANCELED, new Intent().putExtra("sku", select_SKU));
		finish();
	}
}
