/*
 * Ad listener whose callbacks all do nothing, and whose constructor ignores the context. Callers
 * subclass it and override only the events they care about, as MainActivity does for onAdLoaded.
 */
package com.torrilix.startrepair;

import android.content.Context;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;

public class ToastAdListener extends AdListener {
	public ToastAdListener(Context context) {
	}

	@Override
	public void onAdFailedToLoad(int errorCode) {
		// Every error code, known or not, reaches a plain break, so failed loads are ignored.
		switch (errorCode) {
		case AdRequest.ERROR_CODE_INTERNAL_ERROR:
			break;

		case AdRequest.ERROR_CODE_INVALID_REQUEST:
			break;

		case AdRequest.ERROR_CODE_NETWORK_ERROR:
			break;

		case AdRequest.ERROR_CODE_NO_FILL:
			break;

		default:
			break;
		}
	}

	@Override
	public void onAdLeftApplication() {

	}

	@Override
	public void onAdLoaded() {

	}

	@Override
	public void onAdOpened() {

	}

	@Override
	public void onAdClosed() {

	}
}
