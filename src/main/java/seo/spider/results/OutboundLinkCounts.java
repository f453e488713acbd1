/*
 * Immutable set of four outbound link counts: internal and external totals and their unique
 * counterparts. write and read give it a fixed binary layout, a version long followed by the four
 * ints, and equality compares all four.
 */
package seo.spider.results;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

public class OutboundLinkCounts {

    /**
     * Package-private and final; each is set once in the constructor.
     */
    final int internalOutlinks;
    final int externalOutlinks;
    final int uniqueInternalOutlinks;
    final int uniqueExternalOutlinks;

    public OutboundLinkCounts(int internalOutlinks, int externalOutlinks,
            int uniqueInternalOutlinks, int uniqueExternalOutlinks) {
        this.internalOutlinks = internalOutlinks;
        this.externalOutlinks = externalOutlinks;
        this.uniqueInternalOutlinks = uniqueInternalOutlinks;
        this.uniqueExternalOutlinks = uniqueExternalOutlinks;
    }

    /**
     * All four counts start at zero.
     */
    public OutboundLinkCounts() {
        this(0, 0, 0, 0);
    }

    public int getInternalOutlinks() {
        return internalOutlinks;
    }

    public int getExternalOutlinks() {
        return externalOutlinks;
    }

    public int getUniqueInternalOutlinks() {
        return uniqueInternalOutlinks;
    }

    public int getUniqueExternalOutlinks() {
        return uniqueExternalOutlinks;
    }

    public void write(ObjectOutputStream oos) throws IOException {
        // Layout: long version, then internal, external, unique internal, unique external; read
        // must consume the same order, 8 + 4×4 = 24 bytes of primitive data.
        oos.writeLong(1L); // Version
        oos.writeInt(internalOutlinks);
        oos.writeInt(externalOutlinks);
        oos.writeInt(uniqueInternalOutlinks);
        oos.writeInt(uniqueExternalOutlinks);
    }

    public static OutboundLinkCounts read(ObjectInputStream input) throws IOException {

        @SuppressWarnings("unused")
        long version = input.readLong();

        // Local names mirror the write order; swapping two reads would silently swap the counts
        // since all are ints.
        int internalOutLinks = input.readInt();
        int externalOutLinks = input.readInt();
        int uniqueInternalOutLinks = input.readInt();
        int uniqueExternalOutLinks = input.readInt();

        return new OutboundLinkCounts(internalOutLinks, externalOutLinks,
                uniqueInternalOutLinks, uniqueExternalOutLinks);
    }

    @Override
    public int hashCode() {
        // Always throws UnsupportedOperationException, so instances must not be hashed.
        throw new UnsupportedOperationException();
    }

    @Override
    public boolean equals(Object other) {
        boolean result = false;
        if (this == other) {
            result = true;
        } else if (other instanceof OutboundLinkCounts) {
            OutboundLinkCounts that = (OutboundLinkCounts) other;
            // Field-by-field comparison of all four counts.
            result = this.internalOutlinks == that.internalOutlinks &&
                    this.externalOutlinks == that.externalOutlinks &&
                    this.uniqueInternalOutlinks == that.uniqueInternalOutlinks &&
                    this.uniqueExternalOutlinks == that.uniqueExternalOutlinks;
        }
        return result;
    }

    @Override
    public String toString() {
        return "OutboundLinkCounts [mNumInternalOutlinks=" + internalOutlinks + ", mNumExternalOutlinks="
                + externalOutlinks + ", mNumUniqueInternalOutlinks=" + uniqueInternalOutlinks
                + ", mNumUniqueExternalOutlinks=" + uniqueExternalOutlinks + "]";
    }

}
