package com.zeus.core.impl.base;

/**
 * Implemented by a user service that must wait for the privacy policy to be agreed.
 */
public interface PrivatePolicyCallback {

    void onPrivacyPolicyAgree();
}
