/*
 * Background task that gathers table rows for one page section across a list of URLs, then fills
 * the owner's table on the JavaFX thread. collectErrors runs inside perform, and showResults is
 * posted with Platform.runLater. The cancelled flag is checked both before posting and again on
 * the FX thread, since a newer load can cancel this one in between.
 */
package uk.co.mivotor.seospider.ui.languagetool;

import java.util.ArrayList;
import java.util.List;

import javafx.application.Platform;

import uk.co.mivotor.seospider.data.UrlRecord;
import uk.co.mivotor.seospider.languagetool.LanguageErrorCollection;
import uk.co.mivotor.seospider.languagetool.LanguageErrorStore;
import uk.co.mivotor.utils.utils.AbstractCancellableTask;

class LanguageErrorLoadTask extends AbstractCancellableTask {
    private final PageSection section;
    private final List<UrlRecord> urls;
    final LanguageErrorTable owner;

    LanguageErrorLoadTask(LanguageErrorTable owner, PageSection pageSection, List<UrlRecord> urls) {
        super();
        this.owner = owner;
        this.section = pageSection;
        this.urls = urls;
    }

    @Override
    public void perform() {
        List<LanguageErrorTableRow> errors = collectErrors();
        if (!mCancelled) Platform.runLater(() -> showResults(errors));
    }

    private void showResults(List<LanguageErrorTableRow> rows) {
        // An empty URL list leaves the table's items and placeholder as they were.
        if (mCancelled || urls.isEmpty()) return;
        // This placeholder text shows only if rows is empty.
        owner.setPlaceholderText("URL contains no language errors");
        owner.table.getItems().setAll(rows);
        // Re-applies the table's current sort order to the new rows.
        owner.table.sort();
    }

    private List<LanguageErrorTableRow> collectErrors() {
        List<LanguageErrorTableRow> errs = new ArrayList<>();
        for (UrlRecord spiderUrl : urls) {
            LanguageErrorCollection collection = LanguageErrorStore.loadCollection(spiderUrl);
            // Rows are added grouped by URL in list order, then in the order the section returns
            // the errors.
            section.getErrors(collection).forEach(err -> errs.add(new LanguageErrorTableRow(spiderUrl, err)));
        }
        return errs;
    }
}
