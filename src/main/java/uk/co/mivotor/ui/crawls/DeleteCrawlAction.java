/*
 * Handles menu actions on the crawl that is loaded in this instance, which is read from the
 * instance data path. Deleting that crawl checks it first, asks for a yes/no confirmation, and
 * then has the crawl manager delete it inside a progress run. A DbProjectException raised while
 * the crawl is read or checked is logged and shown in a warning dialog.
 */
package uk.co.mivotor.ui.crawls;

import javafx.scene.control.ButtonType;
import javafx.stage.Window;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import seo.spider.ui.MainWindow;
import seo.spider.util.AppPaths;

import uk.co.mivotor.seospider.dbproject.Crawl;
import uk.co.mivotor.seospider.dbproject.CrawlFiles;
import uk.co.mivotor.seospider.dbproject.DbProjectException;
import uk.co.mivotor.seospider.messages.UiStrings;
import uk.co.mivotor.utils.ui.javafx.dialogs.ConfirmDialog;
import uk.co.mivotor.utils.ui.javafx.dialogs.WarningDialog;

public class DeleteCrawlAction extends ProjectDialogBase {

    private static final Logger log = LogManager.getLogger(DeleteCrawlAction.class);

    public DeleteCrawlAction(Window window, MainWindow mainWindow) {
        super(window, mainWindow);
    }

    public void selectCrawl(Crawl crawl) {
        openCrawl(crawl);
    }

    public void renameSelectedCrawl() {
        renameCrawl(getSelectedCrawl());
    }

    public void confirmDeleteCrawl() {
        try {
            Crawl crawl = getSelectedCrawl();
            // The check runs before the confirmation, so a crawl that fails it shows the warning
            // and the user is never asked. Only YES leads to deletion; NO, or closing the dialog,
            // does nothing.
            CrawlFiles.checkCrawl(crawl);
            ConfirmDialog.showAndWait(window, "Delete Crawl", "Are you sure you want to delete the current crawl?", ButtonType.YES, ButtonType.NO)
                    .filter(ButtonType.YES::equals)
                    .ifPresent(btn -> runWithProgress(() -> crawlManager.deleteCrawl(crawl), UiStrings.getMenuFileDeleteDeletingCrawl()));
        } catch (DbProjectException ex) {
            log.warn("delete crawl failed " + ex, ex);
            WarningDialog.showAndWait(window, "Delete Crawl Failed", ex.getLocalizedMessage());
        }
    }

    /**
     * Here "selected" means the crawl at the instance data path, not an item picked in a list.
     */
    private Crawl getSelectedCrawl() {
        return Crawl.fromPath(AppPaths.getInstanceDataPath());
    }
}
