// Stand-in for the Chartboost SDK's errors, which no registry serves.
package com.chartboost.sdk.Model;

public class CBError {
    public enum CBImpressionError { NO_AD_FOUND }
}
