/*
 * Drives the chart on a visualisation page by building one JavaScript call on the page's chart
 * object per setting and passing it to the sender function, which runs it and returns the script's
 * result. Free text is escaped into single-quoted string literals. Enums go in through their JS
 * names or toString, and numbers and booleans go in as Java prints them. Only the search methods
 * read a result back.
 */
package uk.co.mivotor.ui.visualisations;

import java.util.function.Function;

import uk.co.mivotor.ui.visualisations.config.AbstractTreeVisConfiguration;
import uk.co.mivotor.ui.visualisations.config.VisConfiguration;

public class VisStyle {
   /**
    * Runs a script and returns its result. Every method here goes through it.
    */
   private final Function<String,Object> sender;

   public VisStyle(Function<String,Object> sender) {
      this.sender = sender;
   }

   public void runWith(String config) {
      // The config string goes in as is, so it must already be a valid JavaScript expression such
      // as a JSON object.
      sender.apply("chart.run(" + config + ")");
   }

   public void save() {
      sender.apply("chart.save()");
   }

   public void clear(String text) {
      // The text is escaped, so a message with a quote or a newline stays inside the string
      // literal.
      sender.apply("chart.clear('" + escapeJs(text) + "')");
   }

   public void setConfiguration(VisConfiguration t) {
      // Sends the whole configuration as JSON in one call, as against the setters below that each
      // change one value.
      sender.apply("chart.configuration(" + t.toJson() + ")");
   }

   public void setConfigEnabled(boolean b) {
      sender.apply("chart.enableConfig(" + b + ")");
   }

   public void setNodeOverlap(double nodeOverlap) {
      // Java's double formatting is used, so 0.5 is sent as chart.nodeOverlap(0.5).
      sender.apply("chart.nodeOverlap(" + nodeOverlap + ")");
   }

   public void setLeafNodeColour(int leafNodeColour) {
      // Colours are passed as single int values and left to the chart to read.
      sender.apply("chart.leafNodeColour(" + leafNodeColour + ")");
   }

   public void setUseLeafNodeColour(boolean b) {
      sender.apply("chart.useLeafNodeColour(" + b + ")");
   }

   public void setLineDistance(int d) {
      sender.apply("chart.lineDistance(" + d + ")");
   }

   public void setNodeSeparation(int separationConstant) {
      sender.apply("chart.nodeSeparation(" + separationConstant + ")");
   }

   public void setScaleItem(ForceDirectedGraphScaleItem scaleItem) {
      // The enum's JS name is sent, not its Java name.
      sender.apply("chart.scaleItem('" + scaleItem.getJsName() + "')");
   }

   public void setTextDisplayDepth(int textDisplayDepth) {
      sender.apply("chart.textDisplayDepth(" + textDisplayDepth + ")");
   }

   public void setShowNonIndexable(boolean showNonIndexable) {
      sender.apply("chart.showNonIndexable(" + showNonIndexable + ")");
   }

   public void setNodeSize(int nodeSize) {
      sender.apply("chart.nodeSize(" + nodeSize + ")");
   }

   public void setNodeLabel(NodeLabel nodeLabel) {
      sender.apply("chart.nodeLabel('" + nodeLabel.getJsName() + "')");
   }

   public void setNodeSpacing(int spacing) {
      sender.apply("chart.nodeSpacing(" + spacing + ")");
   }

   public void setLevelWidth(int width) {
      sender.apply("chart.levelWidth(" + width + ")");
   }

   public void setOrientation(AbstractTreeVisConfiguration.Orientation orientation) {
      // The enum's toString is used here, so that must match what the chart expects.
      sender.apply("chart.orientation('" + orientation + "')");
   }

   public void expandToLevel(int level) {
      sender.apply("chart.expandToLevel(" + level + ")");
   }

   public void setNodeColour(int rgb) {
      sender.apply("chart.nodeColour(" + rgb + ")");
   }

   public void setCollapsedNodeColour(int rgb) {
      sender.apply("chart.collapsedNodeColour(" + rgb + ")");
   }

   public void setBackgroundColour(int rgb) {
      sender.apply("chart.backgroundColour(" + rgb + ")");
   }

   public void setTextColour(int rgb) {
      sender.apply("chart.textColour(" + rgb + ")");
   }

   public void setLinkColour(int rgb) {
      sender.apply("chart.linkColour(" + rgb + ")");
   }

   public void setNonIndexableNodeColour(int rgb) {
      sender.apply("chart.nonIndexableNodeColour(" + rgb + ")");
   }

   public void setUseRegExNodeColour(boolean b) {
      sender.apply("chart.useRegExNodeColour(" + b + ")");
   }

   public void setRegExNodeColour(int rgb) {
      sender.apply("chart.regExNodeColour(" + rgb + ")");
   }

   public void setNodeColourRegExString(String text) {
      sender.apply("chart.nodeColourRegExString('" + escapeJs(text) + "')");
   }

   public void setTextSizePx(int px) {
      sender.apply("chart.textSizePx(" + px + ")");
   }

   public void setVisDataType(VisDataType dataType) {
      sender.apply("chart.visDataType('" + dataType + "')");
   }

   public int search(String target) {
      // The chart's result is cast to Integer. A null result, as from a failed script or an
      // EmptyGraph, becomes 0.
      Integer r = (Integer) sender.apply("chart.search('" + escapeJs(target) + "')");
      return r != null ? r : 0;
   }

   public int searchNext() {
      Integer r = (Integer) sender.apply("chart.searchNext()");
      return r != null ? r : 0;
   }

   public int searchPrev() {
      Integer r = (Integer) sender.apply("chart.searchPrev()");
      return r != null ? r : 0;
   }

   public void run() {
      sender.apply("chart.run()");
   }

   public void setAngleCount(int count) {
      sender.apply("chart.angleCount(" + count + ")");
   }

   public void setAngleFrom(int from) {
      sender.apply("chart.angleFrom(" + from + ")");
   }

   public void setAngleTo(int to) {
      sender.apply("chart.angleTo(" + to + ")");
   }

   public void setUserColour(int colour) {
      sender.apply("chart.userColour(" + colour + ")");
   }

   public void setColourScheme(WordCloudColourScheme colour) {
      // The only call whose argument uses double quotes. The JS name is put in without escaping.
      sender.apply("chart.colourScale(\"" + colour.getJsName() + "\")");
   }

   public void setFadeOut(double fadeOut) {
      sender.apply("chart.fadeOut(" + fadeOut + ")");
   }

   public void setFont(FontFamily font) {
      // The family name goes in without escaping, unlike the free-text setters.
      sender.apply("chart.font('" + font.getName() + "')");
   }

   public void setFontScale(WordCloudFontScale scale) {
      sender.apply("chart.fontScale('" + scale.getJsName() + "')");
   }

   public void setFontSizeMin(int px) {
      sender.apply("chart.fontSizeMin(" + px + ")");
   }

   public void setFontSizeMax(int px) {
      sender.apply("chart.fontSizeMax(" + px + ")");
   }

   public void setFontWeight(WordCloudFontWeight weight) {
      sender.apply("chart.fontWeight('" + weight.getJsName() + "')");
   }

   public void setFontStyle(WordCloudFontStyle style) {
      sender.apply("chart.fontStyle('" + style.getJsName() + "')");
   }

   public void setColourMode(WordCloudColourMode colourMode) {
      sender.apply("chart.colourMode('" + colourMode.getJsName() + "')");
   }

   // escapes text for use inside a single-quoted JavaScript string literal
   private static String escapeJs(String text) {
      if (text == null) {
         return null;
      }
      // Backslashes are escaped first so the escapes added after them are not doubled. For
      // example, it's becomes it\'s and a line break becomes \n. A null text stays null.
      return text.replace("\\", "\\\\").replace("'", "\\'").replace("\n", "\\n").replace("\r", "\\r");
   }
}
