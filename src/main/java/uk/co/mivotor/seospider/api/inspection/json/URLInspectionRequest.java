/*
 * Request body naming the URL to inspect and the property it belongs to, serialised by the API
 * client library's JSON support.
 */
package uk.co.mivotor.seospider.api.inspection.json;

import com.google.api.client.json.GenericJson;
import com.google.api.client.util.Key;

import uk.co.mivotor.utils.utils.DontObfuscate;

@DontObfuscate
public class URLInspectionRequest extends GenericJson {

	@Key
	private String inspectionUrl;
	
	@Key
	private String siteUrl;
	
	public String getInspectionUrl() {
		return inspectionUrl;
	}

	public URLInspectionRequest setInspectionUrl(String inspectionUrl) {
		this.inspectionUrl = inspectionUrl;
		return this;
	}

	public String getSiteUrl() {
		return siteUrl;
	}

	public URLInspectionRequest setSiteUrl(String siteUrl) {
		this.siteUrl = siteUrl;
		return this;
	}
	
}
