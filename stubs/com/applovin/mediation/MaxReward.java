// Stand-in for the AppLovin MAX SDK, with only the members the app calls.
package com.applovin.mediation;

public interface MaxReward {
}
