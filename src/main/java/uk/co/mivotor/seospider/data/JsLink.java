/*
 * A script a page loads (script src).
 */
package uk.co.mivotor.seospider.data;

import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

import lombok.SneakyThrows;

public class JsLink extends AbstractLink {

    /**
     * Fixes the link type to LinkType.JS; the other four values go to AbstractLink unchanged.
     */
    public JsLink(String source, EncodedUrl destination, String elementPath, String elementPosition) {
        super(LinkType.JS, source, destination, elementPath, elementPosition);
    }

    @Override
    public void accept(LinkVisitor visitor) {
        visitor.visit(this);
    }

    @Override
    @SneakyThrows
    public void writeTo(ObjectOutputStream out) {
        super.writeTo(out);
        // Writes one long after the superclass fields; readFields must consume it at the same
        // place, or every later read from the stream is shifted.
        out.writeLong(1);
    }

    @Override
    @SneakyThrows
    protected void readFields(ObjectInputStream in, long version) {
        super.readFields(in, version);
        in.readLong();
    }

    static JsLink deserialize(ObjectInputStream in, long version) {
        // Built with empty values, then filled from the stream by readFields.
        JsLink link = new JsLink("", EncodedUrl.EMPTY, "", "");
        link.readFields(in, version);
        return link;
    }
}
