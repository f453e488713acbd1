package uk.co.mivotor.seospider.linkscore;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import uk.co.mivotor.seospider.data.UrlRecord;
import uk.co.mivotor.seospider.urls.ContentRequest;
import uk.co.mivotor.utils.utils.NumberFormat;

/**
 * Identifies the URLs that should be considered for Link Score.
 * <p>
 * Only internal URLs with links, or with a related source URL that has links, are considered.
 */
class LinkScoreUrlIdentificationState extends BaseState {

    private static final Logger LOG = LogManager.getLogger(LinkScoreUrlIdentificationState.class);

    private final ContentRequest urls;
    private final int urlCount;
    private int index = 0;

    /**
     * The URLs considered for Link Score, each added with an initial value of -1.
     */
    private final ScoreMap linkScores = new ScoreMap();

    public LinkScoreUrlIdentificationState(TaskContext context, ContentRequest urls) {
        super("LinkScoreUrlIdentificationState", context);
        this.urls = urls;
        urlCount = this.urls.size();
    }

    @Override
    public boolean step() {
        assert index < urlCount : index + " must be less than " + urlCount;

        UrlRecord urlRecord = urls.getUrl(index);
        if (isLinkScoreCandidate(urlRecord)) {
            linkScores.putScore(urlRecord, -1.0F);
        }

        index++;
        if (index == urlCount) {
            changeState(new PrintTableState(getContext(), urls, linkScores));
        }
        return true;
    }

    @Override
    public void exit() {
        LOG.info(() -> "Considering "
                + NumberFormat.DEV.format(linkScores.size())
                + " of "
                + NumberFormat.DEV.format(urlCount)
                + " internal urls for Link Score");
    }

    private boolean hasInlinks(UrlRecord urlRecord) {
        return !urlRecord.getCrawlContext().getLinkStorage().getInlinks(urlRecord.getEncodedUrl()).isEmpty();
    }

    private boolean hasLinkedSource(UrlRecord urlRecord) {
        // True if any of the related source URLs has inlinks
        return urlRecord.getCrawlContext().getLinkStorage().getInlinks(urlRecord.getEncodedUrl()).stream()
                .map(link -> urlRecord.getCrawlContext().getResult(link.getSourceUrl()))
                .anyMatch(source -> source != null && hasInlinks(source));
    }

    private boolean hasAnyLinks(UrlRecord urlRecord) {
        return hasInlinks(urlRecord) || hasLinkedSource(urlRecord);
    }

    private boolean isLinkScoreCandidate(UrlRecord urlRecord) {
        return !urlRecord.isBlockedByRobots()
                && urlRecord.isInternal()
                && hasAnyLinks(urlRecord);
    }

}
