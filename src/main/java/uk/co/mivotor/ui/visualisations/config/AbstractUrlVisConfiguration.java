/*
 * Shared base for the URL-based visualisation settings: text size and depth, colours held as ints,
 * font, and the rules for colouring nodes (leaf, non-indexable, truncated, collapsed and
 * regex-matched). Subclasses fill the fields in their own default routines and expose them through
 * these accessors. The copy constructor lets each subclass's copy() build an independent settings
 * object.
 */
package uk.co.mivotor.ui.visualisations.config;

import uk.co.mivotor.ui.visualisations.WordCloudFontStyle;
import uk.co.mivotor.ui.visualisations.WordCloudFontWeight;
import uk.co.mivotor.utils.utils.DontObfuscate;

@SuppressWarnings("WeakerAccess")
@DontObfuscate
public abstract class AbstractUrlVisConfiguration implements VisConfiguration {

    protected int textSizePx;

    protected int textDisplayDepth;
    protected int expandToLevel;

    /**
     * Colours are plain ints. Subclasses fill the background and text colours from the theme
     * through ColorUtils.rgbIntFromColor.
     */
    protected int backgroundColour;
    protected int textColour;
    protected int linkColour;

    /**
     * This value holds only until a subclass sets its defaults. Both default routines in the
     * force-directed and tree bases replace it with "Arial".
     */
    protected String font = "arial";
    protected WordCloudFontWeight fontWeight;
    protected WordCloudFontStyle fontStyle;

    /**
     * The two use flags switch the leaf and regex colours on. The regex colour goes with the
     * pattern held in nodeColourRegExString.
     */
    protected boolean showNonIndexable;
    protected boolean useLeafNodeColour;
    protected int nodeColour;
    protected int leafNodeColour;
    protected int nonIndexableNodeColour;
    protected int truncatedNodeColour;
    protected int collapsedNodeColour;

    protected boolean useRegExNodeColour;
    protected String nodeColourRegExString;
    protected int regExNodeColour;

    /**
     * Leaves every field except font at zero, false or null until a subclass constructor sets it.
     */
    protected AbstractUrlVisConfiguration() { }

    /**
     * Copies all nineteen fields declared here. A field added to this class must also be added
     * here, or copies will keep its Java default.
     */
    protected AbstractUrlVisConfiguration(final AbstractUrlVisConfiguration other) {
        this.textSizePx = other.textSizePx;
        this.textDisplayDepth = other.textDisplayDepth;
        this.expandToLevel = other.expandToLevel;
        this.backgroundColour = other.backgroundColour;
        this.textColour = other.textColour;
        this.font = other.font;
        this.fontWeight = other.fontWeight;
        this.fontStyle = other.fontStyle;
        this.linkColour = other.linkColour;
        this.showNonIndexable = other.showNonIndexable;
        this.useLeafNodeColour = other.useLeafNodeColour;
        this.nodeColour = other.nodeColour;
        this.leafNodeColour = other.leafNodeColour;
        this.nonIndexableNodeColour = other.nonIndexableNodeColour;
        this.truncatedNodeColour = other.truncatedNodeColour;
        this.collapsedNodeColour = other.collapsedNodeColour;
        this.useRegExNodeColour = other.useRegExNodeColour;
        this.nodeColourRegExString = other.nodeColourRegExString;
        this.regExNodeColour = other.regExNodeColour;
    }

    public int getTextSizePx() {
        return textSizePx;
    }

    public void setTextSizePx(int textSizePx) {
        this.textSizePx = textSizePx;
    }

    public int getTextDisplayDepth() {
        return textDisplayDepth;
    }

    public void setTextDisplayDepth(int textDisplayDepth) {
        this.textDisplayDepth = textDisplayDepth;
    }

    public int getExpandToLevel() {
        return expandToLevel;
    }

    public void setExpandToLevel(int expandToLevel) {
        this.expandToLevel = expandToLevel;
    }

    public int getBackgroundColour() {
        return backgroundColour;
    }

    public void setBackgroundColour(int backgroundColour) {
        this.backgroundColour = backgroundColour;
    }

    public int getTextColour() {
        return textColour;
    }

    public void setTextColour(int textColour) {
        this.textColour = textColour;
    }

    public int getLinkColour() {
        return linkColour;
    }

    public void setLinkColour(int linkColour) {
        this.linkColour = linkColour;
    }

    /**
     * These font accessors implement VisConfiguration, so code holding only the interface can
     * still read and change the font settings.
     */
    @Override
    public String getFont() {
        return font;
    }

    @Override
    public void setFont(String font) {
        this.font = font;
    }

    @Override
    public WordCloudFontWeight getFontWeight() {
        return fontWeight;
    }

    @Override
    public void setFontWeight(WordCloudFontWeight fontWeight) {
        this.fontWeight = fontWeight;
    }

    @Override
    public WordCloudFontStyle getFontStyle() {
        return fontStyle;
    }

    @Override
    public void setFontStyle(final WordCloudFontStyle fontStyle) {
        this.fontStyle = fontStyle;
    }

    public int getNodeColour() {
        return nodeColour;
    }

    public void setNodeColour(int nodeColour) {
        this.nodeColour = nodeColour;
    }

    public int getLeafNodeColour() {
        return leafNodeColour;
    }

    public void setLeafNodeColour(int leafNodeColour) {
        this.leafNodeColour = leafNodeColour;
    }

    /**
     * The boolean accessors are named shouldUse… and showNonIndexable rather than is…. Gson
     * serialises the fields themselves, so the JSON keys follow the field names.
     */
    public void setUseLeafNodeColour(final boolean useLeafNodeColour){
        this.useLeafNodeColour = useLeafNodeColour;
    }

    public boolean shouldUseLeafNodeColour(){
        return this.useLeafNodeColour;
    }

    public void setShowNonIndexable(final boolean showNonIndexable){
        this.showNonIndexable= showNonIndexable;
    }

    public boolean showNonIndexable(){
        return this.showNonIndexable;
    }

    public int getNonIndexableNodeColour() {
        return nonIndexableNodeColour;
    }

    public void setNonIndexableNodeColour(int nonIndexableNodeColour) {
        this.nonIndexableNodeColour = nonIndexableNodeColour;
    }

    public int getCollapsedNodeColour() {
        return collapsedNodeColour;
    }

    public void setCollapsedNodeColour(int collapsedNodeColour) {
        this.collapsedNodeColour = collapsedNodeColour;
    }

    /**
     * truncatedNodeColour has a getter but no setter, so it keeps the value set by the defaults or
     * copied from another instance.
     */
    public int getTruncatedNodeColour() {
        return truncatedNodeColour;
    }

    public String getNodeColourRegExString(){
        return this.nodeColourRegExString;
    }

    public void setNodeColourRegExString(final String nodeColourRegExString){
        this.nodeColourRegExString = nodeColourRegExString;
    }

    public boolean shouldUseRegExNodeColour(){
        return this.useRegExNodeColour;
    }

    public void setUseRegExNodeColour(final boolean useRegExNodeColour){
        this.useRegExNodeColour = useRegExNodeColour;
    }

    public int getRegExNodeColour() {
        return regExNodeColour;
    }

    public void setRegExNodeColour(int regExNodeColour) {
        this.regExNodeColour = regExNodeColour;
    }
}
