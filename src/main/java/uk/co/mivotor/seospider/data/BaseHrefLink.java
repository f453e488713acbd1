/*
 * A rel="prev" link given in an HTTP Link header.
 */
package uk.co.mivotor.seospider.data;

import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

import lombok.SneakyThrows;

public class BaseHrefLink extends AbstractLink {

    public BaseHrefLink(String source, EncodedUrl destination) {
        // Element path and position stay empty here as well, since the link comes from the header
        // and not from an element in the HTML.
        super(LinkType.REL_PREV_HTTP, source, destination, "", "");
    }

    @Override
    public void accept(LinkVisitor visitor) {
        visitor.visit(this);
    }

    @Override
    @SneakyThrows
    public void writeTo(ObjectOutputStream out) {
        super.writeTo(out);
        // The long written after the base fields carries no data of its own; dropping it here
        // without dropping the readLong in readFields would shift every later read.
        out.writeLong(1);
    }

    @Override
    @SneakyThrows
    protected void readFields(ObjectInputStream in, long version) {
        super.readFields(in, version);
        in.readLong();
    }

    static BaseHrefLink deserialize(ObjectInputStream in, long version) {
        BaseHrefLink link = new BaseHrefLink("", EncodedUrl.EMPTY);
        link.readFields(in, version);
        return link;
    }
}
