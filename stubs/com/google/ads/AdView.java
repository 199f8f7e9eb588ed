// Stand-in for the ad service's banner (see README): a plain grey bar of the banner's
// height that asks no one for ads.
package com.google.ads;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;

public class AdView extends View {
	public AdView(Activity activity, AdSize adSize, String adUnitId) {
		super(activity);
		setBackgroundColor(Color.LTGRAY);
		setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				Math.round(adSize.height * activity.getResources().getDisplayMetrics().density)));
	}

	public void loadAd(AdRequest request) {
	}
}
