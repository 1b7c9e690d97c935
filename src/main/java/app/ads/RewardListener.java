/*
 * Callbacks a rewarded-ad wrapper sends when its ad is shown and closed.
 */
package app.ads;

public interface RewardListener {
   void onAdShown();

   void onAdClosed(boolean rewarded, boolean flag);
}
