/*
 * Keeps per-key lists of words to ignore, stored both as the newline-separated text the user
 * edited and as a parsed set for lookups. load reads the JSON file with Gson, rebuilds the sets,
 * and installs a persister that writes the whole config back to the same path after each change.
 * setWordsString, addWords and clear update both maps together under the instance lock, then
 * persist and bump a shared integer counter that observers can watch. Instances restored by Java
 * serialization get a no-op persister and need setDirtyProperty before any change.
 */
package seo.spider.config;

import com.google.common.base.CharMatcher;
import com.google.common.base.Splitter;
import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.Serializable;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import javafx.beans.property.IntegerProperty;
import javafx.beans.property.SimpleIntegerProperty;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import uk.co.mivotor.utils.functional.Callback;
import uk.co.mivotor.utils.string.SfToStringBuilder;
import uk.co.mivotor.utils.utils.DontObfuscate;

@DontObfuscate
public class IgnoreWordsConfig implements Serializable {

    private static final Logger LOGGER = LogManager.getLogger(IgnoreWordsConfig.class);

    /**
     * Shared default instance; load never returns it, since both its success and failure paths
     * replace it.
     */
    public static final IgnoreWordsConfig EMPTY = new IgnoreWordsConfig();
    private static final long serialVersionUID = 1;

    /**
     * The only field Gson writes, since Gson skips transient fields; each value is the raw text,
     * one word per line.
     */
    @SerializedName("ignore_words")
    private Map<String, String> mIgnoreWords = new HashMap<>();

    private transient IntegerProperty mDirtyCount;
    private transient Map<String, Set<String>> mIgnoreWordsSet = new HashMap<>();
    private transient Callback mPersister = () -> {};

    IgnoreWordsConfig() {
        this(new SimpleIntegerProperty());
    }

    IgnoreWordsConfig(IntegerProperty dirtyCount) {
        mDirtyCount = dirtyCount;
    }

    /**
     * Any exception while reading, parsing or rebuilding the sets, including a missing file, falls
     * back to a new empty config, which is written to configPath straight away only when no file
     * exists there yet.
     */
    public static IgnoreWordsConfig load(String configPath) {
        IgnoreWordsConfig config = EMPTY;
        try {
            String configContent = Files.readString(Paths.get(configPath));
            final Gson gson = new Gson();
            config = gson.fromJson(configContent, IgnoreWordsConfig.class);
            config.syncIgnoreWordsSet();
            final IgnoreWordsConfig savedConfig = config;
            // Captures a final reference to this instance so that each later change rewrites this
            // same file.
            config.mPersister = () -> IgnoreWordsConfig.save(savedConfig, configPath);
        } catch (Exception e) {
            LOGGER.info("Failed to load IgnoreWordsConfig at path {}, creating it new", configPath);
            config = new IgnoreWordsConfig();
            if (!Files.exists(Paths.get(configPath))) {
                IgnoreWordsConfig.save(config, configPath);
            }
            final IgnoreWordsConfig newConfig = config;
            config.mPersister = () -> IgnoreWordsConfig.save(newConfig, configPath);
        }
        return config;
    }

    /**
     * Write failures are logged and not rethrown, so callers never learn whether the file was
     * saved.
     */
    public static void save(IgnoreWordsConfig config, String configPath) {
        final Gson gson = new Gson();
        final String configJson = gson.toJson(config);
        try {
            Files.writeString(Paths.get(configPath), configJson);
        } catch (IOException e) {
            LOGGER.error("Failed to write IgnoreWordsConfig at path {}, {}", configPath, e);
        }
    }

    synchronized public void setWordsString(String key, String ignoreWords) {
        // Clearing first discards the old set so the new text replaces it instead of being merged;
        // because clear also persists and marks dirty, each call raises the counter by two.
        clear(key);
        mIgnoreWords.put(key, ignoreWords);
        mIgnoreWordsSet.computeIfAbsent(key, it -> new HashSet<>()).addAll(toList(ignoreWords));
        mPersister.call();
        dirty();
    }

    synchronized public void addWords(String key, Collection<String> wordsToAdd) {
        // Only words not already in the key's set are appended; for example, existing text "a\nb"
        // plus [b, c] becomes "a\nb\nc".
        final Set<String> filteredWords = wordsToAdd.stream().collect(Collectors.toSet());
        filteredWords.removeAll(mIgnoreWordsSet.getOrDefault(key, Collections.emptySet()));
        if (!filteredWords.isEmpty()) {
            StringBuilder builder = new StringBuilder();
            String existingWordsString = mIgnoreWords.get(key);
            if (existingWordsString != null && !existingWordsString.isEmpty()) {
                builder.append(existingWordsString);
                builder.append("\n");
            }
            // The new words come from a HashSet, so their order in the stored text need not match
            // the order given.
            builder.append(toWordsString(filteredWords));
            mIgnoreWords.put(key, builder.toString());
            mIgnoreWordsSet.computeIfAbsent(key, it -> new HashSet<>()).addAll(filteredWords);
            mPersister.call();
            dirty();
        }
    }

    synchronized public String getWordsString(String key) {
        return mIgnoreWords.getOrDefault(key, "");
    }

    /**
     * Returns the stored set itself, or an immutable empty set when the key has none.
     */
    synchronized public Set<String> getSet(String key) {
        return mIgnoreWordsSet.getOrDefault(key, Collections.emptySet());
    }

    synchronized public void clear(String key) {
        mIgnoreWords.remove(key);
        mIgnoreWordsSet.remove(key);
        mPersister.call();
        dirty();
    }

    @Override
    public String toString() {
        return new SfToStringBuilder("IgnoreWordsConfig", this)
                .append("mIgnoreWords", mIgnoreWords)
                .toString();
    }

    void setDirtyProperty(IntegerProperty dirtyCount) {
        mDirtyCount = dirtyCount;
    }

    /**
     * Java deserialization skips field initializers for transient fields, so the set map and
     * persister are rebuilt here; mDirtyCount stays null until setDirtyProperty is called.
     */
    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
        in.defaultReadObject();
        syncIgnoreWordsSet();
        mPersister = () -> {};
    }

    private void syncIgnoreWordsSet() {
        mIgnoreWordsSet = new HashMap<>();
        mIgnoreWords.entrySet().stream().forEach(entry ->
            mIgnoreWordsSet.computeIfAbsent(entry.getKey(), it -> new HashSet<>()).addAll(toList(entry.getValue())));
    }

    private List<String> toList(String wordsString) {
        // Splits on newlines, trims each entry and drops blanks, so " a \n\n b" gives [a, b].
        return Splitter.on(CharMatcher.anyOf("\n")).trimResults().omitEmptyStrings().splitToList(wordsString);
    }

    private String toWordsString(Collection<String> words) {
        return String.join("\n", words);
    }

    private void dirty() {
        mDirtyCount.set(mDirtyCount.get() + 1);
    }

}
