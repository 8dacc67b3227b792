/*
 * Provides static HTTP helpers over Apache HttpClient that share a session cookie.
 * doAuthentication posts JSON, takes the server's JSESSIONID cookie and saves it in preferences,
 * and doPost, doGet and doWS send it back in a Cookie header. doPost and doGet return the status
 * code and keep the body only on 200, while doWS returns the raw body text. Each call builds a new
 * DefaultHttpClient, and isOnline can be checked before any of them.
 */
package com.ralrovio.conversationenglish.utils;

import android.content.Context;
import android.net.ConnectivityManager;

import com.ralrovio.conversationenglish.bean.ApiResponse;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.CookieStore;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.protocol.ClientContext;
import org.apache.http.cookie.Cookie;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.BasicCookieStore;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.protocol.BasicHttpContext;
import org.apache.http.protocol.HttpContext;
import org.apache.http.util.EntityUtils;

public class WebInterface {

	public static boolean isOnline(Context context) {
		boolean result = false;
		try {
			ConnectivityManager cm = (ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			if (cm != null) {
				// getActiveNetworkInfo() returns null when no network is active; the resulting
				// exception is caught, which leaves the result false.
				result = cm.getActiveNetworkInfo().isConnected();
			}
		} catch (Exception e) {
		}
		return result;
	}

	public static ApiResponse doPost(Context context, String url,
			ArrayList<BasicNameValuePair> params) throws Exception {

		HttpClient httpclient = new DefaultHttpClient();
		HttpPost httppost = new HttpPost(url);
		System.out.println(Utils.class + "::doPost()  URL : " + url);
		ApiResponse apiResponse = new ApiResponse();

		// The value is whatever doAuthentication last saved under this key, with null passed as
		// the default.
		httppost.setHeader(
				"Cookie",
				Const.JSESSIONID
						+ "="
						+ Pref.getValue(context, Const.JSESSIONID,
								null));

		if (params != null) {
			// Parameters are sent as an application/x-www-form-urlencoded body; with null params
			// the POST has no body.
			httppost.setEntity(new UrlEncodedFormEntity(params));
		}
		HttpResponse response = httpclient.execute(httppost);
		// Any status other than 200, even another 2xx code, leaves response unset and keeps only
		// the code.
		if (response.getStatusLine().getStatusCode() == 200) {
			apiResponse.code = 200;
			HttpEntity httpentity = response.getEntity();
			apiResponse.response = new String(EntityUtils.toString(httpentity));
		} else {
			apiResponse.code = response.getStatusLine().getStatusCode();
			// The unread body is dropped with the client's connections.
			httpclient.getConnectionManager().shutdown();
		}
		System.out.println(Utils.class + "::doPost()  API Response :: Code "
				+ apiResponse.code + " :: Response: " + apiResponse.response);
		return apiResponse;
	}

	public static ApiResponse doGet(Context context, String strURL)
			throws Exception {

		HttpClient httpclient = new DefaultHttpClient();
		System.out.println(Utils.class + "::doGet()  URL : " + strURL);
		HttpGet httpGet = new HttpGet(strURL);
		ApiResponse apiResponse = new ApiResponse();

		httpGet.setHeader(
				"Cookie",
				Const.JSESSIONID
						+ "="
						+ Pref.getValue(context, Const.JSESSIONID,
								null));

		HttpResponse response = httpclient.execute(httpGet);
		if (response.getStatusLine().getStatusCode() == 200) {
			apiResponse.code = 200;
			HttpEntity httpentity = response.getEntity();
			apiResponse.response = new String(EntityUtils.toString(httpentity));
		} else {
			apiResponse.code = response.getStatusLine().getStatusCode();
			// The unread body is dropped with the client's connections.
			httpclient.getConnectionManager().shutdown();
		}
		System.out.println(Utils.class + "::doGet()  API Response :: Code "
				+ apiResponse.code + " :: Response: " + apiResponse.response);
		return apiResponse;
	}

	/**
	 * Casts each byte to one char, so multi-byte UTF-8 text comes out with one character per byte,
	 * e.g. an accented letter stored in two bytes becomes two characters.
	 */
	public static String readStream(InputStream is) throws IOException {
		String str = new String();
		int ch;
		while ((ch = is.read()) != -1) {
			str += (char) ch;
		}
		is.close();
		return str;
	}

	public static String doWS(Context context, String strURL, String request)
			throws Exception {
		String apiResponse = null;
		HttpClient httpclient = new DefaultHttpClient();
		HttpPost httppost = new HttpPost(strURL);
		httppost.setHeader(
				"Cookie",
				Const.JSESSIONID
						+ "="
						+ Pref.getValue(context, Const.JSESSIONID,
								null));
		System.out.println(Utils.class + "::doWS() " + " URL : " + strURL);
		System.out.println(Utils.class + "::doWS() " + " Request : " + request);

		List<NameValuePair> nVP = new ArrayList<NameValuePair>(2);
		// The whole request text becomes the value of a single form field named json, so the
		// server receives it URL-encoded.
		BasicNameValuePair pair = new BasicNameValuePair("json", request);
		nVP.add(pair);

		httppost.setEntity(new UrlEncodedFormEntity(nVP));

		HttpResponse response = httpclient.execute(httppost);

		// The body is read whatever the status code, and each line read is followed by a newline,
		// so any non-empty result ends with one.
		if (response != null) {
			InputStream in = response.getEntity().getContent();
			BufferedReader reader = new BufferedReader(new InputStreamReader(
					in));
			StringBuilder str = new StringBuilder();
			String line = null;
			try {
				// A read error keeps the lines read so far, and the finally block closes the
				// stream either way.
				try {
					while ((line = reader.readLine()) != null) {
						str.append(line + "\n");
					}
				} catch (IOException e) {
					e.printStackTrace();
				}
			} finally {
				try {
					in.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			apiResponse = str.toString();
			Log.print("apiResponse1", "apiResponse1 : " + apiResponse.toString());
		}

		return apiResponse;
	}

	public static ApiResponse doAuthentication(Context context, String strURL,
			String request) throws Exception {
		HttpClient httpclient = new DefaultHttpClient();
		HttpPost httppost = new HttpPost(strURL);
		// A fresh cookie store bound through this context collects the cookies set by this one
		// response.
		CookieStore cookieStore = new BasicCookieStore();
		HttpContext localContext = new BasicHttpContext();
		localContext.setAttribute(ClientContext.COOKIE_STORE, cookieStore);
		ApiResponse apiResponse = null;
		// the request body carries credentials, so only the URL is logged
		System.out.println(Utils.class + "::doAuthentication():: URL :: "
				+ strURL);
		// StringEntity(String) encodes with ISO-8859-1 by default, and the content type marks the
		// body as JSON.
		StringEntity input = new StringEntity(request);
		input.setContentType("application/json");
		httppost.setEntity(input);
		HttpResponse response = httpclient.execute(httppost, localContext);
		apiResponse = new ApiResponse();
		apiResponse.code = response.getStatusLine().getStatusCode();
		if (apiResponse.code == 200) {
			HttpEntity httpentity = response.getEntity();
			apiResponse.response = new String(EntityUtils.toString(httpentity));
		}
		System.out.println(Utils.class
				+ "::doAuthentication()  API Response :: Code "
				+ apiResponse.code + " :: Response: " + apiResponse.response);

		// The cookie is saved only when the login returned 200 with a non-empty body; if several
		// JSESSIONID cookies arrive, the last one saved wins.
		if (apiResponse.code == 200 && apiResponse.response != null
				&& !apiResponse.response.equals("")) {
			List<Cookie> cookies = cookieStore.getCookies();
			for (int i = 0; i < cookies.size(); i++) {
				if (cookies.get(i).getName().equals("JSESSIONID")) {
					// Spaces become plus signs before saving, e.g. "ab c" is stored as "ab+c".
					Pref.setValue(context, Const.JSESSIONID, cookies.get(i)
							.getValue().replaceAll(" ", "+"));
				}
			}
		}
		return apiResponse;

	}
}
