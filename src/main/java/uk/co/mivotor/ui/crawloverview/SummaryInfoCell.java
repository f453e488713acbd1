/*
 * Renders the name column of the overview tree table: the cell shows the row's text and id. For
 * displayed rows that have placeholder help text, it also shows an info glyph on the right with a
 * quick tooltip. Because cells are reused across rows, every update first clears text, id, glyph
 * and tooltip, then fills them from the current row. A listener on the row's selected property
 * toggles a "focused" pseudo class on the glyph, so the glyph can be styled along with the
 * selected row.
 */
package uk.co.mivotor.ui.crawloverview;

import javafx.beans.value.ChangeListener;
import javafx.css.PseudoClass;
import javafx.scene.control.ContentDisplay;
import javafx.scene.control.Tooltip;
import javafx.scene.control.TreeTableCell;
import javafx.util.Duration;

import org.controlsfx.glyphfont.FontAwesome;
import org.controlsfx.glyphfont.Glyph;

import seo.spider.config.SpiderConfig;
import seo.spider.results.ResultsManager;
import uk.co.mivotor.seospider.messages.UiStrings;
import uk.co.mivotor.seospider.placeholder.PlaceholderData;
import uk.co.mivotor.seospider.placeholder.PlaceholderResolver;
import uk.co.mivotor.utils.ui.fontawesome.FontAwesomeUtils;

public class SummaryInfoCell extends TreeTableCell<StatRow, String> {
    private final SpiderConfig config;
    private final ResultsManager results;
    private Glyph glyph;
    private ChangeListener<Boolean> focusListener;

    SummaryInfoCell(SpiderConfig config, ResultsManager results) {
        this.config = config;
        this.results = results;
        setupGlyph();
    }

    /**
     * Reads the StatRow from the table row instead of the item argument. Text comes from
     * row.toString() and the cell id from the row label, and a row with no item leaves the cell
     * blank.
     */
    protected void updateCell(String item, boolean empty) {
        super.updateItem(item, empty);
        setText(null);
        setId(null);
        glyph.setVisible(false);
        setTooltip(null);
        final StatRow row = getTreeTableRow().getItem();
        if (row != null) {
            // Removing the listener before adding it keeps repeated updates of the same row from
            // stacking duplicate listeners.
            bindFocusListener();
            setText(row.toString());
            setId(row.getLabel());
            if (row.isDisplayed()) {
                updateTooltip(row);
            }
        }
    }

    private void updateTooltip(StatRow row) {
        String hint = getTooltipText(row);
        if (!hint.isBlank()) {
            glyph.setVisible(true);
            final Tooltip tip = new Tooltip(hint);
            // A 10 ms show delay makes the hint appear almost at once on hover.
            tip.setShowDelay(Duration.millis(10));
            setTooltip(tip);
        }
    }

    private void setupGlyph() {
        glyph = FontAwesomeUtils.create(FontAwesome.Glyph.INFO_CIRCLE);
        glyph.setId("sd-glyph");
        glyph.getStyleClass().add("info");
        glyph.setVisible(false);
        setGraphic(glyph);
        setContentDisplay(ContentDisplay.RIGHT);
        focusListener = (observable, oldValue, newValue) -> glyph.pseudoClassStateChanged(PseudoClass.getPseudoClass("focused"), newValue);
    }

    /**
     * Resolves help text from the row's optional source through PlaceholderResolver. With no
     * source the result is empty, and the no-data placeholder is also turned into an empty string,
     * so updateTooltip shows no glyph for it.
     */
    private String getTooltipText(StatRow row) {
        String text = row.getOptionalSource().map(source -> PlaceholderResolver.resolveText(
                source.getDisplayStrategy(),
                PlaceholderData::getTableViewText,
                () -> row.getElement().getPlaceholderState(),
                results.hasCrawlAnalysisRun(),
                () -> PlaceholderData.getDefault().getTableViewText(),
                UiStrings::getTableViewPlaceholderCrawlAnalysis,
                config)).orElse("");

        return text.equals(UiStrings.getTableViewPlaceholderNoData()) ? "" : text;
    }

    private void bindFocusListener() {
        getTreeTableRow().selectedProperty().removeListener(focusListener);
        getTreeTableRow().selectedProperty().addListener(focusListener);
    }

    @Override
    protected void updateItem(String item, boolean empty) {
        updateCell(item, empty);
    }
}
