/*
 * Receives the outcome of a request, either the adapted page rows or an error message.
 */
package seo.spider.google.searchconsole.service;

import com.google.api.services.searchconsole.v1.model.ApiDataRow;

import java.util.List;

public interface SearchConsoleCallback {
	
	void onRows(List<ApiDataRow> result);

	void onError(String message);
	
}
