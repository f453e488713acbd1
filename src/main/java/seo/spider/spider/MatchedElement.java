package seo.spider.spider;

/**
 * An element a {@link TagMatcher} matched while reading a page: the path of the element, its
 * custom link position, and the value of the matched attribute (e.g. a meta refresh content).
 */
final class MatchedElement {
    final String elementPath;
    final String customLinkPosition;
    final String content;

    MatchedElement(String content, String elementPath, String customLinkPosition) {
        this.elementPath = elementPath;
        this.customLinkPosition = customLinkPosition;
        this.content = content;
    }

    @Override
    public String toString() {
        return "MatchedElement [elementPath=" + elementPath + ", customLinkPosition=" + customLinkPosition + ", content=" + content + "]";
    }
}
