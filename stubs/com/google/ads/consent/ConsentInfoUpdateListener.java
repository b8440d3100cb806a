// Stand-in for consent-library 1.0.8's ConsentInfoUpdateListener: the answer to a consent info update.
package com.google.ads.consent;

public interface ConsentInfoUpdateListener {

    void onConsentInfoUpdated(ConsentStatus consentStatus);

    void onFailedToUpdateConsentInfo(String reason);
}
