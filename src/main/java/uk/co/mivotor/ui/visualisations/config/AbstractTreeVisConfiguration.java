/*
 * Adds tree-layout settings (animation duration, level width, orientation and node spacing) to the
 * shared URL visualisation settings, and defines the Orientation values these layouts accept. The
 * theme constructor runs setDefaults, which fills both the inherited fields and these four. The
 * copy constructor copies the base fields through super and then the four tree fields. toJson
 * serialises the runtime object with Gson, and toString returns that JSON.
 */
package uk.co.mivotor.ui.visualisations.config;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

import uk.co.mivotor.ui.visualisations.WordCloudFontStyle;
import uk.co.mivotor.ui.visualisations.WordCloudFontWeight;
import uk.co.mivotor.utils.ui.ColorUtils;
import uk.co.mivotor.utils.ui.theme.SpiderTheme;
import uk.co.mivotor.utils.utils.DontObfuscate;

@DontObfuscate
public abstract class AbstractTreeVisConfiguration extends AbstractUrlVisConfiguration {
    /**
     * These fields are private, unlike the protected fields in the base class, so subclasses reach
     * them only through the accessors.
     */
    private int duration;
    private int levelWidth;
    private Orientation orientation;
    private int nodeSpacing;

    protected AbstractTreeVisConfiguration(final SpiderTheme theme) {
        setDefaults(theme);
    }

    /**
     * Copies the four tree fields after the base copy, so a copy keeps the source's orientation
     * and timings instead of the defaults.
     */
    protected AbstractTreeVisConfiguration(final AbstractTreeVisConfiguration other) {
        super(other);

        this.duration = other.duration;
        this.levelWidth = other.levelWidth;
        this.orientation = other.orientation;
        this.nodeSpacing = other.nodeSpacing;
    }

    public int getDuration() {
        return duration;
    }

    public void setDuration(final int duration) {
        this.duration = duration;
    }

    public int getLevelWidth() {
        return levelWidth;
    }

    public void setLevelWidth(final int levelWidth) {
        this.levelWidth = levelWidth;
    }

    public Orientation getOrientation() {
        return orientation;
    }

    public void setOrientation(final Orientation orientation) {
        this.orientation = orientation;
    }

    public int getNodeSpacing() {
        return nodeSpacing;
    }

    public void setNodeSpacing(int nodeSpacing) {
        this.nodeSpacing = nodeSpacing;
    }

    @Override
    public String toJson() {
        return new Gson().toJson(this);
    }

    @Override
    public String toString() {
        return toJson();
    }

    /**
     * Differs from the force-directed defaults in text size (12), display depth (10), link colour
     * and a truncated colour of zero. It also sets the tree-only duration, level width,
     * orientation and spacing.
     */
    protected void setDefaults(final SpiderTheme theme) {
        textSizePx = 12;
        textDisplayDepth = 10;
        expandToLevel = 10;
        backgroundColour = ColorUtils.rgbIntFromColor(theme.getBackgroundColor());
        textColour = ColorUtils.rgbIntFromColor(theme.getTextColor());
        linkColour = 9474192;
        font = "Arial";
        fontWeight = WordCloudFontWeight.NORMAL;
        fontStyle = WordCloudFontStyle.NORMAL;

        showNonIndexable = true;

        useLeafNodeColour = false;
        nodeColour = 4550936;
        leafNodeColour = 2774453;
        nonIndexableNodeColour = 13184301;
        truncatedNodeColour = 0;
        collapsedNodeColour = 16562993;

        useRegExNodeColour = false;
        nodeColourRegExString = "";
        regExNodeColour = 16711168;

        duration = 750;
        levelWidth = 200;
        orientation = Orientation.LEFT_TO_RIGHT;

        nodeSpacing = 15;
    }

    /**
     * Each constant carries a SerializedName, so Gson writes the hyphenated string (for example
     * left-to-right) in place of the constant name. toString returns the same string.
     */
    @DontObfuscate
    public enum Orientation {
        @SerializedName("right-to-left")
        RIGHT_TO_LEFT("right-to-left"),
        @SerializedName("left-to-right")
        LEFT_TO_RIGHT("left-to-right"),
        @SerializedName("top-to-bottom")
        TOP_TO_BOTTOM("top-to-bottom"),
        @SerializedName("bottom-to-top")
        BOTTOM_TO_TOP("bottom-to-top");

        private final String mLocalisedName;

        Orientation(final String localisedName) {
            mLocalisedName = localisedName;
        }

        @Override
        public String toString() {
            return mLocalisedName;
        }
    }
}
