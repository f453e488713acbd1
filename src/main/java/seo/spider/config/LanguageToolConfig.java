/*
 * Gathers the spell and grammar check settings: two on/off flags, the ignore-words lists,
 * per-language sets of disabled grammar rules and the language mode. Every change increments one
 * IntegerProperty shared with the nested IgnoreWordsConfig and LanguageModeData, so a listener on
 * getDirtyCount sees edits from all three. After deserialization that property is null until
 * setDirtyProperty links all three to one counter again.
 */
package seo.spider.config;

import java.io.Serializable;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javafx.beans.property.IntegerProperty;
import javafx.beans.property.SimpleIntegerProperty;

import uk.co.mivotor.utils.string.SfToStringBuilder;

public class LanguageToolConfig implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * Starting rule sets: only "en-GB" has rules turned off at first, and every other language
     * code begins with none.
     */
    private static final Map<String, Set<String>> defaultDisabledGrammarRules = Map.of(
            "en-GB", new HashSet<String>(Set.of(
                    "OXFORD_SPELLING_ADJECTIVES",
                    "OXFORD_SPELLING_ADVERBS",
                    "OXFORD_SPELLING_GRAM",
                    "OXFORD_SPELLING_ISE_VERBS",
                    "OXFORD_SPELLING_NOUNS")
            )
    );

    /**
     * Declared before the nested objects because field initializers run in order; moving it below
     * them would hand them null.
     */
    private transient IntegerProperty dirtyCount = new SimpleIntegerProperty();

    private boolean mSpellCheckEnabled = false;
    private boolean mGrammarCheckEnabled = false;
    private IgnoreWordsConfig mIgnoreWords = new IgnoreWordsConfig(dirtyCount);
    private Map<String, Set<String>> mDisabledGrammarRules = copyDefaultDisabledGrammarRules();
    private LanguageModeData mLanguageModeData = new LanguageModeData(dirtyCount);

    public IntegerProperty getDirtyCount() {
        return dirtyCount;
    }

    public void setSpellCheckEnabled(boolean spellCheckEnabled) {
        mSpellCheckEnabled = spellCheckEnabled;
        markDirty();
    }

    public boolean isSpellCheckEnabled() {
        return mSpellCheckEnabled;
    }

    public void setGrammarCheckEnabled(boolean grammarCheckEnabled) {
        mGrammarCheckEnabled = grammarCheckEnabled;
        markDirty();
    }

    public boolean isGrammarCheckEnabled() {
        return mGrammarCheckEnabled;
    }

    public boolean isAnyCheckEnabled() {
        return mGrammarCheckEnabled || mSpellCheckEnabled;
    }

    public IgnoreWordsConfig getIgnoreWords() {
        return mIgnoreWords;
    }

    synchronized public Set<String> getDisabledGrammarRules(String languageCode) {
        return mDisabledGrammarRules.getOrDefault(languageCode, Collections.emptySet());
    }

    synchronized public void addDisabledGrammarRules(String languageCode, List<String> rules) {
        // Creates the language's set on first use; adding a rule that is already present still
        // marks dirty.
        mDisabledGrammarRules.computeIfAbsent(languageCode, it -> new HashSet<>()).addAll(rules);
        markDirty();
    }

    synchronized public void removeDisabledGrammarRules(String languageCode, List<String> rules) {
        // For a language with no set this gets an empty set, so nothing is removed, but the
        // counter still rises.
        getDisabledGrammarRules(languageCode).removeAll(rules);
        markDirty();
    }

    /**
     * The reentrant lock lets this call the synchronized getter; an unknown language code gives
     * false.
     */
    synchronized public boolean isGrammarRuleDisabled(String languageCode, String rule) {
        return getDisabledGrammarRules(languageCode).contains(rule);
    }

    public LanguageModeData getLanguageModeData() {
        return mLanguageModeData;
    }

    @Override
    public String toString() {
        return new SfToStringBuilder("LanguageToolConfig", this)
                .append("mDirtyCount", dirtyCount)
                .append("mSpellCheckEnabled", mSpellCheckEnabled)
                .append("mGrammarCheckEnabled", mGrammarCheckEnabled)
                .append("mIgnoreWords", mIgnoreWords)
                .append("mDisabledGrammarRules", mDisabledGrammarRules)
                .append("mLanguageModeData", mLanguageModeData)
                .toString();
    }

    /**
     * Must run after deserialization and before any setter, since the transient counter is null
     * until then.
     */
    void setDirtyProperty(IntegerProperty dirtyCount) {
        this.dirtyCount = dirtyCount;
        mIgnoreWords.setDirtyProperty(dirtyCount);
        mLanguageModeData.setDirtyProperty(dirtyCount);
    }

    private void markDirty() {
        dirtyCount.set(dirtyCount.get() + 1);
    }

    private static Map<String, Set<String>> copyDefaultDisabledGrammarRules() {
        Map<String, Set<String>> copy = new HashMap<>();
        defaultDisabledGrammarRules.forEach((code, rules) -> copy.put(code, new HashSet<>(rules)));
        return copy;
    }

}
