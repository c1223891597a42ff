/*
 * The privacy dialog outcome: consent, or refusal from the dialog's negative button.
 */
package com.lantavan.sdk.privacy.listener;

public interface PrivacyListener {
    void onConsent();

    void onRefuse();
}
