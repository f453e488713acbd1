/*
 * Moz account tiers, each pairing a display name with a rate-limit interval in milliseconds.
 */
package uk.co.mivotor.seospider.api.moz;

import uk.co.mivotor.utils.utils.Translatable;

public enum MozAccessLevel implements Translatable {
    /**
     * Intervals are in milliseconds: 5 for PAID and 10000, ten seconds, for FREE.
     */
    PAID("Paid", 5), FREE("Free", 10000);

    final String mLocalizedName;
    final long mRateLimitTimeMillis;

    private MozAccessLevel(String localizedName, long rateLimitTimeMillis) {
        this.mLocalizedName = localizedName;
        this.mRateLimitTimeMillis = rateLimitTimeMillis;
    }

    @Override
    public String getLocalizedName() {
        return this.mLocalizedName;
    }

    public long getRateLimitTimeMillis() {
        return mRateLimitTimeMillis;
    }
}
