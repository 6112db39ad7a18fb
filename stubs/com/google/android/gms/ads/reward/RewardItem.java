package com.google.android.gms.ads.reward;

/**
 * Stand-in for the ad SDK's reward description.
 */
public interface RewardItem {
	String getType();

	int getAmount();
}
