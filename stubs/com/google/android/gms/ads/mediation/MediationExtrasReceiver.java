// Stand-in for play-services-ads 19.x MediationExtrasReceiver: the type of adapter classes whose
// extras an AdRequest carries.
package com.google.android.gms.ads.mediation;

public interface MediationExtrasReceiver {
}
