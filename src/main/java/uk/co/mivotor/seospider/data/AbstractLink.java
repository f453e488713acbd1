/*
 * The shared part of every link: its type and scope, the page it sits on (source), where it points
 * (destination, with how the address was written) and the two strings that locate it in the page
 * (element path and element position). getPath is the element position.
 *
 * Stream form: writeTo writes the type ordinal and a version, then the shared fields; each
 * subclass appends its own version and fields. readLink reads the type and hands over to the
 * subclass's reader, which calls readFields.
 */
package uk.co.mivotor.seospider.data;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.Comparator;

import org.apache.commons.lang3.builder.EqualsBuilder;
import org.apache.commons.lang3.builder.HashCodeBuilder;

import lombok.SneakyThrows;
import uk.co.mivotor.seospider.db.StringTruncator;
import uk.co.mivotor.seospider.storage.StorageContext;

public abstract class AbstractLink implements LinkEntry {

    private static final long VERSION = 1L;
    private static final int MAX_LENGTH = 4000;

    private static final Comparator<Link> ORDER = Comparator
            .comparing(Link::getType)
            .thenComparing(Link::getSourceUrl)
            .thenComparing(Link::getDestinationUrl)
            .thenComparing(Link::getPath);

    private final LinkType type;
    private LinkScope scope = LinkScope.INTERNAL;
    private String source;
    private EncodedUrl destination;
    private String elementPath;
    private String elementPosition;

    protected AbstractLink(LinkType type, String source, EncodedUrl destination, String elementPath, String elementPosition) {
        this.type = type;
        this.source = source == null ? "" : source;
        this.destination = destination == null ? EncodedUrl.EMPTY : destination;
        this.elementPath = elementPath == null ? "" : elementPath;
        this.elementPosition = elementPosition == null ? "" : elementPosition;
    }

    @Override
    public LinkType getType() {
        return type;
    }

    @Override
    public LinkScope getScope() {
        return scope;
    }

    @Override
    public void setScope(LinkScope scope) {
        this.scope = scope;
    }

    @Override
    public LinkPathType getPathType() {
        return destination.getPathType();
    }

    /**
     * @return the address of the page the link sits on
     */
    @Override
    public String getSourceUrl() {
        return source;
    }

    /**
     * @return the address the link points to
     */
    @Override
    public String getDestinationUrl() {
        return destination.getUrl();
    }

    public String getSource() {
        return source;
    }

    public String getDestination() {
        return destination.getUrl();
    }

    public String getTargetUrl() {
        return destination.getUrl();
    }

    @Override
    public EncodedUrl getLocation() {
        return destination;
    }

    /**
     * @return the address the link points to
     */
    @Override
    public String getUrl() {
        return destination.getUrl();
    }

    /**
     * @return the element path of the link in its page
     */
    public String getElementPath() {
        return elementPath;
    }

    public String getElementPosition() {
        return elementPosition;
    }

    /**
     * @return the element position of the link in its page
     */
    @Override
    public String getPath() {
        return elementPosition;
    }

    @Override
    public String getRel() {
        return "";
    }

    /**
     * @return the address the link points to: canonical, redirect, pagination and insecure content
     * readers take it from here
     */
    @Override
    public String getLang() {
        return destination.getUrl();
    }

    @Override
    public boolean isFollow() {
        return true;
    }

    @Override
    public boolean isInternal() {
        return scope == LinkScope.INTERNAL;
    }

    /**
     * Cuts over-long values down to what storage takes.
     */
    @Override
    public void reset() {
        source = StringTruncator.truncate(source, MAX_LENGTH, "AbstractLink mSource");
        elementPath = StringTruncator.truncate(elementPath, MAX_LENGTH, "AbstractLink mElementPath");
        elementPosition = StringTruncator.truncate(elementPosition, MAX_LENGTH, "AbstractLink mElementPosition");
    }

    @Override
    @SneakyThrows
    public void writeTo(ObjectOutputStream oos) {
        oos.writeInt(type.ordinal());
        oos.writeLong(VERSION);
        oos.writeInt(scope == null ? -1 : scope.ordinal());
        oos.writeUTF(source);
        oos.writeUTF(destination.getUrl());
        LinkPathType pathType = destination.getPathType();
        oos.writeInt(pathType == null ? LinkPathType.UNDEF.ordinal() : pathType.ordinal());
        oos.writeUTF(elementPath);
        oos.writeUTF(elementPosition);
    }

    /**
     * Reads the shared fields written by writeTo after the type and version.
     */
    protected void readFields(ObjectInputStream ois, long version) throws IOException, ClassNotFoundException {
        int scopeOrdinal = ois.readInt();
        scope = scopeOrdinal < 0 ? null : LinkScope.values()[scopeOrdinal];
        source = ois.readUTF();
        String destinationUrl = ois.readUTF();
        LinkPathType pathType = LinkPathType.values()[ois.readInt()];
        destination = new EncodedUrl(destinationUrl, pathType);
        elementPath = ois.readUTF();
        elementPosition = ois.readUTF();
    }

    /**
     * Reads one link written by writeTo.
     */
    @SneakyThrows
    public static Link readLink(ObjectInputStream ois) {
        LinkType type = LinkType.values()[ois.readInt()];
        long version = ois.readLong();
        switch (type) {
            case AHREF: return AhrefLink.deserialize(ois, version);
            case IMAGE: return ImageLink.deserialize(ois, version);
            case JS: return JsLink.deserialize(ois, version);
            case CSS: return CssLink.readCssLink(ois, version);
            case SWF: return SwfLink.deserialize(ois, version);
            case CANONICAL_HTML: return CanonicalHtmlLink.deserialize(ois, version);
            case CANONICAL_HTTP: return CanonicalHttpLink.deserialize(ois, version);
            case REL_PREV: return RelPrevLink.deserialize(ois, version);
            case REL_PREV_HTTP: return BaseHrefLink.deserialize(ois, version);
            case REL_NEXT: return RelNextLink.deserialize(ois, version);
            case REL_NEXT_HTTP: return AnchorLink.deserialize(ois, version);
            case HREFLANG_HTTP: return HreflangHttpLink.deserialize(ois, version);
            case HREFLANG_HTML: return HreflangHtmlLink.deserialize(ois, version);
            case HREFLANG_SITEMAP: return HreflangSitemapLink.deserialize(ois, version);
            case REDIRECT_HTTP: return RedirectHttpLink.deserialize(ois, version);
            case REDIRECT_HSTS: return RedirectHstsLink.deserialize(ois, version);
            case REDIRECT_JAVASCRIPT: return IframeLink.deserialize(ois, version);
            case REDIRECT_META_REFRESH: return MetaRefreshLink.deserialise(ois, version);
            case SITEMAP_XML: return SitemapXmlLink.deserialize(ois, version);
            case AMPHTML: return AmpHtmlLink.readFrom(ois, version);
            case IFRAME: return FormLink.deserialize(ois, version);
            default: throw new IOException("Unknown link type " + type);
        }
    }

    @Override
    public void loadFrom(StorageContext context) {
        source = context.normalize(source);
        destination = new EncodedUrl(context.normalize(destination.getUrl()), destination.getPathType());
        elementPath = context.normalize(elementPath);
        elementPosition = context.normalize(elementPosition);
    }

    @Override
    public int compareTo(Link other) {
        return ORDER.compare(this, other);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        AbstractLink that = (AbstractLink) o;
        return new EqualsBuilder()
                .append(type, that.type)
                .append(scope, that.scope)
                .append(source, that.source)
                .append(destination, that.destination)
                .append(elementPath, that.elementPath)
                .append(elementPosition, that.elementPosition)
                .isEquals();
    }

    @Override
    public int hashCode() {
        return new HashCodeBuilder(17, 37)
                .append(type)
                .append(scope)
                .append(source)
                .append(destination)
                .append(elementPath)
                .append(elementPosition)
                .toHashCode();
    }

    /**
     * Left open (no closing bracket) so subclasses can append their own fields.
     */
    @Override
    public String toString() {
        return getClass().getSimpleName() + " [mType=" + type + ", mScope=" + scope + ", mSource=" + source
                + ", mDestination=" + destination + ", mElementPath=" + elementPath
                + ", mElementPosition=" + elementPosition;
    }
}
