/*
 * Holds an alt-text check flag and the HTML element lists, and tracks edits to any of them through
 * one shared integer counter. A setter bumps the counter only when a value really changes, so
 * watchers of the property react once per real change.
 */
package seo.spider.config;

import java.io.Serializable;

import javafx.beans.property.IntegerProperty;
import javafx.beans.property.SimpleIntegerProperty;

import uk.co.mivotor.utils.string.SfToStringBuilder;

public class ContentConfig implements Serializable {
	private static final long serialVersionUID = 1L;
	
	/**
	 * Transient, so it is not serialized; field initializers do not run on deserialization, which
	 * leaves it null until setChangeCountProperty supplies a property.
	 */
	private transient IntegerProperty changeCount = new SimpleIntegerProperty();
	
	private boolean mCheckAltText = false;
	
	private HtmlElementListsConfig mHtmlElementsLists;
	
	// Constructor
	public ContentConfig() {
		// Passes this same counter down, so a change inside any element list also increments this
		// config's count.
		mHtmlElementsLists = new HtmlElementListsConfig(changeCount);
	}
	
	// Setters
	public void setCheckAltText(boolean checkAltText) {
		// Compares before assigning so that setting the current value again leaves the counter
		// alone.
		boolean changed = mCheckAltText != checkAltText;
		mCheckAltText = checkAltText;
		if (changed) {
			markChanged();
		}
	}
	
	// Getters
	public boolean isCheckAltText() { return mCheckAltText; }
	public HtmlElementListsConfig getHtmlElementsLists() { 
		return mHtmlElementsLists; 
	}
	
	public IntegerProperty changeCountProperty() {
		return changeCount;
	}
	
	/**
	 * Swaps the counter here and throughout the element-list tree so every level shares the new
	 * property; listeners on the old property see no later changes.
	 */
	void setChangeCountProperty(IntegerProperty changeCountProperty) {
		changeCount = changeCountProperty;
		mHtmlElementsLists.setChangeCount(changeCountProperty);
	}

	
	/*
	 * @see java.lang.Object#toString()
	 */
	@Override
	public String toString() {
		return new SfToStringBuilder("ContentConfig", this)
			.append("mCheckAltText", mCheckAltText)
			.append("mHtmlElementsLists", mHtmlElementsLists)
			.toString();
	}
	
	private void markChanged() {
		// Increments instead of toggling, so every change yields a new value that property
		// listeners observe.
		changeCount.set(changeCount.get() + 1);
	}
}
