/*
 * Downloads one image from a URL on a new background thread. Only if it arrives and decodes does
 * it hand the Drawable to the callback on the main thread.
 */
package com.norrilia.sendtask.url;

import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 下载网络图片
 */
public class DownImage {
	private String url;

	public DownImage(String url) {
		this.url = url;
	}

	/**
	 * 子线程下载图片，下载到了就在主线程回调
	 */
	public void loadImage(final ImageCallBack callBack) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
					// Connect and read each time out after 5000 ms, raising an IOException that
					// ends the attempt.
					conn.setConnectTimeout(5000);
					conn.setReadTimeout(5000);
					// Non-200 responses, undecodable data and IOExceptions all end without calling
					// the callback, so a caller hears nothing on failure.
					if (conn.getResponseCode() != 200) {
						conn.disconnect();
						return;
					}
					InputStream in = conn.getInputStream();
					final Drawable drawable = Drawable.createFromStream(in, "header");
					in.close();
					conn.disconnect();
					if (drawable == null) {
						return;
					}
					new Handler(Looper.getMainLooper()).post(new Runnable() {
						@Override
						public void run() {
							callBack.getDrawable(drawable);
						}
					});
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}).start();
	}

	public interface ImageCallBack {
		void getDrawable(Drawable drawable);
	}
}
