/*
 * Represents a CANONICAL_HTTP link holding only a URL and location; path and alt text are always
 * passed to AbstractLink as empty strings.
 */
package uk.co.mivotor.seospider.data;

import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import lombok.SneakyThrows;

public class CanonicalHttpLink extends AbstractLink {

    public CanonicalHttpLink(String url, EncodedUrl location) {
        super(LinkType.CANONICAL_HTTP, url, location, "", "");
    }

    @Override
    public void accept(LinkVisitor visitor) {
        visitor.visit(this);
    }

    @Override
    @SneakyThrows
    public void writeTo(ObjectOutputStream out) {
        super.writeTo(out);
        // Mirrors the long consumed in readFields; removing either one shifts every later read in
        // the stream.
        out.writeLong(1);
    }

    @Override
    @SneakyThrows
    protected void readFields(ObjectInputStream in, long suid) {
        super.readFields(in, suid);
        in.readLong();
    }

    static CanonicalHttpLink deserialize(ObjectInputStream in, long suid) {
        // Created with empty arguments and filled from the stream by readFields.
        CanonicalHttpLink link = new CanonicalHttpLink("", EncodedUrl.EMPTY);
        link.readFields(in, suid);
        return link;
    }
}
