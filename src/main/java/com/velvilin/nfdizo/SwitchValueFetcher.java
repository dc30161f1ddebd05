/*
 * Reads VALUE_URL from assets/config.txt on the caller's thread, downloads it once on a new
 * thread, and gives the body, decoded as UTF-8, to a TakeValueListener. The listener is called
 * once per init, on that background thread, so any UI work it does must be posted to the main
 * thread.
 */
package com.velvilin.nfdizo;

import android.app.Activity;

import com.velvilin.RequestPermActivity;
import com.velvilin.xhvgqmk.TakeValueListener;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Fetches the switch value from the address in config.txt VALUE_URL.
 */
public class SwitchValueFetcher {

	/**
	 * Holds no state of its own, so each init call runs on its own.
	 */
	private static SwitchValueFetcher instance;

	public static synchronized SwitchValueFetcher getInstance() {
		if (instance == null) {
			instance = new SwitchValueFetcher();
		}
		return instance;
	}

	/**
	 * Hands the response body to the listener on a background thread; "" when no address is set or
	 * the fetch fails.
	 */
	public void init(Activity activity, final TakeValueListener listener) {
		// Read before the thread starts, so the asset access uses the activity on the caller's
		// thread.
		final String valueUrl = RequestPermActivity.getStr(RequestPermActivity.getAssetFile(activity, "config.txt"), "VALUE_URL", "<string>", "</string>");
		new Thread(new Runnable() {
			@Override
			public void run() {
				String msg = "";
				// A null or empty address skips the request, and the listener still gets "".
				if (valueUrl != null && valueUrl.length() > 0) {
					try {
						HttpURLConnection conn = (HttpURLConnection) new URL(valueUrl).openConnection();
						// 3 s to connect and 3 s per read, so a dead server fails quickly instead
						// of holding the thread.
						conn.setConnectTimeout(3000);
						conn.setReadTimeout(3000);
						// getInputStream throws for HTTP error codes such as 404, so those also
						// end in "".
						InputStream is = conn.getInputStream();
						ByteArrayOutputStream out = new ByteArrayOutputStream();
						byte[] buffer = new byte[1024];
						int len;
						while ((len = is.read(buffer)) != -1) {
							out.write(buffer, 0, len);
						}
						is.close();
						// Decoded only once the whole body is in, so a multi-byte character split
						// across two 1024-byte reads stays whole.
						msg = out.toString("UTF-8");
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				System.out.println("switch value:" + msg);
				listener.doCallBack(msg);
			}
		}).start();
	}
}
