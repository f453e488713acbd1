/*
 * After the crawl, this task walks the records of the pagination all filter, one per runNext call.
 * It adds a record to the loop filter if its rel next or rel prev chain repeats. It adds a record
 * to the unlinked filter through LinkedBackCheck. Every lookup goes through the results map keyed
 * by URL, so a destination that was never crawled ends the walk.
 */
package seo.spider.seoelements;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.UnaryOperator;

import uk.co.mivotor.seospider.data.Link;
import uk.co.mivotor.seospider.data.UrlRecord;
import uk.co.mivotor.seospider.urls.ContentRequest;
import uk.co.mivotor.seospider.storage.db.FilterKeyType;
import uk.co.mivotor.seospider.tasks.IterativeAnalysisTask;

class PaginationRunTask extends IterativeAnalysisTask
{
    private final ContentRequest filterResult;

    private final Iterator<UrlRecord> urlIterator;

    private final Map<String, UrlRecord> urlsByAddress;

    final PaginationElement owner;

    PaginationRunTask(PaginationElement owner)
    {
        super(owner.results.getResults(), FilterKeyType.POST_CRAWL_ANALYSIS);
        this.owner = owner;

        filterResult = owner.findAction(PaginationElement.allFilter, CrawlDiffType.NONE);

        // The iterator is made once here, so a task instance walks the filter only once;
        // PaginationElement supplies a new task for each run.
        urlIterator = filterResult.iterator();

        urlsByAddress = owner.results.getResults().getResults().getResultsByUrl();
    }

    @Override
    public int getTotalCount()
    {
        return filterResult.size();
    }

    @Override
    public boolean runNext()
    {
        if (urlIterator.hasNext())
        {
            UrlRecord urlRecord = urlIterator.next();

            markLoop(urlRecord);

            markUnlinked(urlRecord);
        }

        // Returns whether more records remain; on an empty filter the first call does nothing and
        // returns false.
        return urlIterator.hasNext();
    }

    @Override
    public void cleanup()
    {

    }

    @Override
    public String getTaskName()
    {
        return "PaginationCrawlAnalysisRunTask";
    }

    private void markUnlinked(UrlRecord urlRecord)
    {
        List<Link> resources = new ArrayList<>(urlRecord.getRelNextLinks());
        resources.addAll(urlRecord.getRelPrevLinks());

        for (Link link : resources)
        {
            UrlRecord target = urlsByAddress.get(link.getDestinationUrl());

            // A destination missing from the map is skipped; the loop breaks after the first match
            // so the page is added once.
            if (target != null && LinkedBackCheck.isLinkedBack(target))
            {
                owner.findAction(PaginationElement.unlinkedFilter, CrawlDiffType.NONE).addUrl(urlRecord);

                break;
            }
        }
    }

    private void markLoop(UrlRecord urlRecord)
    {
        // The prev chain is walked only when the next chain has no repeat.
        boolean hasCycle = hasCycle(urlRecord, this::getNextUrl);

        if (!hasCycle)
        {
            hasCycle = hasCycle(urlRecord, this::getPrevUrl);
        }

        if (hasCycle)
        {
            owner.findAction(PaginationElement.paginationLoopFilter, CrawlDiffType.NONE).addUrl(urlRecord);
        }
    }

    private boolean hasCycle(UrlRecord hare, UnaryOperator<UrlRecord> iterator)
    {
        // Example: A's next is B, B's next is C and C's next is B. The set grows to A, B, C, then
        // adding B again fails and a loop is reported, even though A is outside the cycle. Each
        // step either adds a new record or stops, so the walk ends.
        Set<UrlRecord> seenUrls = new HashSet<>();
        seenUrls.add(hare);
        UrlRecord next = iterator.apply(hare);
        boolean containsLoop = false;
        while (next != null && !containsLoop)
        {
            containsLoop = !seenUrls.add(next);
            next = iterator.apply(next);
        }

        return containsLoop;
    }

    private UrlRecord getNextUrl(UrlRecord urlRecord)
    {
        UrlRecord next = null;
        if (!urlRecord.getRelNextLinks().isEmpty())
        {
            // Only the first rel next link is followed, so a page with several is walked along one
            // path.
            String url = urlRecord.getRelNextLinks().get(0).getDestinationUrl();
            next = urlsByAddress.get(url);
        }
        return next;
    }

    private UrlRecord getPrevUrl(UrlRecord urlRecord)
    {
        UrlRecord next = null;
        if (!urlRecord.getRelPrevLinks().isEmpty())
        {
            String url = urlRecord.getRelPrevLinks().get(0).getDestinationUrl();
            next = urlsByAddress.get(url);
        }
        return next;
    }
}
