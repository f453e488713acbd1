package uk.co.mivotor.ui.visualisations;

import java.util.function.Consumer;

import seo.spider.results.ResultsManager;

import uk.co.mivotor.seospider.data.UrlRecord;

/** Fetches and returns words for use in the word cloud visualisation. */
public class WordCloudTextFetcher {

	private final UrlRecord spiderUrl;
	private final WordCloudType type;

	/**
	 * @param url the URL to fetch text for
	 * @param type the type of text content to look for
	 */
	public WordCloudTextFetcher(String url, ResultsManager resultsManager, WordCloudType type) {
		spiderUrl = resultsManager.getDataByUrl(url);
		this.type = type;
	}

	public void fetchText(Consumer<CrawlMapResult> consumer, int maxWords) {
		if (spiderUrl != null) {
			String text = type.getTextExtractor().getText(spiderUrl, maxWords);
			consumer.accept(new CrawlMapResult(text, "", 0));
		} else {
			consumer.accept(new CrawlMapResult(null, "Unable to find URL", 0));
		}
	}

}
