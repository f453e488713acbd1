/*
 * Jericho text extractor whose excludeElement is asked about each start tag; answering true for
 * head and svg, matched case-insensitively, drops those elements and their content from the text.
 */
package seo.spider.util;

import net.htmlparser.jericho.Segment;
import net.htmlparser.jericho.StartTag;
import net.htmlparser.jericho.TextExtractor;

class VisibleTextExtractor extends TextExtractor {

    VisibleTextExtractor(Segment segment) {
        super(segment);
    }

    @Override
    public boolean excludeElement(StartTag startTag) {
        return "head".equalsIgnoreCase(startTag.getName()) || "svg".equalsIgnoreCase(startTag.getName());
    }

}
