/*
 * Stand-in for ShareSDK (a sharing service that can't be had here): a platform by name
 * ("Wechat", "WechatMoments", ...). share() hands the content over and, like ShareSDK, reports
 * the result to the listener on a worker thread: complete, or an error when there is nothing to
 * share (no title, text or url).
 */
package cn.sharesdk.framework;

import java.util.HashMap;

public class Platform {
	public static final int ACTION_SHARE = 9;

	private final String name;
	private PlatformActionListener listener;

	public Platform(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public void setPlatformActionListener(PlatformActionListener listener) {
		this.listener = listener;
	}

	public void share(final ShareParams params) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				if (listener == null) {
					return;
				}
				if (params.isEmpty()) {
					listener.onError(Platform.this, ACTION_SHARE, new IllegalArgumentException("nothing to share"));
				} else {
					listener.onComplete(Platform.this, ACTION_SHARE, new HashMap<String, Object>());
				}
			}
		}).start();
	}

	/** What is shared: title, text and the link. */
	public static class ShareParams {
		private String title, text, url;

		public void setTitle(String title) {
			this.title = title;
		}

		public void setText(String text) {
			this.text = text;
		}

		public void setUrl(String url) {
			this.url = url;
		}

		boolean isEmpty() {
			return isBlank(title) && isBlank(text) && isBlank(url);
		}

		private static boolean isBlank(String s) {
			return s == null || s.isEmpty();
		}
	}
}
