/*
 * Finds pages that share a key, for example the same text, and keeps the duplicates tab in step.
 * Keys from the KeyProvider are cleaned by getKeys and stored in a key-to-URL table. A URL is
 * added to the tab and to a marker table the first time it shares a key with another page. Normal
 * crawling both matches and indexes keys. Import mode only matches against other URLs already in
 * the table. untrack removes a page's index entries and clears the mark from a page that has
 * become unique. Pages are looked up through the supplied ResultsStorage, which must hold every
 * URL in the key table.
 */
package uk.co.mivotor.seospider.storage.db;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.function.Supplier;
import java.util.stream.Collectors;

import seo.spider.results.ProcessMode;
import seo.spider.results.ResultsStorage;
import seo.spider.seoelements.KeyProvider;

import uk.co.mivotor.seospider.urls.ContentRequest;
import uk.co.mivotor.seospider.data.IndexabilityChecks;
import uk.co.mivotor.seospider.data.DbContext;
import uk.co.mivotor.seospider.data.UrlRecord;
import uk.co.mivotor.seospider.db.DuplicatesStore;
import uk.co.mivotor.seospider.storage.DuplicateTracker;

/**
 * This is a page/element processor which detects duplicate elements based on a supplied KeyProvider.
 */
public class DuplicateProcessor implements DuplicateTracker {

    private final ContentRequest duplicates;
    /**
     * Key-to-URL index for this processor type's table; getKeysByUrl and getUrlsByKey read it in
     * both directions.
     */
    private final DuplicatesStore duplicateMap;
    private final Supplier<ResultsStorage> pageSupplier;
    private final KeyProvider keyTable;
    /**
     * Marker table of URLs already added to the duplicates tab, so a URL is never added twice.
     */
    private final DuplicateTableStore existingDups;

    /**
     * Creates a DuplicateProcessor.
     * @param database the database context.
     * @param type the processor type, which supplies the database table operations for the duplicate map data.
     * @param pageSupplier supplies the ResultsStorage used to look up elements by url.
     * @param duplicates the tab data which this processor is populating.
     * @param keyTable supplies duplicate keys for elements.
     */
    public DuplicateProcessor(
        final DbContext database,
        final DuplicateProcessorType type,
        final Supplier<ResultsStorage> pageSupplier,
        final ContentRequest duplicates,
        final KeyProvider keyTable
    ) {
        this.duplicates = duplicates;
        this.pageSupplier = pageSupplier;
        duplicateMap = type.getTableOps(database);
        this.keyTable = keyTable;
        existingDups = new DuplicateTableStore(database, type);
    }

    @Override
    public void track(final UrlRecord element, final ProcessMode mode) {
        // When the config limits duplicates to indexable pages, a page with any indexability
        // reason is skipped here, both in import mode and in normal crawling.
        if (!isSingleOwner(element)) {
            return;
        }

        if (mode == ProcessMode.SEO_SPIDER_IMPORT) {
            processImported(element);
        } else {
            processDuplicates(element);
        }
    }

    @Override
    public void untrack(final UrlRecord element) {
        // The page leaves the tab first; then its stored keys are read before deletion, because
        // getDuplicateKeys reads the same index.
        removeDuplicate(element);
        List<String> keys = getDuplicateKeys(element);
        keys.forEach(key -> duplicateMap.delete(key, element.getEncodedUrl()));
        for (String key : keys) {
            final Set<UrlRecord> oldDups = lookupElements(key);
            // Example: A and B both have key X and are both marked; untracking B leaves {A} under
            // X, and A stops being a duplicate if none of its other keys is shared and none
            // repeats.
            if (oldDups.size() == 1 && hasOnlyOwnDuplicates(firstElement(oldDups))) {
                removeDuplicate(firstElement(oldDups));
            }
        }
    }

    @Override
    public void clear() {
        duplicateMap.clear();
        existingDups.clearTable();
    }

    /**
     * Returns the keys for this page from the KeyProvider.
     * @param page the page for which to get keys.
     * @return the non-empty keys derived from the page, in upper case.
     */
    public List<String> getKeys(final UrlRecord page) {
        List<String> keys = new ArrayList<>(keyTable.getKeys(page));
        // Empty strings are removed before upper-casing, and the case-insensitive match comes from
        // upper-casing alone: " x" and "X" stay different keys, while "x" and "X" become the same
        // key.
        keys.removeAll(Arrays.asList(""));
        keys.replaceAll(String::toUpperCase);
        return keys;
    }

    /**
     * Returns a list of previously indexed keys for the input page.
     * @param page the page for which to get duplicate keys.
     * @return the list of known keys this page possesses.
     */
    public List<String> getDuplicateKeys(final UrlRecord page) {
        // Returns keys as they were stored at indexing time, which may differ from what getKeys
        // now returns if the page has changed.
        return duplicateMap.getKeysByUrl(page.getEncodedUrl());
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("\nmDuplicates: size = " + duplicates.size());
        sb.append(", " + duplicates);
        sb.append("\n");
        sb.append("mExistingDups: size = " + existingDups.countEntries());
        sb.append(", " + existingDups);
        sb.append("\n");
        sb.append("mDuplicateMap: ");
        sb.append(duplicateMap);

        return sb.toString();
    }

    private boolean isSingleOwner(final UrlRecord element) {
        // True when the only-indexable option is off, or when IndexabilityChecks finds no reasons
        // for the element.
        return !element.getCrawlContext().getConfig().getDuplicateConfig().isOnlyIndexableForDuplicates() ||
               IndexabilityChecks.getReasons(element).isEmpty();
    }

    private void resolveDuplicates(final UrlRecord record, final Set<UrlRecord> result) {
        UrlRecord dupeResult = null;
        // Only a single earlier match has to be marked here; with two or more, the earlier pages
        // were already marked when the second one arrived.
        if (result.size() == 1) {
            dupeResult = firstElement(result);
            if (!existingDups.containsEntry(dupeResult.getEncodedUrl())) {
                recordDuplicate(dupeResult);
            }
        }

        // dupeResult is null unless exactly one match was found, so equals is false and the record
        // is marked; it is skipped only when its one match is itself.
        if (!record.equals(dupeResult)) {
            recordDuplicate(record);
        }
    }

    private void recordDuplicate(final UrlRecord element) {
        if (!existingDups.containsEntry(element.getEncodedUrl())) {
            duplicates.addUrl(element);
            existingDups.addTableEntry(element.getEncodedUrl());
        }
    }

    private void removeDuplicate(final UrlRecord element) {
        duplicates.removeUrl(element);
        existingDups.removeTableEntry(element.getEncodedUrl());
    }

    private UrlRecord firstElement(final Set<UrlRecord> elements) {
        return elements.iterator().next();
    }

    private Set<UrlRecord> lookupElements(String key) {
        Set<UrlRecord> result = new HashSet<>();
        for (String encodedUrl : duplicateMap.getUrlsByKey(key)) {
            UrlRecord element = pageSupplier.get().getResultsByUrl().get(encodedUrl);
            if (element == null) {
                // A URL in the index must also be in the results map; if it is missing, an
                // AssertionError is thrown.
                throw new AssertionError("encodedUrl " + encodedUrl + " returned null from encodedUrlsMap lookup");
            } else {
                result.add(element);
            }
        }
        return result;
    }

    private Set<UrlRecord> lookupElementsFor(String key, final String url) {
        // Excludes the page's own URL, so in import mode a page does not match itself.
        return duplicateMap.getOtherUrls(key, url)
            .stream()
            .map(u -> pageSupplier.get().getResultsByUrl().get(u))
            .collect(Collectors.toSet());
    }

    private void processDuplicates(final UrlRecord record) {
        Set<String> dupeKeys = new HashSet<>();
        for (String key : getKeys(record)) {
            // The lookup runs before the insert, so the page cannot match itself on its first
            // occurrence of a key.
            Set<UrlRecord> result = lookupElements(key);
            if (!result.isEmpty()) {
                resolveDuplicates(record, result);
            }
            // Example: a page whose keys are X and X is inserted once; on the second X the lookup
            // finds only the page itself, so it is marked as a duplicate of its own key.
            if (dupeKeys.add(key)) {
                duplicateMap.insert(key, record.getEncodedUrl());
            }
        }
    }

    private void processImported(final UrlRecord record) {
        // Nothing is inserted into the index here, so import mode expects the key table to be
        // filled already.
        for (String key : getKeys(record)) {
            Set<UrlRecord> result = lookupElementsFor(key, record.getEncodedUrl());
            if (!result.isEmpty()) {
                resolveDuplicates(record, result);
            }
        }
    }

    private boolean hasOnlyOwnDuplicates(final UrlRecord element) {
        List<String> keys = getKeys(element);
        Set<String> uniknowns = new HashSet<>(keys);
        // A repeated key makes the element a duplicate of itself, so it must stay in the tab.
        if (uniknowns.size() != keys.size()) {
            // The element repeats one of its own keys.
            return false;
        }
        // True only when every URL indexed under any of the element's current keys is the element
        // itself.
        return !uniknowns.stream()
                   .map(this::lookupElements)
                   .flatMap(Set::stream)
                   .anyMatch(e -> !e.equals(element));
    }

}
