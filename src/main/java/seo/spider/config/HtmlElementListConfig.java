/*
 * Keeps the raw text of a word list together with the set of words split from it. The set is
 * rebuilt whenever the text changes and again on deserialization, because only the text is
 * serialized. Real changes increment a counter shared with the owning config.
 */
package seo.spider.config;

import com.google.common.base.CharMatcher;
import com.google.common.base.Splitter;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.Serializable;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javafx.beans.property.IntegerProperty;

import uk.co.mivotor.utils.string.SfToStringBuilder;

public class HtmlElementListConfig implements Serializable {
	private static final long serialVersionUID = 1L;
	
	private String mWordsString;
	/**
	 * Derived from mWordsString; it is transient, so readObject must rebuild it.
	 */
	private transient Set<String> words = new HashSet<>();
	
	private transient IntegerProperty changeCount;

	/**
	 * Package-private, so only same-package owners build it and pass in the shared counter.
	 * wordsString must not be null, because the setter and clearWords call methods on it.
	 */
	HtmlElementListConfig(String wordsString, IntegerProperty changeCount) {
		this.mWordsString = wordsString;
		words.addAll(splitWords(mWordsString));
		this.changeCount = changeCount;
	}

	// Setters
	public void setWordsString(String aWordsString) { 
		// Compares the raw text, so replacing "nav footer" with "nav\nfooter" counts as a change
		// even though the word set stays the same.
		boolean changed = !mWordsString.equals(aWordsString);
		mWordsString = aWordsString;
		// Cleared before refilling so that removed words do not linger.
		words.clear();
		words.addAll(splitWords(mWordsString));	
		if (changed) {
			markChanged();
		}
	}	
	
	// Getters
	public String getWordsString() { 
		return mWordsString; 
	}
	
	/**
	 * Returns the live set, not a copy; edits to it bypass mWordsString and the counter.
	 */
	public Set<String> getWords() {
		return words;
	}
	
	public void clearWords() { 
		// Clearing an already empty list is not counted as a change.
		boolean changed = !mWordsString.isEmpty();
		mWordsString = "";
		words.clear();
		if (changed) {
			markChanged();
		}
	}
	
	/*
	 * @see java.lang.Object#toString()
	 */
	@Override
	public String toString() {
		return new SfToStringBuilder("HtmlElementListConfig", this)
			.append("mWordsString", mWordsString)
			.toString();
	}
	
	void setChangeCount(IntegerProperty changeCountProperty) {
		changeCount = changeCountProperty;
	}
	
	// Serializable methods
	private void readObject(ObjectInputStream aStream) throws IOException, ClassNotFoundException {
        aStream.defaultReadObject();
        // Rebuilds the transient set. changeCount stays null until setChangeCount runs, so setters
        // called before then throw.
        words = new HashSet<String>();
        words.addAll(splitWords(mWordsString));
    }
	
	private List<String> splitWords(String source) {
		// Splits on every space and newline, trims, and drops empties: " nav \n\nfooter " becomes
		// [nav, footer]. A tab between two words does not split them.
		return Splitter.on(CharMatcher.anyOf(" \n"))
			.trimResults()
			.omitEmptyStrings()
			.splitToList(source); 
	}

	private void markChanged() {
		changeCount.set(changeCount.get() + 1);
	}

}
