/*
 * Base record for scheduled run history. Gson serializes it with the fields version, type,
 * timestamp and uuid, and each subclass adds its own fields and passes its type to this
 * constructor.
 */
package uk.co.mivotor.seospider.scheduler.history.events;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

import uk.co.mivotor.utils.utils.DontObfuscate;

@DontObfuscate
public class HistoryEvent {

	@DontObfuscate
	public enum Type {
		/**
		 * These names are the lowercase strings written to the type field, so renaming a constant
		 * leaves the JSON unchanged while they stay.
		 */
		@SerializedName("start") START,
		@SerializedName("finish") FINISH,
		@SerializedName("error") ERROR,
		@SerializedName("clear") CLEAR
	}

	/**
	 * Copied into mVersion by the constructor; an event read by Gson takes the value found in the
	 * JSON instead.
	 */
	private static final int VERSION = 1;

	@SerializedName("version")
	private final int mVersion;

	@SerializedName("type")
	private final Type mType;

	@SerializedName("timestamp")
	private final long mTimestamp;

	@SerializedName("uuid")
	private final String mUuid;

	public HistoryEvent(Type pType, long pTimestamp, String pUuid) {
		super();
		mType = pType;
		mTimestamp = pTimestamp;
		mUuid = pUuid;
		mVersion = VERSION;
	}

	public Type getType() {
		return mType;
	}

	public long getTimestamp() {
		return mTimestamp;
	}

	public String getUuid() {
		return mUuid;
	}

	public String toJson() {
		// Gson serializes the runtime class, so subclass fields such as reason or task are written
		// too.
		return new Gson().toJson(this);
	}

	public static HistoryEvent fromJson(String pJson) {
		// Reads only the base fields and ignores subclass keys, so the type field shows which
		// subclass fromJson to call for the full event.
		return new Gson().fromJson(pJson, HistoryEvent.class);
	}

	@Override
	public String toString() {
		// The closing bracket is left off so each subclass can append its fields and close it.
		return "History Event [mVersion=" + mVersion + ", mType=" + mType + ", mTimestamp=" + mTimestamp
				+ ", mUuid=" + mUuid;
	}
}
