/*
 * A hyperlink (a href, area href) found in a page. Besides the shared link fields it keeps the rel
 * and target attributes, the image alt text when the anchor wraps an image, where in the page the
 * link sat (navigation, body, table) and the flags the links table stores. The anchor text is kept
 * in annText, apart from the element path and position of the shared fields.
 *
 * with... methods set what the HTML parser found, set... methods what the links table gives back;
 * both return this for chaining.
 */
package uk.co.mivotor.seospider.data;

import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import lombok.SneakyThrows;
import uk.co.mivotor.seospider.db.StringTruncator;
import uk.co.mivotor.seospider.storage.StorageContext;

public class AhrefLink extends AbstractLink implements ExtendedLink {

    private String rel = "";
    private String target = "";
    private String imgAlt = "";
    private String annText = "";
    private String title = "";
    private String location = "";
    private String hreflang = "";
    private String mediaType = "";
    private boolean imgFound;
    private boolean cssLink;
    private boolean linkFromBody;
    private boolean linkFromTable;
    private boolean linkFromNav;
    /**
     * null until read back from a stream; then it wins over the rel attribute.
     */
    private Boolean follow;
    private boolean blocked;
    private boolean relevant = true;
    private boolean crawlable = true;

    public AhrefLink(String source, EncodedUrl destination, String elementPath, String elementPosition) {
        super(LinkType.AHREF, source, destination, elementPath, elementPosition);
    }

    public AhrefLink withRel(String rel) {
        this.rel = rel == null ? "" : rel;
        return this;
    }

    /**
     * Sets the rel attribute from its tokens, as the HTML reader and the links table give them.
     */
    public AhrefLink withRel(boolean nofollow, boolean ugc, boolean sponsored, boolean noopener, boolean noreferrer) {
        List<String> tokens = new ArrayList<>();
        if (nofollow) tokens.add("nofollow");
        if (ugc) tokens.add("ugc");
        if (sponsored) tokens.add("sponsored");
        if (noopener) tokens.add("noopener");
        if (noreferrer) tokens.add("noreferrer");
        return withRel(String.join(" ", tokens));
    }

    public AhrefLink withTarget(String target) {
        this.target = target == null ? "" : target;
        return this;
    }

    public AhrefLink withImgFound(boolean imgFound) {
        this.imgFound = imgFound;
        return this;
    }

    public AhrefLink withCssLink(boolean cssLink) {
        this.cssLink = cssLink;
        return this;
    }

    public AhrefLink withLinkFromBody(boolean linkFromBody) {
        this.linkFromBody = linkFromBody;
        return this;
    }

    public AhrefLink withAnnText(String annText) {
        this.annText = annText == null ? "" : annText;
        return this;
    }

    public AhrefLink withLinkFromTable(boolean linkFromTable) {
        this.linkFromTable = linkFromTable;
        return this;
    }

    public AhrefLink withLinkFromNav(boolean linkFromNav) {
        this.linkFromNav = linkFromNav;
        return this;
    }

    public AhrefLink withImgAlt(String imgAlt) {
        this.imgAlt = imgAlt == null ? "" : imgAlt;
        return this;
    }

    public AhrefLink setAltText(String altText) {
        this.imgAlt = altText == null ? "" : altText;
        return this;
    }

    public AhrefLink setLocation(String location) {
        this.location = location == null ? "" : location;
        return this;
    }

    /**
     * @return true when the rel attribute holds the given token (case-insensitive)
     */
    public boolean hasRel(String token) {
        return Arrays.stream(rel.toLowerCase(Locale.ROOT).split("\\s+")).anyMatch(token::equalsIgnoreCase);
    }

    @Override
    public String getRel() {
        return rel;
    }

    @Override
    public boolean isFollow() {
        return follow != null ? follow : !hasRel("nofollow");
    }

    @Override
    public boolean isNoFollow() {
        return !isFollow();
    }

    @Override
    public String getAnchorText() {
        return annText;
    }

    /**
     * @return the alt text of the image the anchor wraps, empty when none
     */
    @Override
    public String getCanonicalUrl() {
        return imgAlt;
    }

    @Override
    public String getHreflang() {
        return hreflang;
    }

    @Override
    public String getLang() {
        return hreflang;
    }

    @Override
    public String getMediaType() {
        return mediaType;
    }

    @Override
    public boolean isBroken() {
        return blocked;
    }

    public String getTarget() {
        return target;
    }

    public String getImgAlt() {
        return imgAlt;
    }

    public String getAnnText() {
        return annText;
    }

    public String getLinkTitle() {
        return title;
    }

    public String getLinkText() {
        return getAnchorText();
    }

    public boolean isImgFound() {
        return imgFound;
    }

    public boolean isImage() {
        return imgFound;
    }

    public boolean isCssLink() {
        return cssLink;
    }

    public boolean isLinkFromBody() {
        return linkFromBody;
    }

    public boolean isLinkFromTable() {
        return linkFromTable;
    }

    public boolean isLinkFromNav() {
        return linkFromNav;
    }

    public boolean isBlocked() {
        return blocked;
    }

    /**
     * @return the stored position, else where the parser found the link
     */
    public String getLinkPosition() {
        if (!location.isEmpty()) {
            return location;
        }
        if (linkFromNav) {
            return "Navigation";
        }
        if (linkFromTable) {
            return "Table";
        }
        return linkFromBody ? "Content" : "";
    }

    @Override
    public void accept(LinkVisitor visitor) {
        visitor.visit(this);
    }

    @Override
    public void reset() {
        super.reset();
        rel = StringTruncator.truncate(rel, 4000, "AhrefLink mRel");
        imgAlt = StringTruncator.truncate(imgAlt, 4000, "AhrefLink mImgAlt");
        annText = StringTruncator.truncate(annText, 4000, "AhrefLink mAnnText");
    }

    @Override
    public void loadFrom(StorageContext context) {
        super.loadFrom(context);
        rel = context.normalize(rel);
        target = context.normalize(target);
        imgAlt = context.normalize(imgAlt);
    }

    @Override
    @SneakyThrows
    public void writeTo(ObjectOutputStream out) {
        super.writeTo(out);
        out.writeLong(1);
        out.writeUTF(rel);
        out.writeUTF(target);
        out.writeUTF(imgAlt);
        out.writeUTF(annText);
        out.writeUTF(title);
        out.writeUTF(location);
        out.writeBoolean(imgFound);
        out.writeBoolean(cssLink);
        out.writeBoolean(linkFromBody);
        out.writeBoolean(linkFromTable);
        out.writeBoolean(linkFromNav);
        out.writeBoolean(isFollow());
        out.writeBoolean(blocked);
        out.writeBoolean(relevant);
        out.writeBoolean(crawlable);
    }

    @Override
    @SneakyThrows
    protected void readFields(ObjectInputStream in, long version) {
        super.readFields(in, version);
        in.readLong();
        rel = in.readUTF();
        target = in.readUTF();
        imgAlt = in.readUTF();
        annText = in.readUTF();
        title = in.readUTF();
        location = in.readUTF();
        imgFound = in.readBoolean();
        cssLink = in.readBoolean();
        linkFromBody = in.readBoolean();
        linkFromTable = in.readBoolean();
        linkFromNav = in.readBoolean();
        follow = in.readBoolean();
        blocked = in.readBoolean();
        relevant = in.readBoolean();
        crawlable = in.readBoolean();
    }

    static AhrefLink deserialize(ObjectInputStream in, long version) {
        AhrefLink link = new AhrefLink("", EncodedUrl.EMPTY, "", "");
        link.readFields(in, version);
        return link;
    }

    @Override
    public String toString() {
        return super.toString() + ", mRel=" + rel + ", mTarget=" + target + "]";
    }
}
