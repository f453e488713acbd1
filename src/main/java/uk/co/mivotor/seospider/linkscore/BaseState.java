package uk.co.mivotor.seospider.linkscore;

import java.util.Optional;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import uk.co.mivotor.seospider.urls.ContentRequest;
import uk.co.mivotor.seospider.data.Link;
import uk.co.mivotor.seospider.data.LinkType;
import uk.co.mivotor.seospider.data.UrlRecord;
import uk.co.mivotor.utils.utils.NumberFormat;

/**
 * The base class of the LinkScore state machine. Needs to be extended into concrete states.
 */
abstract class BaseState implements State {

    private static final Logger logger = LogManager.getLogger(BaseState.class);

    private final String name;
    private final TaskContext context;

    /**
     * Constructor for concrete states.
     *
     * @param name the name of the state.
     * @param context the {@link TaskContext}.
     */
    protected BaseState(final String name, final TaskContext context) {
        this.name = name;
        this.context = context;
    }

    @Override
    public void start() {
        // No op.
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public void enter() {
        // No op
    }

    @Override
    public void exit() {
        // No op
    }

    /**
     * Helper method to change state via the {@link TaskContext}.
     *
     * @param newState the new state.
     */
    protected void changeState(final State newState) {
        logger.debug(() -> "Changing state from " + getName() + " to " + newState.getName());
        context.setState(newState);
    }

    /**
     * Convenience method to allow concrete classes to access the context.
     *
     * @return the context.
     */
    protected TaskContext getContext() {
        return context;
    }

    /**
     * Used to output the calculated Link Scores as a grid to assist with debugging.
     *
     * @param iteration the current iteration.
     * @param urls A {@link ContentRequest} of all the urls that Link Scores are being calculated for.
     * @param scores the {@link ScoreMap}.
     */
    protected void logScores(final int iteration, final ContentRequest urls, final ScoreMap scores) {
        if (logger.isDebugEnabled()) {
            double totalScores = 0;
            final StringBuilder output = new StringBuilder();
            output.append("                             ").append(String.format("%2d", iteration)).append("    ");
            for (final UrlRecord url : urls) {
                final Optional<Float> score = scores.getScore(url);
                if (score.isPresent()) {
                    output.append(NumberFormat.THREE_DEC.format(score.get()));
                    totalScores += score.get();
                    output.append("  ");
                }
            }
            output.append(NumberFormat.THREE_DEC.format(totalScores));
            logger.debug(output.toString());
        }
    }

    /**
     * Helper method to increase readability of validating a link.
     *
     * @param link the link to validate
     * @return Whether the link passes Link Score or not.
     */
    boolean isValidLink(final Link link) {
        return isFollowedType(link.getType()) && isPassing(link.getDestinationUrl()) && link.isInternal();
    }

    /**
     * Helper method to validate a target url
     *
     * @param targetUrl the target url of a link.
     * @return whether the url passes Link Score or not
     */
    private boolean isPassing(final String targetUrl) {
        final UrlRecord targetCrawledSpiderUrl = getContext().getCrawl().getResult(targetUrl);
        return targetCrawledSpiderUrl != null && targetCrawledSpiderUrl.isInternal();
    }

    /**
     * Helper method to validate a link type
     *
     * @param linkType the linktype
     * @return whether the linktype is in the approved set of link types
     */
    private boolean isFollowedType(final LinkType linkType) {
        return linkType == LinkType.AHREF
                || linkType == LinkType.CANONICAL_HTML
                || linkType == LinkType.CANONICAL_HTTP
                || linkType == LinkType.REDIRECT_HSTS
                || linkType == LinkType.REDIRECT_HTTP
                || linkType == LinkType.REDIRECT_JAVASCRIPT
                || linkType == LinkType.REDIRECT_META_REFRESH;
    }
}
