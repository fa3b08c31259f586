// Stand-in for the Google Mobile Ads SDK, which is not rebuilt here: what initialization reports.
package com.google.android.gms.ads.initialization;

public class InitializationStatus {
}
