// Stand-in for the AdColony SDK's app options, which no registry serves: the privacy settings are
// taken and, with no ad network here, go nowhere.
package com.adcolony.sdk;

public class AdColonyAppOptions {
    public AdColonyAppOptions setPrivacyFrameworkRequired(String framework, boolean required) {
        return this;
    }

    public AdColonyAppOptions setPrivacyConsentString(String framework, String consent) {
        return this;
    }
}
