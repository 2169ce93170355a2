// Stand-in for an AdColony interstitial, which no registry serves. No request is ever filled here,
// so none is made and none is shown.
package com.adcolony.sdk;

public class AdColonyInterstitial {
    public boolean show() {
        return false;
    }
}
