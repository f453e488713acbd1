/*
 * Stores one float score per url keyed by its encoded url, so records with equal encoded urls
 * share an entry. It also tracks the smallest and largest score ever put.
 */
package uk.co.mivotor.seospider.linkscore;

import java.util.HashMap;
import java.util.Map;
import java.util.Optional;

import uk.co.mivotor.seospider.data.UrlRecord;

/**
 * A map of scores keyed by url
 */
class ScoreMap {
    private float minScore = Float.MAX_VALUE;
    private float maxScore = Float.MIN_VALUE;
    private final Map<String, Float> scores = new HashMap<>();

    void putScore(final UrlRecord key, final float score) {
        // The bounds only widen: overwriting a url's score leaves the old value counted in the
        // minimum and maximum.
        minScore = Math.min(minScore, score);
        maxScore = Math.max(maxScore, score);
        scores.put(key.getEncodedUrl(), score);
    }

    Optional<Float> getScore(final UrlRecord key) {
        // Empty when the url has no score.
        return Optional.ofNullable(scores.get(key.getEncodedUrl()));
    }

    boolean containsScore(final UrlRecord key) {
        return scores.containsKey(key.getEncodedUrl());
    }

    public int size() {
        return scores.size();
    }

    float getMinScore() {
        return minScore;
    }

    float getMaxScore() {
        return maxScore;
    }
}
