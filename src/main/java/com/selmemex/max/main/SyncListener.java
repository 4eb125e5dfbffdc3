/*
 * A one-method callback its implementer gets when a sync is requested.
 */
package com.selmemex.max.main;

public interface SyncListener {

	void onClickSync();
}
