package com.google.android.gms.ads;

import android.content.Context;
import android.view.View;

/**
 * Stand-in for the ad SDK's banner view; the game only declares a field of this type.
 */
public class AdView extends View {
	public AdView(Context context) {
		super(context);
	}
}
