/*
 * A redirect made by JavaScript, seen when the page is rendered.
 */
package uk.co.mivotor.seospider.data;

import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

import lombok.SneakyThrows;

public class IframeLink extends AbstractLink implements RedirectLink {

    public IframeLink(String source, EncodedUrl destination) {
        // Passes no element path or position, so only the source and destination of the redirect
        // are kept.
        super(LinkType.REDIRECT_JAVASCRIPT, source, destination, "", "");
    }

    @Override
    public void accept(LinkVisitor visitor) {
        visitor.visit(this);
    }

    @Override
    @SneakyThrows
    public void writeTo(ObjectOutputStream out) {
        super.writeTo(out);
        // The stream layout is the base fields, then one long; readFields reads that long and
        // ignores its value, so it only has to be present.
        out.writeLong(1);
    }

    @Override
    @SneakyThrows
    protected void readFields(ObjectInputStream in, long version) {
        super.readFields(in, version);
        in.readLong();
    }

    static IframeLink deserialize(ObjectInputStream in, long version) {
        // The empty source and destination are placeholders until readFields reads the stream into
        // the new link.
        IframeLink link = new IframeLink("", EncodedUrl.EMPTY);
        link.readFields(in, version);
        return link;
    }
}
