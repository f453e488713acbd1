/*
 * Groups an include-or-exclude mode with three word lists for tags, classes and ids, and all four
 * share one change counter. The mode starts as EXCLUDE and the tag list starts as nav and footer.
 * After loading, setChangeCount must pass a counter to this object and every list.
 */
package seo.spider.config;

import java.io.Serializable;

import javafx.beans.property.IntegerProperty;
import javafx.beans.property.SimpleIntegerProperty;

import uk.co.mivotor.utils.string.SfToStringBuilder;

public class HtmlElementListsConfig implements Serializable {
	/**
	 * Built through the no-arg constructor, so it has its own counter that no owner shares.
	 */
	public static final HtmlElementListsConfig DEFAULT = new HtmlElementListsConfig();
	private static final long serialVersionUID = 1L;
	
	/**
	 * Transient, and null after deserialization until setChangeCount provides one.
	 */
	private transient IntegerProperty changeCount;
	
	private HtmlElementMode mHtmlElementMode = HtmlElementMode.EXCLUDE;
	private final HtmlElementListConfig mHtmlTags;
	private final HtmlElementListConfig mHtmlClasses;
	private final HtmlElementListConfig mHtmlIds;
	
	public HtmlElementListsConfig() {
		// Starts a private counter when no owner supplies one.
		this(new SimpleIntegerProperty());
	}
	
	// Constructor
	HtmlElementListsConfig(IntegerProperty changeCount) {
		this.changeCount = changeCount;
		// Every list gets the same counter object, so an edit in any list increments the one
		// count.
		mHtmlTags = new HtmlElementListConfig("nav\nfooter", this.changeCount);
		mHtmlClasses = new HtmlElementListConfig("", this.changeCount);
		mHtmlIds = new HtmlElementListConfig("", this.changeCount);
	}

	// Setters
	
	public void setMode(HtmlElementMode htmlElementMode) {
		// Only a real switch of mode bumps the counter.
		boolean changed = !mHtmlElementMode.equals(htmlElementMode);
		mHtmlElementMode = htmlElementMode;
		if (changed) {
			markChanged();
		}
	}

	
	// Getters
	public HtmlElementMode getMode() { return mHtmlElementMode; }
	public HtmlElementListConfig getHtmlTags() { return mHtmlTags; }
	public HtmlElementListConfig getHtmlClasses() { return mHtmlClasses; }
	public HtmlElementListConfig getHtmlIds() { return mHtmlIds; }
	
	/**
	 * Must run after deserialization, because the counter is transient here and in each list;
	 * ContentConfig.setChangeCountProperty calls it.
	 */
	void setChangeCount(IntegerProperty changeCountProperty) {
		changeCount = changeCountProperty;
		mHtmlTags.setChangeCount(changeCountProperty);
		mHtmlClasses.setChangeCount(changeCountProperty);
		mHtmlIds.setChangeCount(changeCountProperty);
	}

	/*
	 * @see java.lang.Object#toString()
	 */
	@Override
	public String toString() {
		return new SfToStringBuilder("HtmlElementListsConfig", this)
			.append("mHtmlElementMode", mHtmlElementMode)
			.append("mHtmlTags", mHtmlTags)
			.append("mHtmlClasses", mHtmlClasses)
			.append("mHtmlIds", mHtmlIds)
			.toString();
	}
	
	private void markChanged() {
		// Shared with the lists, so this count covers mode changes and list edits together.
		changeCount.set(changeCount.get() + 1);
	}

}
