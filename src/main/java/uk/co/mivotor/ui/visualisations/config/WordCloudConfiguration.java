/*
 * Holds the settings of a word cloud visualisation as plain mutable fields, each with a getter and
 * setter, with no validation and no derived values. A new instance takes its background colour
 * from the theme and every other field from its initializer. copy() goes through the copy
 * constructor, so that constructor is the one place that must list every field.
 */
package uk.co.mivotor.ui.visualisations.config;

import uk.co.mivotor.ui.visualisations.WordCloudColourMode;
import uk.co.mivotor.ui.visualisations.WordCloudColourScheme;
import uk.co.mivotor.ui.visualisations.WordCloudFontScale;
import uk.co.mivotor.ui.visualisations.WordCloudFontStyle;
import uk.co.mivotor.ui.visualisations.WordCloudFontWeight;
import uk.co.mivotor.ui.visualisations.WordCloudSpiral;
import uk.co.mivotor.utils.ui.ColorUtils;
import uk.co.mivotor.utils.ui.theme.SpiderTheme;
import uk.co.mivotor.utils.utils.DontObfuscate;

@DontObfuscate
public class WordCloudConfiguration implements VisConfiguration {

	/**
	 * Marked transient, so serializers that honour the modifier, such as default Java
	 * serialization, leave it out; the copy constructor still copies it.
	 */
	private transient int maxWords = 250;
	private int angleCount = 2;
	private int angleFrom = 0;
	private int angleTo = 90;
	private String font = "Impact";
	private WordCloudFontScale fontScale = WordCloudFontScale.LINEAR;
	private WordCloudFontWeight fontWeight = WordCloudFontWeight.NORMAL;
	private WordCloudFontStyle fontStyle = WordCloudFontStyle.NORMAL;
	/**
	 * Stored as given; nothing here keeps it at or below fontSizeMax, and angleFrom and angleTo
	 * are likewise never checked against each other.
	 */
	private int fontSizeMin = 10;
	private int fontSizeMax = 130;
	private WordCloudSpiral spiral = WordCloudSpiral.ARCHIMEDEAN;
	private float fadeOut = 0.55f;
	private WordCloudColourMode colourMode = WordCloudColourMode.USER_COLOUR;
	/**
	 * Read and written through getColourScheme and setColourScheme, whatever its own name
	 * suggests.
	 */
	private WordCloudColourScheme colourScale = WordCloudColourScheme.PAIRED;
	private int userColour = 0x73B72B;
	/**
	 * Has no initializer; each constructor sets it, either from the theme or from the source
	 * object.
	 */
	private int backgroundColour;

	/**
	 * Only the background colour depends on the theme; ColorUtils turns the theme colour into the
	 * same int form that userColour is held in.
	 */
	public WordCloudConfiguration(SpiderTheme theme) {
		backgroundColour = ColorUtils.rgbIntFromColor(theme.getBackgroundColor());
	}

	/**
	 * Copies all sixteen fields by plain assignment, including transient maxWords; a field added
	 * to the class but not listed here would silently keep its initializer default in every copy.
	 */
	public WordCloudConfiguration(WordCloudConfiguration other) {
		maxWords = other.maxWords;
		angleCount = other.angleCount;
		angleFrom = other.angleFrom;
		angleTo = other.angleTo;
		font = other.font;
		fontScale = other.fontScale;
		fontWeight = other.fontWeight;
		fontStyle = other.fontStyle;
		fontSizeMin = other.fontSizeMin;
		fontSizeMax = other.fontSizeMax;
		spiral = other.spiral;
		fadeOut = other.fadeOut;
		colourMode = other.colourMode;
		colourScale = other.colourScale;
		userColour = other.userColour;
		backgroundColour = other.backgroundColour;
	}

	/**
	 * Returns a new object rather than this, so setters called on the copy leave the original
	 * unchanged.
	 */
	@Override
	public WordCloudConfiguration copy() {
		return new WordCloudConfiguration(this);
	}

	public int getMaxWords() {
		return maxWords;
	}

	public void setMaxWords(int maxWords) {
		this.maxWords = maxWords;
	}

	public int getAngleCount() {
		return angleCount;
	}

	public void setAngleCount(int angleCount) {
		this.angleCount = angleCount;
	}

	public int getAngleFrom() {
		return angleFrom;
	}

	public void setAngleFrom(int angleFrom) {
		this.angleFrom = angleFrom;
	}

	public int getAngleTo() {
		return angleTo;
	}

	public void setAngleTo(int angleTo) {
		this.angleTo = angleTo;
	}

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
	public void setFontStyle(WordCloudFontStyle fontStyle) {
		this.fontStyle = fontStyle;
	}

	public WordCloudFontScale getFontScale() {
		return fontScale;
	}

	public void setFontScale(WordCloudFontScale fontScale) {
		this.fontScale = fontScale;
	}

	public int getFontSizeMin() {
		return fontSizeMin;
	}

	public void setFontSizeMin(int fontSizeMin) {
		this.fontSizeMin = fontSizeMin;
	}

	public int getFontSizeMax() {
		return fontSizeMax;
	}

	public void setFontSizeMax(int fontSizeMax) {
		this.fontSizeMax = fontSizeMax;
	}

	public WordCloudSpiral getSpiral() {
		return spiral;
	}

	public void setSpiral(WordCloudSpiral spiral) {
		this.spiral = spiral;
	}

	public float getFadeOut() {
		return fadeOut;
	}

	public void setFadeOut(float fadeOut) {
		this.fadeOut = fadeOut;
	}

	public WordCloudColourMode getColourMode() {
		return colourMode;
	}

	public void setColourMode(WordCloudColourMode colourMode) {
		this.colourMode = colourMode;
	}

	public WordCloudColourScheme getColourScheme() {
		return colourScale;
	}

	public void setColourScheme(WordCloudColourScheme colourScale) {
		this.colourScale = colourScale;
	}

	public int getUserColour() {
		return userColour;
	}

	public void setUserColour(int userColour) {
		this.userColour = userColour;
	}

	public int getBackgroundColour() {
		return backgroundColour;
	}

	public void setBackgroundColour(int backgroundColour) {
		this.backgroundColour = backgroundColour;
	}

}
