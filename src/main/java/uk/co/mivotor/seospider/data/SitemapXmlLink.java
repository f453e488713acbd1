/*
 * A page listed in an XML sitemap, from the sitemap to the page.
 */
package uk.co.mivotor.seospider.data;

import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

import lombok.SneakyThrows;

public class SitemapXmlLink extends AbstractLink {

    /**
     * Fixes the type to LinkType.SITEMAP_XML and always passes empty strings for the element path
     * and position, so only source and destination vary.
     */
    public SitemapXmlLink(String source, EncodedUrl destination) {
        super(LinkType.SITEMAP_XML, source, destination, "", "");
    }

    @Override
    public void accept(LinkVisitor visitor) {
        visitor.visit(this);
    }

    @Override
    @SneakyThrows
    public void writeTo(ObjectOutputStream out) {
        super.writeTo(out);
        // Trails the superclass fields with one long, which readFields reads back and discards so
        // that the stream stays aligned for later reads.
        out.writeLong(1);
    }

    @Override
    @SneakyThrows
    protected void readFields(ObjectInputStream in, long version) {
        super.readFields(in, version);
        in.readLong();
    }

    static SitemapXmlLink deserialize(ObjectInputStream in, long version) {
        SitemapXmlLink link = new SitemapXmlLink("", EncodedUrl.EMPTY);
        link.readFields(in, version);
        return link;
    }
}
