/*
 * Generic request type for the Search Console client that adds nothing of its own: it passes the
 * client, HTTP method, path template, request content and response class straight to the library's
 * JSON request base.
 */
package uk.co.mivotor.seospider.api.inspection.api;

import com.google.api.client.googleapis.services.json.AbstractGoogleJsonClient;
import com.google.api.client.googleapis.services.json.AbstractGoogleJsonClientRequest;

import uk.co.mivotor.utils.utils.DontObfuscate;

@DontObfuscate
public class SFSearchConsoleRequest<T> extends AbstractGoogleJsonClientRequest<T> {

	public SFSearchConsoleRequest(
			AbstractGoogleJsonClient googleJsonClient,
			String HTTP_METHOD,
			String path,
			Object partialList,
			Class<T> listClass) {

		super(googleJsonClient, HTTP_METHOD, path,
				partialList, listClass);
	}
	
}
