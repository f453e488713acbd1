/*
 * A Flash object a page embeds.
 */
package uk.co.mivotor.seospider.data;

import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

import lombok.SneakyThrows;

public class SwfLink extends AbstractLink {

    public SwfLink(String source, EncodedUrl destination, String elementPath, String elementPosition) {
        // Passes LinkType.SWF, so the link is stored under that type's ordinal, whatever code
        // builds it.
        super(LinkType.SWF, source, destination, elementPath, elementPosition);
    }

    @Override
    public void accept(LinkVisitor visitor) {
        visitor.visit(this);
    }

    @Override
    @SneakyThrows
    public void writeTo(ObjectOutputStream out) {
        super.writeTo(out);
        // Writes a trailing long of 1 after the base fields, which readFields reads back at the
        // same position.
        out.writeLong(1);
    }

    @Override
    @SneakyThrows
    protected void readFields(ObjectInputStream in, long version) {
        super.readFields(in, version);
        // Consumes that long without checking it.
        in.readLong();
    }

    static SwfLink deserialize(ObjectInputStream in, long version) {
        // Blank arguments only let the object exist before readFields fills it from the stream.
        SwfLink link = new SwfLink("", EncodedUrl.EMPTY, "", "");
        link.readFields(in, version);
        return link;
    }
}
