/*
 * Produces a BooleanBinding that is true only while the coordinator is startable and the
 * ApiManager's backfill URL list is non-empty.
 */
package seo.spider.ui.menu;

import javafx.beans.binding.Bindings;
import javafx.beans.binding.BooleanBinding;

import seo.spider.ui.UIStateCoordinator;

import uk.co.mivotor.seospider.api.ApiManager;

public class ReportAvailableBinding {
    private final UIStateCoordinator coordinator;
    private final ApiManager data;

    private ReportAvailableBinding(UIStateCoordinator coordinator, ApiManager data) {
        this.coordinator = coordinator;
        this.data = data;
    }

    public static BooleanBinding create(UIStateCoordinator coordinator, ApiManager data) {
        return new ReportAvailableBinding(coordinator, data).buildBinding();
    }

    /**
     * Both sources are registered as dependencies, so a change to either one invalidates the
     * binding. The list is wrapped in DelegatingObservable to serve as a dependency.
     */
    public BooleanBinding buildBinding() {
        return Bindings.createBooleanBinding(
                () -> coordinator.startableProperty().get() && !data.getBackfillUrls().isEmpty(),
                coordinator.startableProperty(),
                new DelegatingObservable(data.getBackfillUrls()));
    }
}
