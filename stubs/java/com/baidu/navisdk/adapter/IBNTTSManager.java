/*
 * Stand-in for the Baidu navigation SDK (a navigation renderer): the spoken guidance; it says
 * nothing here.
 */
package com.baidu.navisdk.adapter;

import android.content.Context;
import android.os.Handler;

public interface IBNTTSManager {
	interface IOnTTSPlayStateChangedListener {
		void onPlayStart();

		void onPlayEnd(String speechId);

		void onPlayError(int code, String message);
	}

	void initTTS(Context context, String sdcardRootPath, String appFolderName, String appId);

	void setOnTTSStateChangedListener(IOnTTSPlayStateChangedListener listener);

	void setOnTTSStateChangedHandler(Handler handler);
}
