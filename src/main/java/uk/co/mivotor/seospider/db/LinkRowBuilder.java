/*
 * A mutable holder for one link's attributes, filled through chained setters and read back through
 * getters. The link type, scope and path type are kept as enums and the endpoints as strings.
 * Three string setters turn null into an empty string and the rest store what they are given.
 * Boolean flags start false until they are set.
 */
package uk.co.mivotor.seospider.db;

import java.util.Objects;

import uk.co.mivotor.seospider.data.LinkPathType;
import uk.co.mivotor.seospider.data.LinkScope;
import uk.co.mivotor.seospider.data.LinkType;
import uk.co.mivotor.utils.string.SfToStringBuilder;

public class LinkRowBuilder {

    /**
     * These stay null until their setters are called, and nothing checks that they are set before
     * reading.
     */
    private LinkType mType;
    private LinkScope mScope;
    private LinkPathType mPathType;

    private String mElementPath;
    private String mSrc;
    private String mDst;
    private String mElementPosition;
    private String mAltText;
    private String mLinkText;
    private String mHrefLang;

    private boolean mNofollow;
    private boolean mUgc;
    private boolean mSponsored;

    // the "target" attribute's value is set to "" if it's not present
    private String mTarget;
    private boolean mNoopener;
    private boolean mNoreferrer;

    /**
     * The constructor is package-private, so only code in this package can create a builder.
     */
    LinkRowBuilder() {
    }

    public LinkRowBuilder setType(LinkType type) {
        mType = type;
        return this;
    }

    public LinkRowBuilder setScope(LinkScope scope) {
        mScope = scope;
        return this;
    }

    public LinkRowBuilder setPathType(LinkPathType pathType) {
        mPathType = pathType;
        return this;
    }

    /**
     * A null path is stored as "", but a builder whose setter is never called still returns null.
     */
    @SuppressWarnings("ConstantConditions")
    public LinkRowBuilder setElementPath(String elementPath) {
        mElementPath = Objects.requireNonNullElse(elementPath, "");
        return this;
    }

    /**
     * Source and destination are stored unchanged, including null.
     */
    public LinkRowBuilder setSrc(String src) {
        mSrc = src;
        return this;
    }

    public LinkRowBuilder setDst(String dst) {
        mDst = dst;
        return this;
    }

    /**
     * Same null-to-empty rule as the element path.
     */
    @SuppressWarnings("ConstantConditions")
    public LinkRowBuilder setElementPosition(String elementPosition) {
        mElementPosition = Objects.requireNonNullElse(elementPosition, "");
        return this;
    }

    public LinkRowBuilder setAltText(String altText) {
        mAltText = altText;
        return this;
    }

    public LinkRowBuilder setLinkText(String linkText) {
        mLinkText = linkText;
        return this;
    }

    public LinkRowBuilder setHrefLang(String hrefLang) {
        mHrefLang = hrefLang;
        return this;
    }

    /**
     * The rel flags and the two target-related flags default to false when their setters are not
     * called.
     */
    public LinkRowBuilder setNofollow(boolean nofollow) {
        mNofollow = nofollow;
        return this;
    }

    public LinkRowBuilder setUgc(boolean ugc) {
        mUgc = ugc;
        return this;
    }

    public LinkRowBuilder setSponsored(boolean sponsored) {
        mSponsored = sponsored;
        return this;
    }

    public LinkRowBuilder setTarget(String target) {
        mTarget = Objects.requireNonNullElse(target, "");
        return this;
    }

    public LinkRowBuilder setNoopener(boolean noopener) {
        mNoopener = noopener;
        return this;
    }

    public LinkRowBuilder setNoreferrer(boolean noreferrer) {
        mNoreferrer = noreferrer;
        return this;
    }

    public LinkType getType() {
        return mType;
    }

    public LinkScope getScope() {
        return mScope;
    }

    public LinkPathType getPathType() {
        return mPathType;
    }

    /**
     * Returns "" only if setElementPath was called with null; it returns null if the setter was
     * never called.
     */
    public String getElementPath() {
        return mElementPath;
    }

    public String getSrc() {
        return mSrc;
    }

    public String getDst() {
        return mDst;
    }

    public String getElementPosition() {
        return mElementPosition;
    }

    public String getAltText() {
        return mAltText;
    }

    public String getLinkText() {
        return mLinkText;
    }

    public String getHrefLang() {
        return mHrefLang;
    }

    public boolean isNofollow() {
        return mNofollow;
    }

    public boolean isUgc() {
        return mUgc;
    }

    public boolean isSponsored() {
        return mSponsored;
    }

    public String getTarget() {
        return mTarget;
    }

    public boolean isNoopener() {
        return mNoopener;
    }

    public boolean isNoreferrer() {
        return mNoreferrer;
    }

    /**
     * The output is labelled "LinkDbData" and lists every field, including unset nulls.
     */
    @Override
    public String toString() {
        return new SfToStringBuilder("LinkDbData", this).append("mType", mType)
                .append("mScope", mScope)
                .append("mPathType", mPathType)
                .append("mElementPath", mElementPath)
                .append("mSrc", mSrc)
                .append("mDst", mDst)
                .append("mElementPosition", mElementPosition)
                .append("mAltText", mAltText)
                .append("mLinkText", mLinkText)
                .append("mHrefLang", mHrefLang)
                .append("mNofollow", mNofollow)
                .append("mUgc", mUgc)
                .append("mSponsored", mSponsored)
                .append("mTarget", mTarget)
                .append("mNoopener", mNoopener)
                .append("mNoreferrer", mNoreferrer)
                .toString();
    }
}
