/*
 * Turns a block of text into UrlListItems, treating each line as one candidate url. Each line is
 * resolved and rewritten through UrlResolver using the crawl and url-rewriting settings from
 * SpiderConfig. load calls readInto until it reports no more lines, then closes the line scanner
 * and logs the count and the elapsed time.
 */
package seo.spider.io;

import java.net.MalformedURLException;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import seo.spider.config.SpiderConfig;
import seo.spider.time.StopWatch;
import seo.spider.time.StopWatchResult;
import seo.spider.url.UrlResolver;

import uk.co.mivotor.utils.utils.NumberFormat;

public class StringUrlListReader {
  private static final Logger logger = LogManager.getLogger(StringUrlListReader.class.getName());

  private final String text;
  private final SpiderConfig config;
  private Scanner scanner;

  public StringUrlListReader(String text, SpiderConfig config) {
    this.text = text;
    this.config = config;
    scanner = null;
  }

  public List<UrlListItem> load() {
    logger.info("Loading url list from a string");

    List<UrlListItem> ret = new ArrayList<>();
    StopWatch watch = new StopWatch();
    watch.start();

    // Each pass adds at most one item; the loop ends when the text has no lines left.
    while (readInto(ret)) {
      // pass
    }

    StopWatchResult time = watch.getResult();

    logger.info("Loaded file, found " + NumberFormat.DEV.format(ret.size()) + " urls, load time " + time.toString());

    // readInto always calls nextLine at least once, so the scanner exists by this point.
    scanner.close();
    scanner = null;

    return ret;
  }

  private boolean readInto(List<UrlListItem> targetList) {
    boolean added;
    String url;

    // A line that fails to resolve is logged and skipped, and the loop moves on to the next line
    // instead of returning.
    while (((url = nextLine()) != null)) {
      try {
        targetList.add(new UrlListItem(url, UrlResolver.resolveRewrittenUrl(url,
                config.getCrawlConfig(),
                config.getCrawlConfig().getMaxURLLength(),
                config.getUrlRewritingConfig())));
        break;
      } catch (MalformedURLException ex) {
        logger.debug("Failed to add url " + url + " from users input");
      }
    }
    // True after an item was added. False only when the lines ran out, even if some lines were
    // skipped along the way.
    added = (url != null);

    return added;
  }

  private String nextLine() {
    if (scanner == null) {
      // Created on first use over the whole text.
      scanner = new Scanner(text);
    }

    String text = null;

    if (scanner.hasNextLine()) {
      text = scanner.nextLine();
    }

    return text;
  }
}
