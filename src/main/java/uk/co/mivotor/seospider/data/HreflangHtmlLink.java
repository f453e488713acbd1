/*
 * Represents a HREFLANG_HTML link, passing the language to HrefLangLink alongside URL, location,
 * path and alt text; this class adds visitor dispatch and one trailing long to the serialized
 * form.
 */
package uk.co.mivotor.seospider.data;

import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import lombok.SneakyThrows;

public class HreflangHtmlLink extends HrefLangLink {

    public HreflangHtmlLink(String url, String language, EncodedUrl location, String path, String altText) {
        super(LinkType.HREFLANG_HTML, url, language, location, path, altText);
    }

    @Override
    public void accept(LinkVisitor visitor) {
        visitor.visit(this);
    }

    @Override
    @SneakyThrows
    public void writeTo(ObjectOutputStream out) {
        super.writeTo(out);
        // Must stay paired with the readLong in readFields so the stream stays aligned.
        out.writeLong(1);
    }

    @Override
    @SneakyThrows
    protected void readFields(ObjectInputStream in, long suid) {
        super.readFields(in, suid);
        in.readLong();
    }

    static HreflangHtmlLink deserialize(ObjectInputStream in, long suid) {
        // Built with empty arguments, then filled from the stream by readFields.
        HreflangHtmlLink link = new HreflangHtmlLink("", "", EncodedUrl.EMPTY, "", "");
        link.readFields(in, suid);
        return link;
    }
}
