// Stand-in for the Google Mobile Ads SDK: the adapter class that names AdMob's extras.
package com.google.ads.mediation.admob;

public class AdMobAdapter {
}
