package seo.spider.results;

import java.util.function.Supplier;

import seo.spider.config.SpiderConfigPersistableState;

/**
 * Gives seo elements access to the results context and its config state.
 */
public class ResultsAccessor {

    private final Supplier<ResultsContext> resultsSupplier;

    public ResultsAccessor(Supplier<ResultsContext> resultsSupplier) {
        this.resultsSupplier = resultsSupplier;
    }

    public SpiderConfigPersistableState getConfigState() {
        return resultsSupplier.get().getConfig();
    }

    public ResultsContext getResults() {
        return resultsSupplier.get();
    }
}
