/*
 * A finish history event that carries only the base fields; fromJson reads it back with Gson, and
 * toString closes the bracket the base string leaves open.
 */
package uk.co.mivotor.seospider.scheduler.history.events;

import com.google.gson.Gson;

import uk.co.mivotor.utils.utils.DontObfuscate;

@DontObfuscate
public class FinishHistoryEvent extends HistoryEvent {

	public FinishHistoryEvent(long pTimestamp, String pUuid) {
		super(Type.FINISH, pTimestamp, pUuid);
	}

	public static FinishHistoryEvent fromJson(String pJson) {
		return new Gson().fromJson(pJson, FinishHistoryEvent.class);
	}

	@Override
	public String toString() {
		return super.toString() + "]";
	}
}
