// Stand-in for the ad service's banner size (see README): only what the app uses.
package com.google.ads;

public class AdSize {
	public static final AdSize BANNER = new AdSize(50);

	final int height; // dp

	AdSize(int height) {
		this.height = height;
	}
}
