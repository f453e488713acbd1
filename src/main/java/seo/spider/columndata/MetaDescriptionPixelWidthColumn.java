/*
 * Column showing the pixel width of one meta description's content, chosen by a one-based
 * position. The width is measured by the description spec of a SERP table renderer.
 */
package seo.spider.columndata;

import java.util.List;

import seo.spider.results.ResultsAccessor;
import seo.spider.serps.SerpTableFactory;
import seo.spider.serps.SerpTableRenderer;
import uk.co.mivotor.seospider.data.MetaTag;
import uk.co.mivotor.seospider.data.UrlRecord;

public class MetaDescriptionPixelWidthColumn extends AbstractMetaDescriptionColumn {
  private int index;
  private SerpTableRenderer serpsManager;

  public MetaDescriptionPixelWidthColumn(int i, boolean isVisible, ResultsAccessor results) {
    super(nameFor(i), "Meta Description Pixel Width", 170, isVisible, results);
    this.index = i - 1;
    // Each column builds its own renderer through SerpTableFactory.createMacSerpTable, so widths
    // follow that table's description measurements.
    this.serpsManager = SerpTableFactory.createMacSerpTable();
  }

  public static String nameFor(int i) {
    StringBuilder builder = new StringBuilder();
    builder.append("Meta Description ");
    builder.append(i);
    builder.append(" Pixel Width");
    return builder.toString();
  }

  @Override
  protected Object computeValue(UrlRecord result) {
    // Gives null when extraction is off, and 0 when the tag at this position is missing. Otherwise
    // it gives the width the description spec reports for the content.
    Integer pixelWidthValue = null;
    if (results.getConfigState().getCrawlConfig().getExtractMetaDescription()) {
      pixelWidthValue = Integer.valueOf(0);
      List<MetaTag> values = result.getMetaDescriptionTags();
      if (this.index < values.size()) {
        pixelWidthValue = this.serpsManager.getDescriptionSpec().getPixelWidth(values.get(this.index).getContent());
      }
    }
    return pixelWidthValue;
  }
}
