package uk.co.mivotor.ui.visualisations;

import uk.co.mivotor.seospider.data.UrlRecord;

/** Returns the text of a crawled URL for the word cloud, limited to a number of words. */
public interface WordCloudTextProvider {

	public String getText(UrlRecord urlRecord, int wordLimit);

}
