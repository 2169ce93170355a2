// Stand-in for an AdColony zone, which no registry serves: handed to onRequestNotFilled.
package com.adcolony.sdk;

public class AdColonyZone {
}
