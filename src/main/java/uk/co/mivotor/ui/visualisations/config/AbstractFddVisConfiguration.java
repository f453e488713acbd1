/*
 * Adds force-directed graph settings (line distance, node size, separation, overlap and scale
 * item) to the shared URL visualisation settings. The theme constructor fills every field,
 * inherited ones included, from fixed values plus the theme's background and text colours. The
 * copy constructor copies the base fields through super and then these five. toJson serialises the
 * whole object with Gson, and toString returns that JSON.
 */
package uk.co.mivotor.ui.visualisations.config;

import com.google.gson.Gson;

import uk.co.mivotor.ui.visualisations.ForceDirectedGraphScaleItem;
import uk.co.mivotor.ui.visualisations.WordCloudFontStyle;
import uk.co.mivotor.ui.visualisations.WordCloudFontWeight;
import uk.co.mivotor.utils.ui.ColorUtils;
import uk.co.mivotor.utils.ui.theme.SpiderTheme;
import uk.co.mivotor.utils.utils.DontObfuscate;

@SuppressWarnings("WeakerAccess")
@DontObfuscate
public abstract class AbstractFddVisConfiguration extends AbstractUrlVisConfiguration {

    public static final ForceDirectedGraphScaleItem DEFAULT_SCALE_ITEM = ForceDirectedGraphScaleItem.DEPTH;

    protected int lineDistance;

    protected int nodeSize;

    protected int nodeSeparation;

    protected float nodeOverlap;

    protected ForceDirectedGraphScaleItem scaleItem;

    /**
     * Does not use the base copy constructor. The base no-argument constructor runs first, then
     * setDefaults overwrites its fields, font included.
     */
    protected AbstractFddVisConfiguration(final SpiderTheme theme) {
        setDefaults(theme);
    }

    protected AbstractFddVisConfiguration(final AbstractFddVisConfiguration other) {
        super(other);

        this.lineDistance = other.lineDistance;
        this.nodeSize = other.nodeSize;
        this.nodeSeparation = other.nodeSeparation;
        this.nodeOverlap = other.nodeOverlap;
        this.scaleItem = other.scaleItem;
    }

    public int getLineDistance() {
        return lineDistance;
    }

    public void setLineDistance(int lineDistance) {
        this.lineDistance = lineDistance;
    }

    public int getNodeSize() {
        return nodeSize;
    }

    public void setNodeSize(int nodeSize) {
        this.nodeSize = nodeSize;
    }

    public int getNodeSeparation() {
        return nodeSeparation;
    }

    public void setNodeSeparation(int nodeSeparation) {
        this.nodeSeparation = nodeSeparation;
    }

    public float getNodeOverlap() {
        return nodeOverlap;
    }

    public void setNodeOverlap(float nodeOverlap) {
        this.nodeOverlap = nodeOverlap;
    }

    /**
     * Gson serialises using the runtime class, so subclass fields such as a node label are written
     * alongside the inherited ones.
     */
    @Override
    public String toJson() {
        return new Gson().toJson(this);
    }

    public ForceDirectedGraphScaleItem getScaleItem() {
        return scaleItem;
    }

    public void setScaleItem(ForceDirectedGraphScaleItem scaleItem) {
        this.scaleItem = scaleItem;
    }

    @Override
    public String toString() {
        return toJson();
    }

    /**
     * The background and text colours come from the theme through ColorUtils, and the other
     * colours are fixed ints. Node separation defaults to a negative value and the scale item to
     * DEFAULT_SCALE_ITEM. Subclass constructors set their own fields after this returns.
     */
    private void setDefaults(final SpiderTheme theme) {
        textSizePx = 10;
        expandToLevel = 10;
        backgroundColour = ColorUtils.rgbIntFromColor(theme.getBackgroundColor());
        textColour = ColorUtils.rgbIntFromColor(theme.getTextColor());
        linkColour = 8421504;
        font = "Arial";
        fontWeight = WordCloudFontWeight.NORMAL;
        fontStyle = WordCloudFontStyle.NORMAL;

        showNonIndexable = true;

        useLeafNodeColour = false;
        nodeColour = 4550936;
        leafNodeColour = 2774453;
        nonIndexableNodeColour = 13184301;
        truncatedNodeColour = 8684676;
        collapsedNodeColour = 16562993;

        useRegExNodeColour = false;
        nodeColourRegExString = "";
        regExNodeColour = 16711168;

        lineDistance = 60;
        nodeSize = 20;
        nodeSeparation = -120;
        nodeOverlap = 0.0f;

        textDisplayDepth = 2;
        scaleItem = DEFAULT_SCALE_ITEM;
    }
}
