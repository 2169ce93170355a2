// Stand-in for the R class that an Android build generates for play-services-basement from its R.txt:
// no jar holds it. Its ids are the app's own, as in com.rendaza.DiscDrivin2.R; only the resource that
// Firebase's start reads (StringResourceValueReader) is here.
package com.google.android.gms.common;

public final class R {
    public static final class string {
        public static final int common_google_play_services_unknown_issue = com.rendaza.DiscDrivin2.R.string.common_google_play_services_unknown_issue;
    }
}
