/*
 * Response body of the domain rating request: an error holder carrying one Domain with two integer
 * scores, domain_rating and ahrefs_top.
 */
package uk.co.mivotor.seospider.api.ahrefs.pod;

import uk.co.mivotor.seospider.api.ApiErrorHolder;
import uk.co.mivotor.utils.utils.DontObfuscate;

@DontObfuscate
public class AhrefsDomainRating extends ApiErrorHolder {
    @DontObfuscate
    public static class Domain {
        private int domain_rating;
        private int ahrefs_top;

        @Override
        public String toString() {
            return "Domain [domain_rating=" + domain_rating + ", hrefs_top=" + ahrefs_top + "]";
        }

    }
    /**
     * getDomain returns this object unchanged, and the requester adds it to the metrics record.
     */
    private Domain domain;

    public Domain getDomain() {
        return domain;
    }

    @Override
    public String toString() {
        return "AhrefsDomainRating [domain=" + domain + "]";
    }
}
