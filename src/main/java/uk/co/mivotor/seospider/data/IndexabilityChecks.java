package uk.co.mivotor.seospider.data;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import uk.co.mivotor.utils.utils.Translatable;

/**
 * Decides whether a crawled page can be indexed and, when it cannot, why: the reasons of
 * {@link NonIndexableReason} are tried in order, and an exclusive reason ends the search.
 */
public final class IndexabilityChecks {

    public static final String INDEXABLE = "Indexable";
    public static final String NON_INDEXABLE = "Non-Indexable";

    private IndexabilityChecks() {
    }

    public static List<NonIndexableReason> getReasons(UrlRecord record) {
        List<NonIndexableReason> reasons = new ArrayList<>();
        for (NonIndexableReason reason : NonIndexableReason.values()) {
            if (reason.addIfNonIndexable(record, reasons)) {
                break;
            }
        }
        return reasons;
    }

    public static boolean isIndexable(UrlRecord record) {
        return getReasons(record).isEmpty();
    }

    /**
     * @return the indexability status: the reasons the page is not indexable, or an empty text when it is
     */
    public static String getReasonsText(UrlRecord record) {
        return getReasons(record).stream().map(Translatable::getLocalizedName).collect(Collectors.joining(", "));
    }

    /**
     * @param indexabilityStatus the reasons text of a page (see {@link #getReasonsText})
     * @return "Indexable" when there is no reason, else "Non-Indexable"
     */
    public static String getIndexability(String indexabilityStatus) {
        return indexabilityStatus == null || indexabilityStatus.isEmpty() ? INDEXABLE : NON_INDEXABLE;
    }
}
