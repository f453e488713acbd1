/*
 * Top-level parsed inspection reply that wraps a single URLInspectionResult and keeps the raw JSON
 * alongside it.
 */
package uk.co.mivotor.seospider.api.inspection.json;

import com.google.gson.Gson;

import uk.co.mivotor.utils.utils.DontObfuscate;

@DontObfuscate
public class URLInspectionResponse {

	private URLInspectionResult inspectionResult;
	
	public URLInspectionResult getURLInspectionResult() {
		return inspectionResult;
	}

	public URLInspectionResponse setInspectionResult(URLInspectionResult inspectionResult) {
		this.inspectionResult = inspectionResult;
		return this;
	}

	@Override
	public String toString() {
		return inspectionResult.toString();
	}
	
	/**
	 * Parses with a fresh Gson and then hands the raw JSON text to the result through setJson. The
	 * JSON must contain an inspectionResult object, because the result is dereferenced right after
	 * parsing.
	 */
	public static URLInspectionResponse create(String json) {
		URLInspectionResponse response = new Gson().fromJson(json, URLInspectionResponse.class);
		
		response.getURLInspectionResult().setJson(json);
		
		return response;
	}
	
}
