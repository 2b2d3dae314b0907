package com.umeng.update;

/**
 * Stand-in for Umeng update's UmengUpdateListener: updateStatus 0 = an update exists, 1 = none.
 */
public interface UmengUpdateListener {

	void onUpdateReturned(int updateStatus, UpdateResponse updateInfo);
}
