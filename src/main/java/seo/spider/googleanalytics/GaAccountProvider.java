/*
 * Gives access to the connected user's GA account summaries, segments and the account config in
 * use.
 */
package seo.spider.googleanalytics;

import com.google.api.services.analytics.model.AccountSummaries;
import com.google.api.services.analytics.model.Segments;

import seo.spider.google.api.GoogleApiService;

public interface GaAccountProvider extends GoogleApiService {

  AccountSummaries getAccountSummaries();

  Segments getSegments();

  GAAccountConfig getAccountConfig();

}
