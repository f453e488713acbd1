/*
 * Represents a HREFLANG_HTTP link with URL, language and location; path and alt text are always
 * passed to HrefLangLink as empty strings.
 */
package uk.co.mivotor.seospider.data;

import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import lombok.SneakyThrows;

public class HreflangHttpLink extends HrefLangLink {

    public HreflangHttpLink(String url, String language, EncodedUrl location) {
        super(LinkType.HREFLANG_HTTP, url, language, location, "", "");
    }

    @Override
    public void accept(LinkVisitor visitor) {
        visitor.visit(this);
    }

    @Override
    @SneakyThrows
    public void writeTo(ObjectOutputStream out) {
        super.writeTo(out);
        // Paired with the long read in readFields; both follow the superclass data, so changing
        // one without the other misaligns deserialization.
        out.writeLong(1);
    }

    @Override
    @SneakyThrows
    protected void readFields(ObjectInputStream in, long suid) {
        super.readFields(in, suid);
        in.readLong();
    }

    static HreflangHttpLink deserialize(ObjectInputStream in, long suid) {
        // Built with empty arguments, then populated by readFields.
        HreflangHttpLink link = new HreflangHttpLink("", "", EncodedUrl.EMPTY);
        link.readFields(in, suid);
        return link;
    }
}
