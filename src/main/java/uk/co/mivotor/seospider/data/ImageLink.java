/*
 * An image a page shows (img src). Besides the shared link fields it keeps the image's alt
 * attribute: empty when the attribute is absent, an empty string when it is present but empty.
 */
package uk.co.mivotor.seospider.data;

import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.Optional;

import lombok.SneakyThrows;
import uk.co.mivotor.seospider.db.StringTruncator;
import uk.co.mivotor.seospider.storage.StorageContext;

public class ImageLink extends AbstractLink {

    /**
     * null when the img element has no alt attribute.
     */
    private String imageAlt;

    public ImageLink(String source, EncodedUrl destination, String elementPath, String elementPosition, String imageAlt) {
        super(LinkType.IMAGE, source, destination, elementPath, elementPosition);
        this.imageAlt = imageAlt;
    }

    /**
     * @return the alt attribute of the image, empty when the attribute is absent
     */
    public Optional<String> getCanonicalUrl() {
        return Optional.ofNullable(imageAlt);
    }

    public Optional<String> getImageAlt() {
        return getCanonicalUrl();
    }

    @Override
    public void accept(LinkVisitor visitor) {
        visitor.visit(this);
    }

    @Override
    public void reset() {
        super.reset();
        if (imageAlt != null) {
            imageAlt = StringTruncator.truncate(imageAlt, 4000, "ImageLink mImageAlt");
        }
    }

    @Override
    public void loadFrom(StorageContext context) {
        super.loadFrom(context);
        if (imageAlt != null) {
            imageAlt = context.normalize(imageAlt);
        }
    }

    @Override
    @SneakyThrows
    public void writeTo(ObjectOutputStream out) {
        super.writeTo(out);
        out.writeLong(1);
        out.writeBoolean(imageAlt != null);
        if (imageAlt != null) {
            out.writeUTF(imageAlt);
        }
    }

    @Override
    @SneakyThrows
    protected void readFields(ObjectInputStream in, long version) {
        super.readFields(in, version);
        in.readLong();
        imageAlt = in.readBoolean() ? in.readUTF() : null;
    }

    static ImageLink deserialize(ObjectInputStream in, long version) {
        ImageLink link = new ImageLink("", EncodedUrl.EMPTY, "", "", null);
        link.readFields(in, version);
        return link;
    }

    @Override
    public boolean equals(Object o) {
        return super.equals(o) && java.util.Objects.equals(imageAlt, ((ImageLink) o).imageAlt);
    }

    @Override
    public int hashCode() {
        return 31 * super.hashCode() + java.util.Objects.hashCode(imageAlt);
    }

    @Override
    public String toString() {
        return super.toString() + ", mImageAlt=" + imageAlt + "]";
    }
}
