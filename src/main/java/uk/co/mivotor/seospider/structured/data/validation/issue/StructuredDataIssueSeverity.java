/*
 * Ranks structured data issues as error, warning or info, and gives each a FontAwesome glyph, a
 * style class and a localized name taken from UiStrings.
 */
package uk.co.mivotor.seospider.structured.data.validation.issue;

import org.controlsfx.glyphfont.FontAwesome;

import uk.co.mivotor.seospider.messages.UiStrings;
import uk.co.mivotor.utils.utils.Translatable;

/**
 * Severity of a structured data issue, most severe first (issues sort by it).
 */
public enum StructuredDataIssueSeverity implements Translatable {
    ERROR(FontAwesome.Glyph.EXCLAMATION_CIRCLE, "sd-error"),
    WARNING(FontAwesome.Glyph.EXCLAMATION_TRIANGLE, "sd-warning"),
    INFO(FontAwesome.Glyph.INFO_CIRCLE, "sd-info");

    private final FontAwesome.Glyph icon;
    private final String styleClass;

    StructuredDataIssueSeverity(FontAwesome.Glyph icon, String styleClass) {
        this.icon = icon;
        this.styleClass = styleClass;
    }

    public FontAwesome.Glyph getIcon() {
        return icon;
    }

    public String getStyleClass() {
        return styleClass;
    }

    @Override
    public String getLocalizedName() {
        switch (this) {
            case ERROR:
                return UiStrings.getSeverityError();
            case WARNING:
                return UiStrings.getSeverityWarning();
            // The default branch covers INFO, so any constant added later would show the info name
            // until it gets its own case.
            default:
                return UiStrings.getSeverityInfo();
        }
    }
}
