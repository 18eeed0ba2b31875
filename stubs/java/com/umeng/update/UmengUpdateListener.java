package com.umeng.update;

/**
 * Stand-in for the Umeng update SDK listener, which can't be had here.
 * Status: 0 update available, 1 no update, 3 network error (as the callers test).
 */
public interface UmengUpdateListener {

	void onUpdateReturned(int updateStatus, UpdateResponse updateInfo);
}
