/*
 * Wraps an AppLovin MAX rewarded ad. The constructor starts the SDK, and the ad unit is loaded and
 * analytics attached only once initialization completes, so isReady and showAd report false until
 * then. SDK callbacks set the shared clicked and rewarded flags, which showAd clears before each
 * display, and pass the outcome on to the RewardListener. A hide or a display failure starts a
 * reload so another ad gets prepared. Load failures retry with growing delays, and a successful
 * load resets the retry counter.
 */
package app.ads;

import android.os.Handler;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.MaxReward;
import com.applovin.mediation.MaxRewardedAdListener;
import com.applovin.mediation.ads.MaxRewardedAd;
import com.applovin.sdk.AppLovinSdk;
import com.applovin.sdk.AppLovinSdkConfiguration;
import com.applovin.sdk.AppLovinSdkSettings;
import com.revenue.RevenueTracker;
import com.shell.runtime.analytics.tracking.AdAnalytics;
import com.shell.runtime.analytics.tracking.AdTracker;
import com.engine.platform.host.Application;

import contract.Disposable;

import strings.StringPool;

import java.util.Properties;
import java.util.concurrent.TimeUnit;

public class RewardedAdWrapper implements MaxRewardedAdListener, Disposable {
   /**
    * Counts consecutive load failures and serves as the backoff exponent; onAdLoaded sets it back
    * to 0.
    */
   private int retryCount;
   private boolean clicked;
   private boolean rewarded;
   private MaxRewardedAd rewardedAd;
   private AppLovinSdk sdk;
   private Application entry;
   private AdAnalytics analytics;
   private RewardListener listener;

   /**
    * Initialization is asynchronous. Its callback loads the ad unit from properties and looks up
    * AdAnalytics only while analytics is still null, so analytics stays null if the host has no
    * such component.
    */
   public RewardedAdWrapper(final Application entry, RewardListener listener, final Properties properties) {
      this.entry = entry;
      this.listener = listener;
      String sdkKey = entry.resolveString("yHnrfGYI8x6JuhX1wispn9deqFAKGPQi0ttT1bURHvHNTu1EcRmTALLZLtbKBD619gTyT3Bl/QSn/gr7zg1uiPJp0nFXP6tp0eE/0uIsPajRTLJ+Ug8=");
      AppLovinSdkSettings settings = new AppLovinSdkSettings(entry);
      this.sdk = AppLovinSdk.getInstance(sdkKey, settings, entry);
      this.sdk.setMediationProvider("max");
      this.sdk.initializeSdk(new AppLovinSdk.SdkInitializationListener() {
         @Override
         public void onSdkInitialized(AppLovinSdkConfiguration configuration) {
            RewardedAdWrapper.this.loadAdUnit(properties);
            if (RewardedAdWrapper.this.analytics == null) {
               RewardedAdWrapper.this.analytics = (AdAnalytics)RewardedAdWrapper.this.entry.getComponent(AdAnalytics.class);
               if (RewardedAdWrapper.this.analytics != null) {
                  RewardedAdWrapper.this.analytics.setSdk(RewardedAdWrapper.this.sdk);
               }
            }

         }
      });
   }

   /**
    * When the configured id equals the StringPool entry it is compared with, no ad unit is created
    * and rewardedAd stays null, so isReady keeps returning false.
    */
   private void loadAdUnit(Properties properties) {
      String adUnitId = properties.getProperty(StringPool.values[61]);
      if (!adUnitId.equals(StringPool.values[5])) {
         this.rewardedAd = MaxRewardedAd.getInstance(adUnitId, this.sdk, this.entry);
         this.rewardedAd.setListener(this);
         this.rewardedAd.setRevenueListener((RevenueTracker)this.entry.getRevenueTracker());
         this.rewardedAd.loadAd();
      }

   }

   public boolean showAd() {
      // Both flags are cleared first so that a click or reward from an earlier ad cannot carry
      // into this one.
      this.rewarded = false;
      this.clicked = false;
      if (this.isReady()) {
         this.rewardedAd.showAd();
         return true;
      } else {
         return false;
      }
   }

   public boolean isReady() {
      return this.rewardedAd != null && this.rewardedAd.isReady();
   }

   public boolean show(Object... args) {
      return this.showAd();
   }

   @Override
   public void dispose() {
   }

   @Override
   public void onAdClicked(MaxAd maxAd) {
      this.clicked = true;
   }

   @Override
   public void onAdDisplayFailed(MaxAd ad, MaxError error) {
      // Reloads so that a later showAd can succeed, then reports a close with no reward.
      this.rewardedAd.loadAd();
      if (this.listener != null) {
         this.listener.onAdClosed(false, false);
      }
   }

   @Override
   public void onAdDisplayed(MaxAd ad) {
      if (this.listener != null) {
         this.listener.onAdShown();
      }

   }

   @Override
   public void onAdHidden(MaxAd ad) {
      this.rewardedAd.loadAd();
      // The ad network is reported only when the user did not click the ad during this display.
      if (!this.clicked) {
         AdAnalytics currentAnalytics = this.analytics;
         if (currentAnalytics != null) {
            AdTracker tracker = currentAnalytics.getTracker();
            if (tracker != null) {
               tracker.reportNetwork(ad.getNetworkName());
            }
         }
      }

      if (this.listener != null) {
         // rewarded is true only if onUserRewarded arrived after the most recent showAd reset it.
         this.listener.onAdClosed(this.rewarded, false);
      }

   }

   @Override
   public void onAdLoadFailed(String adUnitId, MaxError error) {
      // With retryCount at 1, 2 and 3, the retry waits 2000, 4000 and 8000 ms. The Handler posts
      // to the looper of the thread that delivers this callback.
      ++this.retryCount;
      // exponential backoff: 2^retryCount seconds
      long delayMillis = TimeUnit.SECONDS.toMillis((long)Math.pow(2.0D, this.retryCount));
      (new Handler()).postDelayed(new Runnable() {
         @Override
         public void run() {
            RewardedAdWrapper.this.rewardedAd.loadAd();
         }
      }, delayMillis);
   }

   @Override
   public void onAdLoaded(MaxAd ad) {
      this.retryCount = 0;
   }

   @Override
   public void onRewardedVideoCompleted(MaxAd ad) {
   }

   @Override
   public void onRewardedVideoStarted(MaxAd ad) {
   }

   @Override
   public void onUserRewarded(MaxAd ad, MaxReward reward) {
      this.rewarded = true;
   }
}
