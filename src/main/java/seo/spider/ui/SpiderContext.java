/*
 * Holds the objects that spider UI parts share: CLI arguments, the bootstrap response, the
 * licence, a default preference store, and a live config, results manager and API manager that are
 * set later. The first four are fixed at construction. The other three have setters and stay null
 * until a setter is called.
 */
package seo.spider.ui;

import seo.spider.config.PreferenceStore;
import seo.spider.config.SpiderConfig;
import seo.spider.results.ResultsManager;
import uk.co.mivotor.seospider.api.ApiManager;
import uk.co.mivotor.seospider.cli.CliArguments;
import uk.co.mivotor.utils.boostrap.BootStrapResponse;
import uk.co.mivotor.utils.licencing.Licence;

public class SpiderContext {
    /**
     * Holds the CliArguments passed in the constructor and is returned by getCrawlEngine.
     */
    private final CliArguments crawlEngine;
    private final BootStrapResponse bootStrapResponse;
    private final Licence licence;
    /**
     * Null until setCrawlConfig is called, because the constructor does not set it.
     */
    private SpiderConfig crawlConfig;
    private final PreferenceStore defaultConfigStore;
    /**
     * Null until setResults is called.
     */
    private ResultsManager results;
    /**
     * Null until setApiService is called.
     */
    private ApiManager apiService;

    public SpiderContext(CliArguments crawlEngine, BootStrapResponse bootStrapResponse, Licence licence, PreferenceStore defaultConfigStore) {
        this.crawlEngine = crawlEngine;
        this.bootStrapResponse = bootStrapResponse;
        this.licence = licence;
        this.defaultConfigStore = defaultConfigStore;
    }

    public CliArguments getCrawlEngine() {
        return crawlEngine;
    }

    public BootStrapResponse getBootStrapResponse() {
        return bootStrapResponse;
    }

    public Licence getLicence() {
        return licence;
    }

    public SpiderConfig getCrawlConfig() {
        return crawlConfig;
    }

    public void setCrawlConfig(SpiderConfig crawlConfig) {
        this.crawlConfig = crawlConfig;
    }

    public PreferenceStore getDefaultConfigStore() {
        return defaultConfigStore;
    }

    public ResultsManager getResults() {
        return results;
    }

    public void setResults(ResultsManager results) {
        this.results = results;
    }

    public ApiManager getApiService() {
        return apiService;
    }

    public void setApiService(ApiManager apiService) {
        this.apiService = apiService;
    }
}
