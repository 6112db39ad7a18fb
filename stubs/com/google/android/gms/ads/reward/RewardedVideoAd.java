package com.google.android.gms.ads.reward;

import com.google.android.gms.ads.AdRequest;

/**
 * Stand-in for the ad SDK's rewarded video. No ad service is reachable, so a load fails with
 * no fill, isLoaded() stays false and no reward comes. Only a test's own calls to fillForTest()
 * and rewardForTest() load an ad and reward it.
 */
public class RewardedVideoAd {
	private RewardedVideoAdListener listener;
	private boolean loaded;
	private boolean showing;

	public void setRewardedVideoAdListener(RewardedVideoAdListener listener) {
		this.listener = listener;
	}

	/**
	 * Loading always fails at once with no fill here, unlike the SDK, which requests an ad.
	 */
	public void loadAd(String adUnitId, AdRequest request) {
		loaded = false;
		if (listener != null) {
			listener.onRewardedVideoAdFailedToLoad(AdRequest.ERROR_CODE_NO_FILL);
		}
	}

	public boolean isLoaded() {
		return loaded;
	}

	public void show() {
		if (loaded) {
			loaded = false;
			showing = true;
			listener.onRewardedVideoAdOpened();
			listener.onRewardedVideoStarted();
		}
	}

	/** Test hook: an ad arrives for the next offer. */
	public void fillForTest() {
		loaded = true;
		listener.onRewardedVideoAdLoaded();
	}

	/** Test hook: the ad being shown is watched to the end, then closed. */
	public void rewardForTest(final String type, final int amount) {
		if (!showing) {
			return;
		}
		showing = false;
		listener.onRewarded(new RewardItem() {
			public String getType() {
				return type;
			}

			public int getAmount() {
				return amount;
			}
		});
		listener.onRewardedVideoAdClosed();
	}
}
