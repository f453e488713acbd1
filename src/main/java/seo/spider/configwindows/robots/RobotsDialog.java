/*
 * Hosts the custom robots configuration window: the list of domain overrides on the left, the
 * editor for the selected one in the centre and help text on top. show builds the dialog, creates
 * and cross-wires the two panes, loads the list and then displays it. Downloads run off the JavaFX
 * thread, and their results are applied back on it through Platform.runLater, with the whole
 * layout disabled in between. When the licence check from LicensedConfigPanel makes the panel
 * read-only, both panes are disabled and a licence notice is placed above the help text.
 */
package seo.spider.configwindows.robots;

import java.net.URL;
import java.util.function.BiConsumer;

import javafx.application.Platform;
import javafx.geometry.Insets;
import javafx.scene.control.Label;
import javafx.scene.layout.BorderPane;
import javafx.scene.layout.Pane;
import javafx.scene.text.TextAlignment;
import javafx.stage.Window;

import seo.spider.config.SpiderConfig;
import seo.spider.configwindows.LicensedConfigPanel;
import seo.spider.ui.UIStateCoordinator;
import seo.spider.ui.LabelledItem;

import uk.co.mivotor.seospider.messages.UiStrings;
import uk.co.mivotor.utils.ui.javafx.dialogs.Dialog;
import uk.co.mivotor.utils.ui.javafx.dialogs.WarningDialog;

public class RobotsDialog
    extends LicensedConfigPanel {

    private final BorderPane layout;
    private final SpiderConfig config;
    private final Window owner;
    private OverrideListPane listPane;
    private CustomRobotsPane textPane;

    /* Life cycle */

    private RobotsDialog( Window owner, SpiderConfig config, UIStateCoordinator uiStateCoordinator ) {
        super( config.isFullVersion(), uiStateCoordinator );
        this.owner = owner;
        this.config = config;
        this.layout = new BorderPane();
    }

    public static void show( Window owner, SpiderConfig config, LabelledItem uiState, UIStateCoordinator uiStateCoordinator ) {
        final RobotsDialog robotsDialog = new RobotsDialog( owner, config, uiStateCoordinator );
        // initialise must run before buildContent, which reads both panes.
        robotsDialog.initialise( uiState );

        Dialog.show( owner, UiStrings.getCustomRobotsTitle(), robotsDialog.buildContent() );
    }

    /* package-private */

    void loadRobots( URL url ) {
        // There is no concurrency control here. It is therefore possible for another thread to interject between any
        // two following lines.
        final BiConsumer<URL, String> successFunction = ( downloadedUrl, robotsFile ) ->
                Platform.runLater( () -> applyDownloaded( downloadedUrl, robotsFile ) );

        // On failure an empty file is still stored for the requested URL, so the domain appears in
        // the list, and the error is then shown in a warning dialog.
        final BiConsumer<URL, String> failFunction = ( downloadedUrl, errorMessage ) ->
                Platform.runLater( () -> {
                    applyDownloaded( downloadedUrl, "" );
                    showError( errorMessage );
                } );

        // The layout stays disabled from here until applyDownloaded unlocks it on either outcome,
        // preventing edits during the fetch.
        lockDialog();
        RobotsDownloader.downloadAsync( url, config, successFunction, failFunction );
    }

    void refreshState() {
        // Sets the editor's enabled state from the current selection before the reload. reloadList
        // then selects a row, which enables the editor again through onSelect, and loadOverride
        // reloads its text.
        textPane.setEnabled( !listPane.isSelectionEmpty() );
        listPane.reloadList();
        textPane.loadOverride();
    }

    /* private */

    private void initialise( LabelledItem uiState ) {
        listPane = new OverrideListPane( this, owner, config, uiState );
        textPane = new CustomRobotsPane( this, config );
        listPane.setDetailPane( textPane );
        textPane.setSubdomainList( listPane );
        // The first load selects the row remembered from any earlier opening of the dialog.
        refreshState();
    }


    private Pane buildContent() {
        final Pane leftPane = listPane.getPane();
        final Pane rightPane = textPane.getRoot();

        final BorderPane topPane = new BorderPane();
        final Label help = new Label( UiStrings.getCustomRobotsHelpText() );
        help.setWrapText( true );
        help.setTextAlignment( TextAlignment.LEFT );
        help.setPadding( new Insets( 10, 0, 10, 0 ) );
        topPane.setBottom( help );

        layout.setTop( topPane );
        layout.setLeft( leftPane );
        layout.setCenter( rightPane );

        if( !isEditable() ) {
            // The notice shown depends on isLicenceRequired.
            topPane.setTop( isLicenceRequired() ? createActiveLicenceLabel() : createLicenceLabel() );
            layout.getLeft().setDisable( true );
            layout.getCenter().setDisable( true );
        }

        return layout;
    }


    private void lockDialog() {
        layout.setDisable( true );
        textPane.setDownloadText( UiStrings.getCustomRobotsDownloading() );
    }

    private void unlockDialog() {
        textPane.setDownloadText( UiStrings.getCustomRobotsDownloadRobots() );
        layout.setDisable( false );
    }

    private void applyDownloaded( URL downloadedUrl, String robotsFile ) {
        // Stores the text under the URL reported by the download response on success, or under the
        // requested URL on failure.
        config.getCustomRobotsConfig().setRobotsValue( downloadedUrl, robotsFile );

        refreshState();

        unlockDialog();
    }

    private void showError( String errorMessage ) {
        WarningDialog.showAndWait( owner, UiStrings.getCustomRobotsErrorDialogTitle(), errorMessage );
    }
}
