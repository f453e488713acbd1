/*
 * Response body of the subscription check: an error holder with an Info that gives rows left, row
 * limit and subscription name. AhrefsIntegration treats rows left above zero as credits available,
 * both when the key is updated and when credits are fetched.
 */
package uk.co.mivotor.seospider.api.ahrefs.pod;

import uk.co.mivotor.seospider.api.ApiErrorHolder;
import uk.co.mivotor.utils.utils.DontObfuscate;

@DontObfuscate
public class AhrefsSubscriptionInfo extends ApiErrorHolder {
    @DontObfuscate
    public static class Info {
        /**
         * A value of 0 or below makes creditsAvailable false; a count that is never filled in
         * stays at 0 and reads the same way.
         */
        private int rows_left;
        private int rows_limit;
        private String subscription;

        public int getRowsLeft() {
            return rows_left;
        }

        public int getRowsLimit() {
            return rows_limit;
        }

        public String getSubscription() {
            return subscription;
        }

        @Override
        public String toString() {
            return "Info [rows_left=" + rows_left + ", rows_limit=" + rows_limit + ", subscription=" + subscription + "]";
        }

    }
    private Info info;

    public Info getInfo() {
        return info;
    }

    @Override
    public String toString() {
        return "AhrefsSubscriptionInfo [info=" + info + "]";
    }
}
