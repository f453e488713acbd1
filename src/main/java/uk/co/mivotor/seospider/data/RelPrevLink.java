package uk.co.mivotor.seospider.data;

import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import lombok.SneakyThrows;

public class RelPrevLink extends AbstractLink {

    public RelPrevLink(String url, EncodedUrl location, String path, String altText) {
        // Represents a REL_PREV link built from URL, location, path and alt text; it dispatches to
        // LinkVisitor and adds one long after the serialized fields of AbstractLink.
        super(LinkType.REL_PREV, url, location, path, altText);
    }

    @Override
    public void accept(LinkVisitor visitor) {
        visitor.visit(this);
    }

    @Override
    @SneakyThrows
    public void writeTo(ObjectOutputStream out) {
        super.writeTo(out);
        // Paired with the readLong in readFields; dropping either one misaligns every field read
        // after it.
        out.writeLong(1);
    }

    @Override
    @SneakyThrows
    protected void readFields(ObjectInputStream in, long suid) {
        super.readFields(in, suid);
        in.readLong();
    }

    static RelPrevLink deserialize(ObjectInputStream in, long suid) {
        RelPrevLink link = new RelPrevLink("", EncodedUrl.EMPTY, "", "");
        link.readFields(in, suid);
        return link;
    }
}
