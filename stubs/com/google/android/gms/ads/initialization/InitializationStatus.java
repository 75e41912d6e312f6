// Stand-in for Google Mobile Ads' InitializationStatus: the status of no ad adapters.
package com.google.android.gms.ads.initialization;

public class InitializationStatus {
}
