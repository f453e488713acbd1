/*
 * What a state needs from its owner: switching states, plus the client, dispatcher and storage
 * used to send requests and collect rows.
 */
package seo.spider.google.searchconsole.requestmanager;

import seo.spider.google.searchconsole.service.SearchConsoleService;

import uk.co.mivotor.seospider.storage.StorageContext;

public interface StateContext
{
	void changeState(RequestState newState);

	SearchConsoleService getClient();

	ResponseDispatcher getDispatcher();

	StorageContext getStorage();
}
