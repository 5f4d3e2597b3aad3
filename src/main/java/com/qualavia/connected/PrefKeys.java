package com.qualavia.connected;

/**
 * Preference keys used outside AppUtils.
 */
public class PrefKeys {
    // The push registration id.
    public static final String registrationKey = "registration_id";
}
