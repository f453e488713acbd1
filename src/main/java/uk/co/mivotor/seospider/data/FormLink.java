/*
 * A page a page frames (iframe src).
 */
package uk.co.mivotor.seospider.data;

import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

import lombok.SneakyThrows;

public class FormLink extends AbstractLink {

    public FormLink(String source, EncodedUrl destination, String elementPath, String elementPosition) {
        // Typed as IFRAME, and unlike the header links it keeps the element path and position the
        // caller gives.
        super(LinkType.IFRAME, source, destination, elementPath, elementPosition);
    }

    @Override
    public void accept(LinkVisitor visitor) {
        visitor.visit(this);
    }

    @Override
    @SneakyThrows
    public void writeTo(ObjectOutputStream out) {
        super.writeTo(out);
        // Written after the shared fields, then read back and dropped by readFields; the two
        // methods must stay in step or later reads go out of line.
        out.writeLong(1);
    }

    @Override
    @SneakyThrows
    protected void readFields(ObjectInputStream in, long version) {
        super.readFields(in, version);
        in.readLong();
    }

    static FormLink deserialize(ObjectInputStream in, long version) {
        // The blank arguments only give readFields a new link to read the stream into.
        FormLink link = new FormLink("", EncodedUrl.EMPTY, "", "");
        link.readFields(in, version);
        return link;
    }
}
