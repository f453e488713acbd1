/*
 * Represents a REDIRECT_HTTP link with only a URL and location, path and alt text fixed to empty;
 * it implements RedirectLink and adds one trailing long when serialized.
 */
package uk.co.mivotor.seospider.data;

import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import lombok.SneakyThrows;

public class RedirectHttpLink extends AbstractLink implements RedirectLink {

    public RedirectHttpLink(String url, EncodedUrl location) {
        super(LinkType.REDIRECT_HTTP, url, location, "", "");
    }

    @Override
    public void accept(LinkVisitor visitor) {
        visitor.visit(this);
    }

    @Override
    @SneakyThrows
    public void writeTo(ObjectOutputStream out) {
        super.writeTo(out);
        // Matched by the readLong in readFields; the value read back is discarded, but the read
        // keeps the stream in position.
        out.writeLong(1);
    }

    @Override
    @SneakyThrows
    protected void readFields(ObjectInputStream in, long suid) {
        super.readFields(in, suid);
        in.readLong();
    }

    static RedirectHttpLink deserialize(ObjectInputStream in, long suid) {
        RedirectHttpLink link = new RedirectHttpLink("", EncodedUrl.EMPTY);
        link.readFields(in, suid);
        return link;
    }
}
