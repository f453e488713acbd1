package uk.co.mivotor.seospider.ui.languagetool;

import uk.co.mivotor.seospider.data.UrlRecord;

/**
 * Mutable pair of a URL record and a text string, with package access.
 */
class UrlAndText {
    UrlRecord spiderUrl;
    String text;
    UrlAndText(UrlRecord spiderUrl, String text) {
        this.spiderUrl = spiderUrl;
        this.text = text;
    }
}
