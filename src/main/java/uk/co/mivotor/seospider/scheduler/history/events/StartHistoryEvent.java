/*
 * A start history event that adds the task and project names to the base fields, written under the
 * keys task and project. When ScheduleHistoryLogWriter builds it, either name is an empty string
 * rather than null if its option was absent.
 */
package uk.co.mivotor.seospider.scheduler.history.events;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

import uk.co.mivotor.utils.utils.DontObfuscate;

@DontObfuscate
public class StartHistoryEvent extends HistoryEvent {

	@SerializedName("task")
	private final String mTaskName;

	@SerializedName("project")
	private final String mProjectName;

	public StartHistoryEvent(long pTimestamp, String pUuid, String pTaskName, String pProjectName) {
		super(Type.START, pTimestamp, pUuid);
		mTaskName = pTaskName;
		mProjectName = pProjectName;
	}

	public String getTaskName() {
		return mTaskName;
	}

	public String getProjectName() {
		return mProjectName;
	}

	public static StartHistoryEvent fromJson(String pJson) {
		return new Gson().fromJson(pJson, StartHistoryEvent.class);
	}

	@Override
	public String toString() {
		return super.toString() + ", mTaskName=" + mTaskName + ", mProjectName=" + mProjectName + "]";
	}
}
