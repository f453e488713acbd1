/*
 * Stores the auto-analyse flag and the set of analysis task keys that are turned off. Tasks count
 * as enabled unless their key is in the set, and listeners are told about every auto-analyse
 * change. Listeners are not serialized and must be added again after loading.
 */
package seo.spider.config;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import seo.spider.ui.FlagListener;
import uk.co.mivotor.seospider.analysis.CrawlAnalysisTask;

public class CrawlAnalysisConfig implements Serializable {
	private static final long serialVersionUID = 1L;
	
	private transient List<FlagListener> listeners = new ArrayList<>();
	
	private boolean mAutoAnalyse = false;
	
	/**
	 * Holds disabled keys, not enabled ones, so a task never mentioned before counts as enabled.
	 */
	private HashSet<String> mDisabledAnalysisTasks = new HashSet<>();
	
	// Serializable methods
	private void readObject(ObjectInputStream aStream) throws IOException, ClassNotFoundException {
        aStream.defaultReadObject();
        // The transient list comes back null after deserialization, so it is recreated empty;
        // earlier registrations are lost.
        listeners = new ArrayList<>();
    }

	// Getters
	public boolean isAutoAnalyse() {
		return mAutoAnalyse;
	}

	public void setAutoAnalyse(boolean autoAnalyse) {
		mAutoAnalyse = autoAnalyse;		
		// Notifies on every call, even when the value has not changed.
		listeners.forEach(l -> l.onToggled(autoAnalyse));
	}
	
	// Callbacks
	public void addListener(FlagListener toBeAdded) {
		listeners.add(toBeAdded);
	}
	
	public void setAnalysisTaskEnabled(CrawlAnalysisTask task, boolean enabled) {
		if(enabled) {
			// Adding a present key or removing an absent one leaves the set unchanged, so repeated
			// calls have no further effect.
			mDisabledAnalysisTasks.remove(task.getKey());
		} else {
			mDisabledAnalysisTasks.add(task.getKey());
		}
	}

	/**
	 * @return True unless the user has disabled it.
	 */
	public boolean isAnalysisTaskEnabled(CrawlAnalysisTask task) {
		return !mDisabledAnalysisTasks.contains(task.getKey());
	}
	
	/*
	 * @see java.lang.Object#toString()
	 */
	@Override
	public String toString() {
		return "CrawlAnalysisConfig [mAutoAnalyse=" + mAutoAnalyse + ", mDisabledAnalysisTasks="
				+ mDisabledAnalysisTasks + "]";
	}

}
