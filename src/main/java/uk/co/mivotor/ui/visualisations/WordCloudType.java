/*
 * Defines the word cloud sources and turns text into a JSON map of word counts. Each constant
 * carries a display name, an info sentence and a text extractor. The two extractors split inbound
 * follow anchor text or a page's main content into words, and both pass them to
 * buildWordCountJson, which filters the words against the stop-word list, counts them and keeps
 * only the most frequent ones.
 */
package uk.co.mivotor.ui.visualisations;

import com.google.gson.Gson;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Function;
import java.util.stream.Collectors;

import net.htmlparser.jericho.Source;

import org.apache.commons.io.IOUtils;
import org.apache.commons.lang3.StringUtils;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import seo.spider.util.ContentAreaExtractor;
import uk.co.mivotor.seospider.data.AhrefLink;
import uk.co.mivotor.seospider.data.PageData;
import uk.co.mivotor.seospider.data.UrlRecord;

public enum WordCloudType
{

	INLINK_ANCHOR_TEXT("Inlink Anchor Text",
	                   WordCloudType::extractInlinkAnchorText,
	                   "This word cloud shows the unique follow inlink anchor text words. The words with the most frequency will be larger."),
	BODY_TEXT("Body Text",
	          WordCloudType::extractBodyText,
	          "This word cloud shows the unique readable words on the page. The words with the most frequency will be larger."),;

	// fields
	static final Logger LOGGER = LogManager.getLogger(WordCloudType.class);
	final String mLocalisedName;
	final WordCloudTextProvider mTextExtractor;
	final String mInfoHtml;

	// constructors
	WordCloudType(String localisedName, WordCloudTextProvider textExtractor, String infoHtml)
	{
		mLocalisedName = localisedName;
		mTextExtractor = textExtractor;
		mInfoHtml = infoHtml;
	}

	public WordCloudTextProvider getTextExtractor()
	{
		return mTextExtractor;
	}

	public String getInfoHtml()
	{
		return mInfoHtml;
	}

	@Override
	public String toString()
	{
		return mLocalisedName;
	}

	static String buildWordCountJson(List<String> source, int numWords)
	{
		Set<String> stopWords = loadStopWords();
		// do initial word counting ignoring stop words, non alphabetical words and words with punctuation / unicode category
		Map<String, Long> words = source.stream().map(String::trim).map(String::toLowerCase).filter(StringUtils::isAlpha).filter(x -> !stopWords.contains(x)).map(x -> x.substring(0, Math.min(50, x.length()))).map(x -> x.replaceAll("[\\u2000-\\u206F\\u2E00-\\u2E7F\\\\'!\"#$%&()*+,\\-./:;<=>?@\\[\\]^_`{|}~]", "")).filter(x -> !x.isEmpty()).collect(Collectors.toList()).stream().collect(Collectors.groupingBy(Function.identity(), Collectors.counting()));
		keepTopWords(words, numWords);
		return new Gson().toJson(words);
	}

	static Set<String> loadStopWords()
	{
		Set<String> result = Collections.emptySet();
		try (InputStream stopWordsStream = WordCloudType.class.getResourceAsStream("/visualisations/word_cloud/stop-words"))
		{
			// Only lines starting with a backtick are used: all backticks are removed and the rest
			// is split on single spaces, so a line `a an the` adds a, an and the. A failed read is
			// logged and leaves the empty set, so no words are filtered.
			result = Arrays.asList(IOUtils.toString(stopWordsStream, StandardCharsets.UTF_8).split("\n")).stream().filter(x -> x.startsWith("`")).map(x -> x.replace("`", "")).map(x -> x.split(" ")).map(Arrays::asList).flatMap(List::stream).collect(Collectors.toSet());
		}
		catch (IOException e)
		{
			LOGGER.error(() -> "Failed to read stop words file " + e, e);
		}
		return result;
	}

	private static String extractInlinkAnchorText(UrlRecord urlRecord, int numWords)
	{
		// Looks up the inbound record under the page's encoded URL, keeps only follow anchors,
		// joins each anchor's link text and image alt text with a space, and splits on runs of
		// whitespace and the other listed separator characters.
		List<String> anchorTextWords = urlRecord.getCrawlContext().getInboundStorage().get(urlRecord.getEncodedUrl()).getAnchors().stream().filter(AhrefLink::isFollow).map(x -> getAnchorText(x).split("[ \\f\\n\\r\\t\\v\u1680\\u180e\\u2000\\u2001\\u2002\\u2003\\u2004\\u2005\\u2006\\u2007\\u2008\\u2009\\u200a\\u2028\\u2029\\u202f\\u205f\\u3000\\u3031-\\u3035\\u309b\\u309c\\u30a0\\u30fc\\uff70]+")).map(Arrays::asList).flatMap(List::stream).collect(Collectors.toList());
		return buildWordCountJson(anchorTextWords, numWords);
	}

	private static String extractBodyText(PageData pageData, int numWords)
	{
		// The main content text is taken from a Jericho Source built on pageData.getHost() and
		// split on the same separator set as the anchor text.
		String bodyText = ContentAreaExtractor.getTextExtractor(new Source(pageData.getHost())).toString();
		List<String> bodyTextWords = Arrays.asList(bodyText.split("[ \\f\\n\\r\\t\\v\u1680\\u180e\\u2000\\u2001\\u2002\\u2003\\u2004\\u2005\\u2006\\u2007\\u2008\\u2009\\u200a\\u2028\\u2029\\u202f\\u205f\\u3000\\u3031-\\u3035\\u309b\\u309c\\u30a0\\u30fc\\uff70]+"));
		return buildWordCountJson(bodyTextWords, numWords);
	}

	private static String getAnchorText(AhrefLink ahrefLink)
	{
		return ahrefLink.getLinkText() + " " + ahrefLink.getImgAlt();
	}

	private static void keepTopWords(Map<String, Long> wordCount, int numWords)
	{
		// Entries are sorted by count, highest first, into an insertion-ordered map; the original
		// map is then cleared and refilled with up to numWords entries from the front. With counts
		// a=3, b=1, c=2 and numWords 2, a and c remain. A numWords of zero or less never matches
		// the counter, so every word is kept.
		Map<String, Long> newMap = wordCount.entrySet().stream().sorted(Map.Entry.<String, Long>comparingByValue(Comparator.reverseOrder())).collect(Collectors.toMap(Map.Entry::getKey, Map.Entry::getValue, (e1, e2) -> e1, LinkedHashMap::new));
		wordCount.clear();
		int count = 0;
		for (Map.Entry<String, Long> entry : newMap.entrySet())
		{
			wordCount.put(entry.getKey(), entry.getValue());
			if (++count == numWords)
			{
				break;
			}
		}
	}
}
