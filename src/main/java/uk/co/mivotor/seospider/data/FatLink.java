/*
 * One flat record holding every field any kind of link can have, filled from a link by
 * FatLinkCopier (a LinkVisitor), so tables and reports can read all kinds the same way. Fields a
 * kind of link lacks keep their defaults. alt text is the image alt (from an ImageLink, or the image
 * inside a hyperlink); empty when there is none.
 */
package uk.co.mivotor.seospider.data;

import java.util.Arrays;
import java.util.Locale;
import java.util.Optional;
import java.util.function.Predicate;

public class FatLink {

    /**
     * The rel attribute tokens stored as their own columns.
     */
    public enum RelAttribute {
        NOFOLLOW("nofollow", "nofollow", FatLink::isNoFollow),
        UGC("ugc", "ugc", link -> link.hasRel("ugc")),
        SPONSORED("sponsored", "sponsored", link -> link.hasRel("sponsored")),
        NOOPENER("noopener", "noopener", link -> link.hasRel("noopener")),
        NOREFERRER("noreferrer", "noreferrer", link -> link.hasRel("noreferrer"));

        private final String attributeName;
        private final String value;
        private final Predicate<FatLink> test;

        RelAttribute(String attributeName, String value, Predicate<FatLink> test) {
            this.attributeName = attributeName;
            this.value = value;
            this.test = test;
        }

        /**
         * @return the column name the flag is stored under
         */
        public String getAttributeName() {
            return attributeName;
        }

        /**
         * @return the token as written in a rel attribute
         */
        public String getValue() {
            return value;
        }

        public boolean appliesTo(FatLink link) {
            return test.test(link);
        }

        /**
         * @return true when the space separated rel value holds this token
         */
        public boolean isIn(String relValue) {
            return relValue != null
                    && Arrays.stream(relValue.trim().split("\\s+")).anyMatch(value::equalsIgnoreCase);
        }
    }

    LinkType type = LinkType.UNDEF;
    LinkScope scope = LinkScope.INTERNAL;
    LinkPathType pathType = LinkPathType.UNDEF;
    String url = "";
    String rel = "";
    String lang = "";
    String altText = "";
    String title = "";
    String path = "";
    boolean follow = true;
    String canonicalUrl;
    String anchorText = "";
    String hreflang = "";
    boolean noFollow;
    String mediaType = "";
    boolean broken;
    String target = "";
    String linkPosition = "";
    String hreflangLanguage = "";
    private String elementPath = "";

    private FatLink() {
    }

    public static FatLink fromLink(Link link) {
        FatLink fatLink = new FatLink();
        link.accept(new FatLinkCopier(fatLink));
        if (link instanceof AbstractLink) {
            fatLink.elementPath = ((AbstractLink) link).getElementPath();
        }
        if (!(link instanceof ExtendedLink)) {
            fatLink.noFollow = !fatLink.follow;
        }
        return fatLink;
    }

    public static FatLink from(Link link) {
        return fromLink(link);
    }

    boolean hasRel(String token) {
        return rel != null && Arrays.stream(rel.toLowerCase(Locale.ROOT).trim().split("\\s+")).anyMatch(token::equals);
    }

    public LinkType getType() {
        return type;
    }

    public LinkScope getScope() {
        return scope;
    }

    public LinkPathType getPathType() {
        return pathType;
    }

    public String getElementPath() {
        return elementPath;
    }

    public String getElementPosition() {
        return path;
    }

    public String getUrl() {
        return url;
    }

    public String getPath() {
        return path;
    }

    public String getSourceUrl() {
        return altText;
    }

    public String getTargetUrl() {
        return title;
    }

    /**
     * @return the destination address
     */
    public String getTitle() {
        return title;
    }

    /**
     * @return the image alt text, empty when the link has no image alt attribute
     */
    public Optional<String> getAltText() {
        return Optional.ofNullable(canonicalUrl);
    }

    public String getRel() {
        return rel;
    }

    public String getLang() {
        return lang;
    }

    public boolean isFollow() {
        return follow;
    }

    public boolean isNoFollow() {
        return noFollow;
    }

    public boolean isInternal() {
        return scope == LinkScope.INTERNAL;
    }

    public String getLinkPosition() {
        return linkPosition;
    }

    public String getAnchorText() {
        return anchorText;
    }

    public String getHreflang() {
        return hreflang;
    }

    public String getHreflangLanguage() {
        return hreflangLanguage;
    }

    public String getMediaType() {
        return mediaType;
    }

    public String getTarget() {
        return target;
    }

    public boolean isImage() {
        return type == LinkType.IMAGE;
    }

    @Override
    public String toString() {
        return "FatLink [mType=" + type + ", mScope=" + scope + ", mSource=" + altText + ", mDestination=" + title
                + ", mElementPath=" + elementPath + ", mElementPosition=" + path + ", mRel=" + rel + ", mFollow=" + follow + "]";
    }
}
