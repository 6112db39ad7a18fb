package com.google.android.gms.ads;

import android.content.Context;

import com.google.android.gms.ads.reward.RewardedVideoAd;

/**
 * Stand-in for the Google Mobile Ads SDK entry point. There is no ad service here: it keeps one
 * rewarded-video instance that never fills by itself.
 */
public class MobileAds {
	private static RewardedVideoAd rewardedVideoAd;

	/**
	 * This does nothing here, unlike the SDK, which starts up its ad service.
	 */
	public static void initialize(Context context, String applicationCode) {
	}

	public static synchronized RewardedVideoAd getRewardedVideoAdInstance(Context context) {
		if (rewardedVideoAd == null) {
			rewardedVideoAd = new RewardedVideoAd();
		}
		return rewardedVideoAd;
	}
}
