/*
 * Imports a list of SERP lines as crawl results, one line per executor task. Each line becomes an
 * internal text/html page with response code 200, its title and a description meta tag, added
 * through the results manager. A pause only sets a flag; the next step sees it and hands the line
 * index and stopwatch to ReadingSerpDataPausedState. After the last line the listener gets
 * onFinished and the state becomes SerpIdleState.
 */
package seo.spider.spider;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import seo.spider.io.SerpLine;
import seo.spider.results.CrawlStorageType;
import seo.spider.results.ProcessMode;
import seo.spider.results.ResultsContext;
import seo.spider.time.StopWatch;

import uk.co.mivotor.seospider.data.MemorySpiderUrl;
import uk.co.mivotor.seospider.data.MetaTag;

public class ReadingSerpDataState extends SpiderState {

    private static final Logger logger = LogManager.getLogger(ReadingSerpDataState.class.getName());

    private final SerpData serpData;
    /**
     * Index of the next line to read; a resumed import starts from the index saved at pause.
     */
    private int lineIndex;
    private boolean paused;
    private StopWatch stopWatch;

    public ReadingSerpDataState(SpiderContext parent, SerpData serpdata) {
        this(parent, serpdata, 0, new StopWatch());
    }

    public ReadingSerpDataState(SpiderContext parent, SerpData serpdata, int lineIndex, StopWatch stopWatch) {
        super(parent, "SpiderReadingSERPDataState", MemoryMonitoringStatus.ENABLED);
        this.serpData = serpdata;
        this.lineIndex = lineIndex;
        this.paused = false;
        this.stopWatch = stopWatch;
        // Started on every construction, including the one made on resume with the paused
        // stopwatch.
        this.stopWatch.start();
    }


    @Override
    public void enter() {
        mParent.getResultsManager().setProcessMode(ProcessMode.SEO_SPIDER_IMPORT);
        processLines();
    }

    @Override
    public void pause() {
        paused = true;
    }


    private void processLines() {
        // Checked before reading, so a pause takes effect between lines and the line at lineIndex
        // is read after resume.
        if (paused) {
            stopWatch.pause();
            mParent.setState(new ReadingSerpDataPausedState(mParent, serpData, lineIndex, stopWatch));
            return;
        }

        if (lineIndex == 0) {
            logger.info(() -> "Starting to analyse " + serpData.getSerpLines().size() + " lines of SERP data");
        }
        readNextLine();

        // With an empty list the import finishes at once: no line is read and no progress is
        // reported.
        if (lineIndex == serpData.getSerpLines().size()) {
            logger.info(() -> "Completed reading " + lineIndex + " lines of SERP data " + stopWatch.getResult().toString());

            mParent.getListener().onFinished();
            mParent.setState(new SerpIdleState(mParent, serpData));
        } else {
            scheduleNext();
        }
    }


    private void scheduleNext() {
        // Each further line runs as its own executor task, so a flag set by pause() can be seen
        // between lines.
        mParent.getExecutor().execute(
                this::processLines
        );
    }

    private void readNextLine() {
        // The loop reads exactly one line per call.
        int processTo = (lineIndex + 1);
        while (lineIndex < processTo && lineIndex < serpData.getSerpLines().size()) {
            SerpLine line = serpData.getSerpLines().get(lineIndex);
            ResultsContext results = mParent.getResultsManager().getStorage(CrawlStorageType.CRAWL);
            MemorySpiderUrl spiderUrl = new MemorySpiderUrl(line.getUrl(), results);

            spiderUrl.setInternal(true);
            spiderUrl.setResponseCode(200);
            spiderUrl.setContentType("text/html");
            spiderUrl.setTitle(line.getTitle());
            spiderUrl.addMeta(new MetaTag("description", line.getDescription()));

            mParent.getResultsManager().addUrl(results.getStorage().getUrlStorage().findPage(spiderUrl));

            reportProgress();

            lineIndex++;
        }

    }

    /**
     * Report that how many urls have been imported and how many urls are left to import.
     */
    private void reportProgress() {
        // Called before lineIndex is incremented, so the current line is counted: with 10 lines
        // and lineIndex 3, imported is 4 and waiting is 6.
        int imported = lineIndex + 1;
        SpiderProgress progress = new SpiderProgress(
                /* mCompleted */ imported,
                /* mActive  */ 0,
                /* mWaiting */ serpData.getSerpLines().size() - imported
        );
        mParent.getListener().onSpiderProgress(progress);
    }


}
