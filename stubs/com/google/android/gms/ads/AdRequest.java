/*
 * Stand-in for Google's ad request (com.google.android.gms.ads.AdRequest), which is not served
 * here: new AdRequest.Builder().build() gives an empty request that AdView's stand-in ignores.
 */
package com.google.android.gms.ads;

public class AdRequest {

	private AdRequest() {
	}

	public static class Builder {
		public AdRequest build() {
			return new AdRequest();
		}
	}
}
