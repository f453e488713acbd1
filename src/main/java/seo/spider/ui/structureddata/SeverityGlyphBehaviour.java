/*
 * Attaches a severity icon to a table or tree cell each time the cell is updated, taking the
 * severity from a function of the cell. It keeps the icon's selected styling in step with the
 * cell's selection through one listener per cell.
 */
package seo.spider.ui.structureddata;

import java.util.function.Function;

import javafx.scene.Node;
import javafx.scene.control.ContentDisplay;
import javafx.scene.control.IndexedCell;

import org.controlsfx.glyphfont.Glyph;

import uk.co.mivotor.seospider.structured.data.validation.issue.StructuredDataIssueSeverity;
import uk.co.mivotor.utils.ui.fontawesome.FontAwesomeUtils;
import uk.co.mivotor.utils.ui.table.TableCellBehaviour;

/**
 * Displays a severity glyph to the right of the cell text, styled while the cell is selected.
 */
final class SeverityGlyphBehaviour<T> implements TableCellBehaviour<T, String> {
    private static final String SELECTION_LISTENER_KEY = "sd-glyph-selection-listener";
    /**
     * Maps a cell to the severity to show, or to null for none.
     */
    private final Function<IndexedCell<String>, StructuredDataIssueSeverity> severityFunction;

    SeverityGlyphBehaviour(Function<IndexedCell<String>, StructuredDataIssueSeverity> severityFunction) {
        this.severityFunction = severityFunction;
    }

    @Override
    public void updateTableCell(IndexedCell<String> table) {
        StructuredDataIssueSeverity sev = severityFunction.apply(table);
        table.setText(table.getText());
        // A null severity removes any earlier glyph, since the cell may be reused for a row
        // without issues.
        if (sev == null) {
            // Remove glyph and keep text
            table.setGraphic(null);
        } else {
            Glyph glyph = FontAwesomeUtils.create(sev.getIcon());
            glyph.setId("sd-glyph");
            glyph.getStyleClass().add(sev.getStyleClass());
            table.setGraphic(glyph);
            table.setContentDisplay(ContentDisplay.RIGHT);
            // Sets the pseudo-class for the current state at once, because the listener only
            // reacts to later changes.
            glyph.pseudoClassStateChanged(StructuredDataDetailsPanel.FOCUSED_PSEUDO_CLASS, table.isSelected());
            // Cells are reused and updated many times, so the property key records that the
            // listener is present and only one is added per cell.
            if (table.getProperties().putIfAbsent(SELECTION_LISTENER_KEY, Boolean.TRUE) == null) {
                table.selectedProperty()
                    .addListener((observable, oldValue, newValue) -> {
                        Node graphic = table.getGraphic();
                        // The graphic is checked at event time because a later update may have
                        // removed or replaced the glyph.
                        if (graphic != null && "sd-glyph".equals(graphic.getId())) {
                            graphic.pseudoClassStateChanged(StructuredDataDetailsPanel.FOCUSED_PSEUDO_CLASS, newValue);
                        }
                    });
            }
        }

    }
}
