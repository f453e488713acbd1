/*
 * An hreflang alternate given in an XML sitemap (xhtml:link inside a url entry).
 */
package uk.co.mivotor.seospider.data;

import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

import lombok.SneakyThrows;

public class HreflangSitemapLink extends HrefLangLink {

    public HreflangSitemapLink(String hreflang, String source, EncodedUrl destination, String elementPath, String elementPosition) {
        // Passes the hreflang code through to HrefLangLink together with the HREFLANG_SITEMAP
        // type, which keeps these links apart from the other hreflang kinds.
        super(LinkType.HREFLANG_SITEMAP, hreflang, source, destination, elementPath, elementPosition);
    }

    @Override
    public void accept(LinkVisitor visitor) {
        visitor.visit(this);
    }

    @Override
    @SneakyThrows
    public void writeTo(ObjectOutputStream out) {
        super.writeTo(out);
        // The superclass writes its part first, then this class adds its own long; readFields
        // consumes that long at the same point.
        out.writeLong(1);
    }

    @Override
    @SneakyThrows
    protected void readFields(ObjectInputStream in, long version) {
        super.readFields(in, version);
        in.readLong();
    }

    static HreflangSitemapLink deserialize(ObjectInputStream in, long version) {
        // The empty hreflang, source and destination only seed the instance; readFields then reads
        // the stored values into it.
        HreflangSitemapLink link = new HreflangSitemapLink("", "", EncodedUrl.EMPTY, "", "");
        link.readFields(in, version);
        return link;
    }
}
