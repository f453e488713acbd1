/*
 * Mutable holder for three link counts (hyperlinks, unique hyperlinks, image links), each zero
 * until set and changed only through its setter. Two instances are equal when all three counts
 * match.
 */
package seo.spider.results;

public class InboundLinkCounts {
    private int hyperLinks;
    private int uniqueHyperLinks;
    private int imageLinks;

    public int getHyperLinks() {
        return hyperLinks;
    }

    public void setHyperLinks(int hyperLinks) {
        this.hyperLinks = hyperLinks;
    }

    public int getUniqueHyperLinks() {
        return uniqueHyperLinks;
    }

    public void setUniqueHyperLinks(int uniqueHyperLinks) {
        this.uniqueHyperLinks = uniqueHyperLinks;
    }

    public int getImageLinks() {
        return imageLinks;
    }

    public void setImageLinks(int imageLinks) {
        this.imageLinks = imageLinks;
    }

    @Override
    public boolean equals(Object other) {
        boolean result = false;
        if (this == other) {
            result = true;
        } else if (other instanceof InboundLinkCounts) {
            InboundLinkCounts that = (InboundLinkCounts) other;
            // Compares all three counts; a subclass instance passes the instanceof test too.
            result = this.hyperLinks == that.hyperLinks &&
                    this.uniqueHyperLinks == that.uniqueHyperLinks &&
                    this.imageLinks == that.imageLinks;
        }
        return result;
    }

    @Override
    public int hashCode() {
        // Calling this always throws UnsupportedOperationException, so instances cannot serve as
        // keys of a HashMap or members of a HashSet even though equals is defined.
        throw new UnsupportedOperationException();
    }

    @Override
    public String toString() {
        return "InboundLinkCounts [mNumHyperLinks=" + hyperLinks + ", mNumUniqueHyperLinks=" + uniqueHyperLinks
                + ", mNumImageLinks=" + imageLinks + "]";
    }
}
