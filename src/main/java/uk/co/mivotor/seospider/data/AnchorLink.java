/*
 * A rel="next" link given in an HTTP Link header.
 */
package uk.co.mivotor.seospider.data;

import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

import lombok.SneakyThrows;

public class AnchorLink extends AbstractLink {

    public AnchorLink(String source, EncodedUrl destination) {
        // No element path or position is passed, as a link from a response header has no place in
        // the page markup; only source and destination are kept.
        super(LinkType.REL_NEXT_HTTP, source, destination, "", "");
    }

    @Override
    public void accept(LinkVisitor visitor) {
        visitor.visit(this);
    }

    @Override
    @SneakyThrows
    public void writeTo(ObjectOutputStream out) {
        super.writeTo(out);
        // Adds a marker long after the shared fields; readFields reads it back and discards it, so
        // the two methods must keep the same order.
        out.writeLong(1);
    }

    @Override
    @SneakyThrows
    protected void readFields(ObjectInputStream in, long version) {
        super.readFields(in, version);
        in.readLong();
    }

    static AnchorLink deserialize(ObjectInputStream in, long version) {
        AnchorLink link = new AnchorLink("", EncodedUrl.EMPTY);
        link.readFields(in, version);
        return link;
    }
}
