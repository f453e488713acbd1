package uk.co.mivotor.seospider.ui.languagetool;

import uk.co.mivotor.seospider.data.UrlRecord;

/**
 * The content text last extracted for spelling and grammar display, kept with the page it came
 * from so that the next request for the same page skips the extraction.
 */
final class PageBodyContentCache {

    final UrlRecord url;
    final String content;

    PageBodyContentCache(UrlRecord url, String content) {
        this.url = url;
        this.content = content;
    }
}
