package com.dorravik.ads;

import android.os.Handler;
import android.os.Looper;

/**
 * The main-thread Handler HouseAdDialog keeps for its posters.
 */
public class PosterHandler extends Handler {
	public PosterHandler() {
		super(Looper.getMainLooper());
	}
}
