/*
 * Extends the API service contract with verified-site listing and the current account's config.
 */
package seo.spider.google.searchconsole;

import java.util.List;

import seo.spider.google.api.GoogleApiService;

public interface SearchConsoleService extends GoogleApiService {
  public List<String> getVerifiedSites();
  public GSCAccountConfig getAccountConfig();
}
