/* Stand-in for the Google Mobile Ads SDK, which cannot be had here: see README.md. */
package com.google.android.gms.ads;

/**
 * Carries no code or message, unlike the SDK's error.
 */
public class LoadAdError {
}
