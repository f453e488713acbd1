/*
 * Commands for fetching Search Console data: authorize, start, pause, resume, clear and
 * spiderComplete. setObserver supplies the observer that later receives progress, results and
 * failures. Implemented by both the state-machine manager and the asynchronous wrapper that queues
 * calls to it.
 */
package seo.spider.google.searchconsole.requestmanager;

import com.google.api.services.searchconsole.v1.SearchConsole;

import seo.spider.config.SpiderGSCConfig;
import seo.spider.google.searchconsole.GSCAccountConfig;

import uk.co.mivotor.seospider.api.GSCApiRequestObserver;

public interface RequestController
{
	void setObserver(GSCApiRequestObserver observer);

	void authorize(SearchConsole searchConsole);

	void deAuthorize();

	void startRequestingGscData(GSCAccountConfig gscAccountConfig, SpiderGSCConfig gscConfig);

	void pauseRequestingGscData();

	void resumeRequestingGscData(GSCAccountConfig gscAccountConfig, SpiderGSCConfig gscConfig);

	void clearGscData();

	void spiderComplete();

	boolean isAwaitingResponse();
}
