/*
 * An error history event that adds a reason to the base fields; Gson writes the reason under the
 * key reason, and toString appends it before closing the bracket.
 */
package uk.co.mivotor.seospider.scheduler.history.events;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

import uk.co.mivotor.utils.utils.DontObfuscate;

@DontObfuscate
public class ErrorHistoryEvent extends HistoryEvent {

	/**
	 * Stored as given, line breaks included, since nothing here flattens it.
	 */
	@SerializedName("reason")
	private final String mReason;

	public ErrorHistoryEvent(long pTimestamp, String pUuid, String pReason) {
		super(Type.ERROR, pTimestamp, pUuid);
		mReason = pReason;
	}

	public String getReason() {
		return mReason;
	}

	public static ErrorHistoryEvent fromJson(String pJson) {
		return new Gson().fromJson(pJson, ErrorHistoryEvent.class);
	}

	@Override
	public String toString() {
		return super.toString() + ", mReason=" + mReason + "]";
	}
}
