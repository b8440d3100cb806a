// Stand-in for play-services-ads' AdMobAdapter: only used as the key of the network extras bundle
// ("npa", "_noRefresh") in an AdRequest.
package com.google.ads.mediation.admob;

import com.google.android.gms.ads.mediation.MediationExtrasReceiver;

public final class AdMobAdapter implements MediationExtrasReceiver {
}
