/*
 * Pairs a ReportTable with a live enabled flag and a default-selection flag. The two factories
 * differ only in that flag, which DetailsPanel reads to build its default export list.
 */
package seo.spider.ui;

import javafx.beans.value.ObservableBooleanValue;

/**
 * Wrapper for a UI element that can be exported
 */
public class Exporter {
    private final ReportTable source;
    private final ObservableBooleanValue enabled;
    /**
     * Fixed at construction; true only from ofDefault.
     */
    private final boolean defaultSelected;
    
    private Exporter(ReportTable source, ObservableBooleanValue enabled, boolean defaultSelected) {
        this.source = source;
        this.enabled = enabled;
        this.defaultSelected = defaultSelected;
    }
    
    public static Exporter ofDefault(ReportTable source, ObservableBooleanValue enabled) {
        return new Exporter(source, enabled, true);
    }
    
    public static Exporter ofOptional(ReportTable source, ObservableBooleanValue enabled) {
        return new Exporter(source, enabled, false);
    }
    
    public ReportTable getSource() {
        return source;
    }
    
    public boolean isDefault() {
        return defaultSelected;
    }
    
    /**
     * Reads the observable's current value on each call.
     */
    public boolean isEnabled() {
        return enabled.get();
    }
    
    public ObservableBooleanValue enabledProperty() {
        return enabled;
    }
}
