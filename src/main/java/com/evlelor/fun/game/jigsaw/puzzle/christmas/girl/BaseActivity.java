/*
 * Shows rotating banner ads from four networks and schedules Chartboost interstitial and
 * rewarded-video ads. initOtherAD builds the InMobi, Millennial Media, Amazon and Facebook banner
 * views, starts reload loops for the first three through MyHandler, and loads Facebook once with a
 * direct loadAd call. Each network's listener updates its own success flag and container,
 * recomputes adRequestSuccess, then calls setAdLayoutVisibility, which keeps the highest-priority
 * loaded network's container and empties the others. Activity lifecycle calls are forwarded to
 * Chartboost, and its delegate posts the next full-screen ad after each display or failure. The
 * four container layouts are used without null checks, so they must be assigned before any ad
 * callback runs.
 */
package com.evlelor.fun.game.jigsaw.puzzle.christmas.girl;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.amazon.device.ads.Ad;
import com.amazon.device.ads.AdError;
import com.amazon.device.ads.AdLayout;
import com.amazon.device.ads.AdProperties;
import com.amazon.device.ads.AdRegistration;
import com.amazon.device.ads.DefaultAdListener;
import com.chartboost.sdk.Chartboost;
import com.chartboost.sdk.ChartboostDelegate;
import com.chartboost.sdk.Model.CBError;
import com.facebook.ads.AdListener;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.inmobi.commons.AnimationType;
import com.inmobi.commons.InMobi;
import com.inmobi.monetization.IMBanner;
import com.inmobi.monetization.IMBannerListener;
import com.inmobi.monetization.IMErrorCode;
import com.millennialmedia.android.MMAd;
import com.millennialmedia.android.MMAdView;
import com.millennialmedia.android.MMException;
import com.millennialmedia.android.MMRequest;
import com.millennialmedia.android.MMSDK;
import com.millennialmedia.android.RequestListener;

import java.util.Map;

public class BaseActivity extends Activity {
	// IN MOBI
	static final String IM_AD_ID = "YOUR_INMOBI_APP_ID";

	// MillennialMedia
	static final String MM_REC_AD_ID = "YOUR_MM_REC_APID"; // RECTANGLE
	static final String MM_BN_AD_ID = "YOUR_MM_BANNER_APID"; // BANNER

	// AMAZON
	public static final String AMAZON_AD_ID = "YOUR_AMAZON_APP_KEY";

	// FACEBOOK
	public static final String FACEBOOK_AD_ID = "YOUR_FACEBOOK_PLACEMENT_ID";

	/**
	 * Passed to Chartboost.startWithAppId by MainActivity.onCreate.
	 */
	public static final String CHARTBOOST_APPID = "YOUR_CHARTBOOST_APP_ID";
	public static final String CHARTBOOST_SIGID = "YOUR_CHARTBOOST_APP_SIGNATURE";

	/**
	 * Banner size in dp; initOtherAD converts it to pixels for the MM layout params but passes the
	 * raw values to setWidth and setHeight.
	 */
	static final int AD_WIDTH = 320;
	static final int AD_HEIGHT = 50;

	LinearLayout adLayout;
	/**
	 * True while at least one network has a loaded banner; a failing listener recomputes it from
	 * the other networks' flags instead of just clearing it.
	 */
	boolean adRequestSuccess = false;

	// MillennialMedia
	boolean adMMRequestSuccess = false;
	/**
	 * MM has two placements; adMMRequestSuccess stays true while either the REC or the BN
	 * placement is loaded.
	 */
	boolean adMMRECRequestSuccess = false;
	boolean adMMBNRequestSuccess = false;

	// IM
	boolean adIMRequestSuccess = false;

	// Amazon
	boolean adAMAZONRequestSuccess = false;

	// Facebook
	boolean adFACEBOOKRequestSuccess = false;

	/**
	 * Containers that the listeners and setAdLayoutVisibility fill and empty without null checks.
	 */
	RelativeLayout mmAdLayout;
	MMAdView mmRECAdView;
	MMAdView mmBNAdView;
	RelativeLayout imAdLayout;
	IMBanner imAdView; // BANNER (320x50)
	RelativeLayout amazonAdLayout;
	AdLayout amazonAdView;
	RelativeLayout facebookAdLayout;
	AdView facebookAdView;

	/**
	 * Handler() binds to the looper of the thread that builds the activity, so the delayed loads
	 * and Chartboost calls run on the UI thread.
	 */
	MyHandler mHandler = new MyHandler();

	/**
	 * Delays in ms before the next Chartboost ad: 30 s after a failed load, 300 s (5 min) after a
	 * display.
	 */
	public static final int FULL_AD_FAILED_REFRESH_TIME = 30000;
	public static final int FULL_AD_SUCCESS_REFRESH_TIME = 300000;

	/**
	 * Static, so the first interstitial and video are scheduled once per process by whichever
	 * BaseActivity starts first, not once per activity.
	 */
	public static boolean fullADHasShowed = false;
	public static boolean videoADHasShowed = false;

	public void initOtherAD(Activity context) {
		// IN MOBI
		InMobi.initialize(context, IM_AD_ID);

		// OTHER
		imAdView = new IMBanner(context, IM_AD_ID, 15);
		imAdView.setAppId(IM_AD_ID);
		imAdView.setId(MMSDK.getDefaultAdId());
		imAdView.setAnimationType(AnimationType.ROTATE_HORIZONTAL_AXIS);
		MyIMBannerListener imAdListener = new MyIMBannerListener();
		imAdView.setIMBannerListener(imAdListener);
		// Starts the InMobi loop: loads now, then every 30 s through MSG_SHOWIMAD.
		mHandler.showIMAd();

		// Millennial Media
		MMSDK.initialize(context);
		MMSDK.setLogLevel(3);
		// Converts dp to pixels for this screen; at density 2.0, 320x50 dp becomes 640x100 px.
		int width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, AD_WIDTH, getResources().getDisplayMetrics());
		int height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, AD_HEIGHT, getResources().getDisplayMetrics());

		// Shared by both MM listeners: top of the container, centred horizontally.
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(width, height);
		lp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		lp.addRule(RelativeLayout.CENTER_HORIZONTAL);

		// RECTANGLE
		MMRequest mmRequestREC = new MMRequest();
		mmRECAdView = new MMAdView(context);
		mmRECAdView.setApid(MM_REC_AD_ID);
		mmRECAdView.setId(MMSDK.getDefaultAdId());
		mmRECAdView.setWidth(AD_WIDTH);
		mmRECAdView.setHeight(AD_HEIGHT);
		mmRECAdView.setMMRequest(mmRequestREC);
		mmRECAdView.setListener(new RequestListener() {

			@Override
			public void requestCompleted(MMAd arg0) {
				// A loaded REC marks MM and the overall state as loaded, whatever BN's state is.
				adRequestSuccess = true;

				adMMRequestSuccess = true;
				adMMRECRequestSuccess = true;
				// REC is added whenever it loads; BN is added only while REC is not loaded. A
				// view already shown from an earlier load is taken out first.
				mmAdLayout.removeView(mmRECAdView);
				mmAdLayout.addView(mmRECAdView, lp);
				setAdLayoutVisibility();
				MyLog.v("MM AD Success:MM REC");
			}

			@Override
			public void requestFailed(MMAd arg0, MMException arg1) {
				// A REC failure keeps MM marked loaded if BN still is; otherwise overall success
				// falls back to whether Amazon, Facebook or InMobi is loaded.
				adMMRECRequestSuccess = false;
				if (adMMBNRequestSuccess) {
					adMMRequestSuccess = true;
					adRequestSuccess = true;
				} else {
					adMMRequestSuccess = false;
					if (adAMAZONRequestSuccess || adFACEBOOKRequestSuccess || adIMRequestSuccess) {
						adRequestSuccess = true;
					} else {
						adRequestSuccess = false;
					}
				}
				// BN is not added back here, so after a REC failure BN appears only on its own
				// next successful load.
				mmAdLayout.removeView(mmRECAdView);
				setAdLayoutVisibility();
				MyLog.v("MM AD FAILED:MM REC");
			}

			@Override
			public void MMAdOverlayLaunched(MMAd arg0) {
			}

			@Override
			public void MMAdRequestIsCaching(MMAd arg0) {
			}

			@Override
			public void onSingleTap(MMAd arg0) {
			}

			@Override
			public void MMAdOverlayClosed(MMAd arg0) {
			}

		});

		{
			// BANNER
			MMRequest mmRequestBN = new MMRequest();
			mmBNAdView = new MMAdView(context);
			mmBNAdView.setApid(MM_BN_AD_ID);
			mmBNAdView.setId(MMSDK.getDefaultAdId());
			mmBNAdView.setWidth(AD_WIDTH);
			mmBNAdView.setHeight(AD_HEIGHT);
			mmBNAdView.setMMRequest(mmRequestBN);
			mmBNAdView.setListener(new RequestListener() {

				@Override
				public void requestCompleted(MMAd arg0) {
					adRequestSuccess = true;

					adMMRequestSuccess = true;
					adMMBNRequestSuccess = true;
					if (!adMMRECRequestSuccess) {
						// Removing first keeps addView from throwing when the view already sits in
						// this container from an earlier load.
						mmAdLayout.removeView(mmBNAdView);
						mmAdLayout.addView(mmBNAdView, lp);
					}
					setAdLayoutVisibility();
					MyLog.v("MM AD Success:MM BANNER");
				}

				@Override
				public void requestFailed(MMAd arg0, MMException arg1) {
					// Mirror of the REC failure: MM stays loaded if REC is, else the other three
					// networks decide.
					adMMBNRequestSuccess = false;
					if (adMMRECRequestSuccess) {
						adMMRequestSuccess = true;
						adRequestSuccess = true;
					} else {
						adMMRequestSuccess = false;
						if (adAMAZONRequestSuccess || adFACEBOOKRequestSuccess || adIMRequestSuccess) {
							adRequestSuccess = true;
						} else {
							adRequestSuccess = false;
						}
					}
					mmAdLayout.removeView(mmBNAdView);
					setAdLayoutVisibility();
					MyLog.v("MM AD FAILED:MM BANNER");
				}

				@Override
				public void MMAdOverlayLaunched(MMAd arg0) {
				}

				@Override
				public void MMAdRequestIsCaching(MMAd arg0) {
				}

				@Override
				public void onSingleTap(MMAd arg0) {
				}

				@Override
				public void MMAdOverlayClosed(MMAd arg0) {
				}

			});
		}
		// Starts the MM loop: both placements request now and again every 15 s.
		mHandler.showMMAd();

		// AMAZON
		AdRegistration.enableLogging(true);
		AdRegistration.enableTesting(false);
		AdRegistration.setAppKey(AMAZON_AD_ID);
		amazonAdView = new AdLayout(context);
		amazonAdView.setId(MMSDK.getDefaultAdId());
		// The Amazon banner fills the container's width and wraps its height.
		ViewGroup.LayoutParams lpAmazon = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		amazonAdView.setLayoutParams(lpAmazon);
		amazonAdView.setListener(new DefaultAdListener() {
			@Override
			public void onAdLoaded(Ad ad, AdProperties adProperties) {
				adAMAZONRequestSuccess = true;
				adRequestSuccess = true;
				// Emptying the container first keeps addView from failing when the 15 s loop
				// delivers another onAdLoaded for the same view.
				amazonAdLayout.removeAllViews();
				amazonAdLayout.addView(amazonAdView);
				setAdLayoutVisibility();
				MyLog.v("Amazon AD SUCCESS");
			}

			@Override
			public void onAdFailedToLoad(Ad ad, AdError error) {
				adAMAZONRequestSuccess = false;
				// Amazon's failure keeps overall success true if MM, Facebook or InMobi is loaded.
				if (adMMRequestSuccess || adFACEBOOKRequestSuccess || adIMRequestSuccess) {
					adRequestSuccess = true;
				} else {
					adRequestSuccess = false;
				}
				amazonAdLayout.removeView(amazonAdView);
				setAdLayoutVisibility();
				MyLog.v("Amazon AD FAILED" + error.getMessage());
			}
		});
		// Starts the Amazon loop: load now and every 15 s.
		mHandler.showAmazonAd();

		// FACEBOOK
		facebookAdView = new AdView(context, FACEBOOK_AD_ID, AdSize.BANNER_320_50);
		facebookAdView.setId(MMSDK.getDefaultAdId());
		facebookAdView.setAdListener(new AdListener() {

			@Override
			public void onError(com.facebook.ads.Ad ad, com.facebook.ads.AdError error) {
				adFACEBOOKRequestSuccess = false;
				if (adMMRequestSuccess || adAMAZONRequestSuccess || adIMRequestSuccess) {
					adRequestSuccess = true;
				} else {
					adRequestSuccess = false;
				}
				facebookAdLayout.removeView(facebookAdView);
				setAdLayoutVisibility();
				MyLog.v("Facebook AD FAILED" + error.getErrorCode() + error.getErrorMessage());
			}

			@Override
			public void onAdLoaded(com.facebook.ads.Ad arg0) {
				adFACEBOOKRequestSuccess = true;
				adRequestSuccess = true;
				facebookAdLayout.addView(facebookAdView);
				setAdLayoutVisibility();
				MyLog.v("Facebook AD SUCCESS");
			}

			@Override
			public void onAdClicked(com.facebook.ads.Ad arg0) {
			}

		});
		// Facebook is loaded here once; showFacebookAd repeats only if a MSG_SHOWFACEBOOKAD
		// message gets posted.
		facebookAdView.loadAd();

	}

	/**
	 * InMobi callbacks; only success and failure act, with the same flag rules as the other
	 * networks.
	 */
	class MyIMBannerListener implements IMBannerListener {

		@Override
		public void onBannerRequestFailed(IMBanner banner, IMErrorCode errorCode) {
			adIMRequestSuccess = false;
			// With InMobi failed, the overall state stays loaded if MM, Amazon or Facebook is.
			if (adMMRequestSuccess || adAMAZONRequestSuccess || adFACEBOOKRequestSuccess) {
				adRequestSuccess = true;
			} else {
				adRequestSuccess = false;
			}
			imAdLayout.removeView(imAdView);
			setAdLayoutVisibility();
			MyLog.v("IIIIMMM AD FAILED" + errorCode.toString());
		}

		@Override
		public void onBannerRequestSucceeded(IMBanner arg0) {
			adIMRequestSuccess = true;
			adRequestSuccess = true;
			imAdLayout.removeView(imAdView);
			imAdLayout.addView(imAdView);
			setAdLayoutVisibility();
			MyLog.v("IIIIMMM AD SUCCESS");
		}

		@Override
		public void onDismissBannerScreen(IMBanner arg0) {
		}

		@Override
		public void onLeaveApplication(IMBanner arg0) {
		}

		@Override
		public void onShowBannerScreen(IMBanner arg0) {
		}

		@Override
		public void onBannerInteraction(IMBanner arg0, Map<String, String> arg1) {
		}

	}

	/**
	 * Keeps at most one network's container by the priority Facebook, MM, InMobi, Amazon, and
	 * empties the rest; e.g. with MM and Amazon both loaded, Amazon's container is emptied and
	 * MM's kept. It only removes views, so the chosen network's view must already have been added
	 * by its own listener, and an emptied network reappears only on its next successful load.
	 */
	public void setAdLayoutVisibility() {
		if (adFACEBOOKRequestSuccess) {
			MyLog.v("***MAIN SHOW Amazon:facebook");
			amazonAdLayout.removeAllViews();
			mmAdLayout.removeAllViews();
			imAdLayout.removeAllViews();
		} else if (adMMRequestSuccess) {
			MyLog.v("***MAIN SHOW Amazon:mm");
			amazonAdLayout.removeAllViews();
			facebookAdLayout.removeAllViews();
			imAdLayout.removeAllViews();
		} else if (adIMRequestSuccess) {
			MyLog.v("***MAIN SHOW Amazon:im");
			amazonAdLayout.removeAllViews();
			facebookAdLayout.removeAllViews();
			mmAdLayout.removeAllViews();
		} else if (adAMAZONRequestSuccess) {
			MyLog.v("***MAIN SHOW Amazon:amazon");
			facebookAdLayout.removeAllViews();
			mmAdLayout.removeAllViews();
			imAdLayout.removeAllViews();
		} else {
			// No network is loaded, so every container is emptied.
			MyLog.v("***MAIN SHOW NOTHING>..........");
			amazonAdLayout.removeAllViews();
			facebookAdLayout.removeAllViews();
			mmAdLayout.removeAllViews();
			imAdLayout.removeAllViews();
		}
	}

	/**
	 * The banner show methods post themselves again after each load, so one call starts a loop
	 * that lasts until onDestroy removes its messages.
	 */
	class MyHandler extends Handler {
		/**
		 * The four banner codes 3 to 6 re-post themselves from their show methods; codes 0, 1 and
		 * 2 fire once per post.
		 */
		static final int MSG_SHOW_FULLAD = 0;
		static final int MSG_SHOW_VIDEOAD = 1;
		static final int MSG_SHOWAD = 2;
		static final int MSG_SHOWMMAD = 3;
		static final int MSG_SHOWAMAZONAD = 4;
		static final int MSG_SHOWFACEBOOKAD = 5;
		static final int MSG_SHOWIMAD = 6;

		@Override
		public void handleMessage(Message msg) {

			super.handleMessage(msg);
			switch (msg.what) {
			case MSG_SHOW_FULLAD:
				// The delegate posts the next interstitial after this one displays or fails, which
				// keeps the chain going.
				Chartboost.showInterstitial("Leaderboard");
				break;
			case MSG_SHOW_VIDEOAD:
				Chartboost.showRewardedVideo("Achievements");
				break;
			case MSG_SHOWAD:
				if (adLayout != null)
					adLayout.setVisibility(View.VISIBLE);
				break;
			case MSG_SHOWMMAD:
				showMMAd();
				break;
			case MSG_SHOWAMAZONAD:
				showAmazonAd();
				break;
			case MSG_SHOWFACEBOOKAD:
				showFacebookAd();
				break;
			case MSG_SHOWIMAD:
				showIMAd();
				break;
			}

		}

		public void showFullADDelayed(int delay) {
			sendEmptyMessageDelayed(MSG_SHOW_FULLAD, delay);
		}

		public void showVideoADDelayed(int delay) {
			sendEmptyMessageDelayed(MSG_SHOW_VIDEOAD, delay);
		}

		void showAdDelayed() {
			// Random delay from 500 to 3499 ms: Math.random() * 3000 lies in [0, 3000), the cast
			// truncates, and 500 is added.
			sendEmptyMessageDelayed(MSG_SHOWAD, (int) (Math.random() * 3000) + 500);
		}

		void showIMAd() {
			// The reload is posted even when the view is null, so the loop keeps running until
			// onDestroy clears the queue.
			if (imAdView != null)
				imAdView.loadBanner();
			sendEmptyMessageDelayed(MSG_SHOWIMAD, 30 * 1000);
		}

		void showMMAd() {
			if (mmRECAdView != null)
				mmRECAdView.getAd();
			if (mmBNAdView != null)
				mmBNAdView.getAd();
			// MM reloads every 15 s; InMobi and Facebook use 30 s.
			sendEmptyMessageDelayed(MSG_SHOWMMAD, 15 * 1000);
		}

		void showAmazonAd() {
			if (amazonAdView != null)
				amazonAdView.loadAd();
			sendEmptyMessageDelayed(MSG_SHOWAMAZONAD, 15 * 1000);
		}

		void showFacebookAd() {
			if (facebookAdView != null)
				facebookAdView.loadAd();
			sendEmptyMessageDelayed(MSG_SHOWFACEBOOKAD, 30 * 1000);
		}
	}

	/**
	 * Each display or failure posts the next request of the same kind, so after the first posts
	 * from onStart both ad types keep rescheduling themselves: a failed load retries after 30 s, a
	 * shown ad returns after 5 min.
	 */
	public ChartboostDelegate delegate = new ChartboostDelegate() {
		@Override
		public boolean shouldDisplayInterstitial(String location) {
			MyLog.v("SHOULD DISPLAY INTERSTITIAL '" + ((location == null) ? "null" : location));
			// Always lets the interstitial show.
			return true;
		}

		@Override
		public void didFailToLoadInterstitial(String location, CBError.CBImpressionError error) {
			MyLog.v("DID FAIL TO LOAD INTERSTITIAL '" + ((location == null) ? "null" : location) + " Error: " + error.name());
			mHandler.showFullADDelayed(FULL_AD_FAILED_REFRESH_TIME);
		}

		@Override
		public void didDisplayInterstitial(String location) {
			MyLog.v("DID DISPLAY INTERSTITIAL: " + ((location == null) ? "null" : location));
			mHandler.showFullADDelayed(FULL_AD_SUCCESS_REFRESH_TIME);
		}

		@Override
		public void didFailToLoadRewardedVideo(String location, CBError.CBImpressionError error) {
			MyLog.v(String.format("DID FAIL TO LOAD REWARDED VIDEO: '%s', Error:  %s", ((location == null) ? "null" : location), error.name()));
			mHandler.showVideoADDelayed(FULL_AD_FAILED_REFRESH_TIME);
		}

		@Override
		public void didDisplayRewardedVideo(String location) {
			// String.format prints a null location as "null", so no guard is needed here.
			MyLog.v(String.format("DID DISPLAY REWARDED VIDEO '%s' FOR REWARD", location));
			mHandler.showVideoADDelayed(FULL_AD_SUCCESS_REFRESH_TIME);
		}

	};

	@Override
	public void onStart() {
		super.onStart();
		Chartboost.onStart(this);
		// The first onStart in the process shows the interstitial at once and schedules the video
		// 60 s later; later onStarts of any subclass skip both because the flags are static.
		if (!fullADHasShowed) {
			fullADHasShowed = true;
			mHandler.showFullADDelayed(0);
		}
		if (!videoADHasShowed) {
			videoADHasShowed = true;
			mHandler.showVideoADDelayed(60 * 1000);
		}
	}

	@Override
	public void onStop() {
		super.onStop();
		Chartboost.onStop(this);
	}

	@Override
	public void onBackPressed() {
		// Chartboost.onBackPressed returns true when it handled the press itself, and then the
		// activity is not finished.
		if (!Chartboost.onBackPressed()) {
			super.onBackPressed();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		Chartboost.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		Chartboost.onPause(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Drops every pending message, which ends the banner loops and any scheduled Chartboost
		// posts so the handler stops calling into this activity.
		mHandler.removeCallbacksAndMessages(null);
		Chartboost.onDestroy(this);
	}
}
