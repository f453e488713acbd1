/*
 * Response body of the extended metrics request: an error holder wrapping one Metrics object of
 * long counters, such as backlinks, refpages, refdomains and link types. The requester adds that
 * object to a metrics record, and getMetrics hands back the same instance without changing any
 * value.
 */
package uk.co.mivotor.seospider.api.ahrefs.pod;

import uk.co.mivotor.seospider.api.ApiErrorHolder;
import uk.co.mivotor.utils.utils.DontObfuscate;

@DontObfuscate
public class AhrefsMetricsExtended extends ApiErrorHolder {
    @DontObfuscate
    public static class Metrics {
        /**
         * There are no setters, so a counter that is never filled in stays at the Java default of
         * 0.
         */
        private long backlinks;
        private long refpages;
        private long pages;
        private long text;
        private long image;
        private long nofollow;
        private long dofollow;
        private long redirect;
        private long canonical;
        private long gov;
        private long edu;
        private long html_pages;
        private long links_internal;
        private long links_external;
        private long refdomains;
        private long refclass_c;
        private long refips;
        private long linked_root_domains;

        /**
         * The private constructor means Metrics can be created only from within
         * AhrefsMetricsExtended or through reflection.
         */
        private Metrics() {}

        @Override
        public String toString() {
            return "Metrics [backlinks=" + backlinks + ", refpages=" + refpages + ", pages=" + pages + ", text=" + text + ", image=" + image
                    + ", nofollow=" + nofollow + ", dofollow=" + dofollow + ", redirect=" + redirect + ", canonical=" + canonical
                    + ", gov=" + gov + ", edu=" + edu + ", html_pages=" + html_pages + ", links_internal=" + links_internal
                    + ", links_external=" + links_external + ", refdomains=" + refdomains + ", refclass_c=" + refclass_c
                    + ", refips=" + refips + ", linked_root_domains=" + linked_root_domains + "]";
        }
    }
    private Metrics metrics;

    public Metrics getMetrics() {
        return metrics;
    }

    @Override
    public String toString() {
        return "AhrefsMetricsExtended [metrics=" + metrics + "]";
    }
}
