/*
 * Stand-in for Google's ad service view (com.google.android.gms.ads.AdView), which is not served
 * here and is not rebuilt: a plain empty View usable in layouts; loadAd shows no ad.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class AdView extends View {

	public AdView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void loadAd(AdRequest adRequest) {
	}
}
