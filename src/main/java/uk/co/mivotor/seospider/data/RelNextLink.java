package uk.co.mivotor.seospider.data;

import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import lombok.SneakyThrows;

public class RelNextLink extends AbstractLink {

    public RelNextLink(String url, EncodedUrl location, String path, String altText) {
        // Represents a REL_NEXT link whose path and alt text come from the caller; it dispatches
        // to LinkVisitor and writes one extra long after the superclass fields.
        super(LinkType.REL_NEXT, url, location, path, altText);
    }

    @Override
    public void accept(LinkVisitor visitor) {
        visitor.visit(this);
    }

    @Override
    @SneakyThrows
    public void writeTo(ObjectOutputStream out) {
        super.writeTo(out);
        // readFields consumes exactly this long after the superclass data, so the write order here
        // must match the read order there.
        out.writeLong(1);
    }

    @Override
    @SneakyThrows
    protected void readFields(ObjectInputStream in, long suid) {
        super.readFields(in, suid);
        in.readLong();
    }

    static RelNextLink deserialize(ObjectInputStream in, long suid) {
        RelNextLink link = new RelNextLink("", EncodedUrl.EMPTY, "", "");
        link.readFields(in, suid);
        return link;
    }
}
