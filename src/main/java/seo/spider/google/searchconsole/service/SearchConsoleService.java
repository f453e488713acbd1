/*
 * Contract for sending one Search Console query and delivering its outcome to a callback.
 */
package seo.spider.google.searchconsole.service;

public interface SearchConsoleService {

	void sendRequest(SearchConsoleRequest request, SearchConsoleCallback callback);

}
