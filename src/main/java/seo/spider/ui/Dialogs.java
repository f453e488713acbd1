/*
 * Shows the fixed modal messages used when opening, upgrading or loading crawls and when a licence
 * is needed, each parented to the given owner window; the two confirm methods turn the user's
 * button choice into a boolean.
 */
package seo.spider.ui;

import java.util.Optional;

import javafx.scene.control.ButtonType;
import javafx.stage.Window;

import seo.spider.urls.ApplicationLinks;
import seo.spider.util.BuildInfo;

import uk.co.mivotor.seospider.messages.UiStrings;
import uk.co.mivotor.utils.ui.javafx.dialogs.ConfirmDialog;
import uk.co.mivotor.utils.ui.javafx.dialogs.InfoDialog;
import uk.co.mivotor.utils.ui.javafx.dialogs.WarningDialog;
import uk.co.mivotor.utils.updatechecker.SoftwareVersion;

public class Dialogs {

    /**
     * Built once at class initialisation, so the link uses whatever
     * ApplicationLinks.getLicenceUrl() returns at that moment; the text embeds an HTML anchor tag
     * around the purchase wording.
     */
    private static final String LICENCE_MESSAGE = "This option is only available to licenced users. " +
            "<a href='" + ApplicationLinks.getLicenceUrl() + "'>Purchase a licence</a> to remove this limit";

    /**
     * The extension comes from CrawlFileType.DB at class load; the \n splits the text into a
     * reason line and a line giving the settings path.
     */
    private static final String DB_STORAGE_MESSAGE = "You need to switch to DB Storage mode to import ." +
            CrawlFileType.DB.getExtension() + " files.\nGo to Configuration->System->Storage.";
    public static void showLicenceRequired(Window owner) {
        InfoDialog.show(owner, "Licence Required", LICENCE_MESSAGE);
    }

    public static void showSpiderBusy(Window owner) {
        InfoDialog.show(owner, "Spider Busy", "Project files can only be loaded when the Spider is Inactive.");
    }
    public static void showDbStorageSwitch(Window owner) {
        InfoDialog.show(owner, "Switch to DB Storage Mode", DB_STORAGE_MESSAGE);
    }

    public static void showCorruptedCrawl(Window owner) {
        // Uses the waiting variant, so the caller does not continue until the warning is
        // dismissed; the title comes from UiStrings while the body is fixed.
        WarningDialog.showAndWait(owner, UiStrings.getCorruptedCrawlWindowTitle(),
            "Unable to open crawl.\nThe database was corrupted by a cancelled upgrade.\nPlease delete this crawl.");
    }

    public static boolean confirmUpgrade(Window owner, SoftwareVersion crawlVersion) {
        Optional<ButtonType> selection = ConfirmDialog.showAndWait(
            owner,
            BuildInfo.getFullName(),
            String.format("Loading a crawl from a previous version of the SEO Spider (v%s).\n\n"+
                        "This crawl requires upgrading to the latest database format. Depending on the size of the " +
                        "crawl this could take some time.\n\n" +
                        "IMPORTANT: Cancelling during the upgrade could corrupt the database.\n\n" +
                        "It is recommended to duplicate or export the crawl before starting this process.\n\n" +
                        "Would you like to continue?",
                crawlVersion.getDisplayVersion()
            ),
            ButtonType.YES, ButtonType.NO);
        // An empty Optional, as when the dialog is closed without pressing a button, counts as No,
        // so the upgrade runs only on an explicit Yes.
        return selection.isPresent() && selection.get() == ButtonType.YES;
    }

    public static boolean confirmOpenCrawl(Window owner) {
        Optional<ButtonType> selection = ConfirmDialog.showAndWait(
            owner,
            BuildInfo.getFullName(),
            "Opening a saved crawl will clear your results, are you sure you want to continue?",
            ButtonType.YES, ButtonType.NO);
        // Same rule as confirmUpgrade: only an explicit Yes returns true; No or a closed dialog
        // returns false.
        return selection.isPresent() && selection.get() == ButtonType.YES;
    }
}
