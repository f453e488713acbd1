/*
 * Holds the code, message and status of a JSON reply, either read through fromJson or built with
 * chained setters.
 */
package uk.co.mivotor.seospider.api.inspection.json;

import com.google.gson.Gson;

import uk.co.mivotor.utils.utils.DontObfuscate;

@DontObfuscate
public class GoogleJsonResponse {

	private int code;

	private String message;

	private String status;

	public int getCode() {
		return code;
	}

	public GoogleJsonResponse setCode(int code) {
		this.code = code;
		return this;
	}

	public String getMessage() {
		return message;
	}

	public GoogleJsonResponse setMessage(String message) {
		this.message = message;
		return this;
	}

	public String getStatus() {
		return status;
	}

	public GoogleJsonResponse setStatus(String status) {
		this.status = status;
		return this;
	}

	/**
	 * Builds a fresh Gson on each call; fields missing from the JSON keep their defaults, so an
	 * absent code reads as 0 and an absent message or status reads as null.
	 */
	public static GoogleJsonResponse fromJson(String json) {
		return new Gson().fromJson(json, GoogleJsonResponse.class);
	}
}
