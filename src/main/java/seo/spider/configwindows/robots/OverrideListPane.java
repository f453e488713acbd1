/*
 * Shows the left-hand list of domains with a custom robots override, each with a checkbox for
 * whether the override is enabled, plus buttons to add, edit and delete entries. Selecting a row
 * enables the paired CustomRobotsPane and loads that domain's text into it, and losing the
 * selection disables and empties it. Adding goes through RobotsDialog.loadRobots, which downloads
 * the file before refreshing; editing and deleting change the config directly and then call
 * RobotsDialog.refreshState, which rebuilds this list through reloadList. setDetailPane must be
 * called before the selection first changes.
 */
package seo.spider.configwindows.robots;

import java.net.URL;
import java.util.List;
import java.util.Optional;
import java.util.stream.Collectors;

import javafx.geometry.Insets;
import javafx.scene.control.Button;
import javafx.scene.control.Label;
import javafx.scene.control.ListView;
import javafx.scene.layout.BorderPane;
import javafx.scene.layout.HBox;
import javafx.scene.layout.Pane;
import javafx.stage.Window;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.controlsfx.glyphfont.FontAwesome;

import seo.spider.config.SpiderConfig;
import seo.spider.ui.LabelledItem;

import uk.co.mivotor.seospider.messages.UiStrings;
import uk.co.mivotor.utils.i18n.UtilsKeys;
import uk.co.mivotor.utils.ui.JavaFxIds;
import uk.co.mivotor.utils.ui.components.ButtonBuilder;
import uk.co.mivotor.utils.ui.components.ButtonRowBuilder;
import uk.co.mivotor.utils.ui.components.ComponentFactory;
import uk.co.mivotor.utils.ui.components.Selectable;
import uk.co.mivotor.utils.ui.components.TwoLineCheckboxListCell;
import uk.co.mivotor.utils.ui.javafx.dialogs.InputDialog;
import uk.co.mivotor.utils.urlutil.URLUtil;

class OverrideListPane {
    private static final Logger logger = LogManager.getLogger( OverrideListPane.class );

    private final SpiderConfig config;
    private final RobotsDialog dialog;
    private final Window owner;
    private final ListView<Selectable<String>> list;
    private final LabelledItem uiState;

    private CustomRobotsPane detailPane;
    /**
     * Static, so the remembered row is shared by every instance and carries over when the dialog
     * is opened again. reloadList clamps it to the current list size.
     */
    private static int lastSelectedIndex;

    OverrideListPane( RobotsDialog dialog, Window owner, SpiderConfig config, LabelledItem uiState ) {
        this.dialog = dialog;
        this.owner = owner;
        this.config = config;
        this.uiState = uiState;
        list = createList();
    }

    void setDetailPane( CustomRobotsPane customRobotsPane ) {
        this.detailPane = customRobotsPane;
    }

    Pane getPane() {
        // Builds a new layout on each call, around the same list instance.
        return buildLayout();
    }

    String getSelectedDomain() {
        // Requires a selected row. The item's text is the protocol-and-domain string built in
        // reloadList.
        return list.getSelectionModel().getSelectedItem().get();
    }

    boolean isSelectionEmpty() {
        return list.getSelectionModel().isEmpty();
    }

    void reloadList() {
        // Each override becomes a row whose text is its protocol and domain and whose checkbox is
        // its enabled flag. peek attaches the toggle handler so that ticking the box updates the
        // override through onToggle.
        final List<Selectable<String>> items = config.getCustomRobotsConfig().getAllRobotsOverrides().stream()
                .map( override -> new Selectable<>( getDomain( override.getWebsite() ), override.isOverrideEnabled() ) )
                .peek( override -> override.setOnSelection( selected -> onToggle( override ) ) )
                .collect( Collectors.toList() );
        // Replacing the items changes the selection, which fires onSelect or clearDetail through
        // the listener.
        list.getItems().setAll( items );

        final int count = items.size();
        // Clamps the remembered index to the last row; for example, 5 with three items becomes 2,
        // and an empty list gives 0. After addOverride on a list of 3, the index is 4; once the
        // new entry is loaded there are 4 rows, so it clamps to 3, the last row.
        if( count <= lastSelectedIndex ) {
            lastSelectedIndex = Math.max( 0, count - 1 );
        }

        logger.debug( "Selecting index: " + lastSelectedIndex );
        list.getSelectionModel().select( lastSelectedIndex );
    }

    /* private */

    private Pane buildLayout() {
        final HBox subdomain = new HBox();
        subdomain.setId( "custom-robots-subdomain" );

        final Label subdomainLabel = new Label( UiStrings.getCustomRobotsSiteListTitle() );
        subdomainLabel.setPadding( new Insets( 5 ) );
        subdomain.getChildren().add( subdomainLabel );

        final Button deleteButton = new ButtonBuilder()
                .text( UtilsKeys.buttonDelete() )
                .id( JavaFxIds.fromUserFacingString( UtilsKeys.buttonDelete() ) )
                .graphic( FontAwesome.Glyph.TRASH )
                .eventHandler( this::removeOverride )
                .isDangerous()
                .build();

        final Button editButton = new ButtonBuilder()
                .text( "Edit" )
                .id( JavaFxIds.fromUserFacingString( "Edit" ) )
                .graphic( FontAwesome.Glyph.EDIT )
                .eventHandler( this::editOverride )
                .build();

        final Button createButton = new ButtonBuilder()
                .text( UtilsKeys.buttonAdd() )
                .id( JavaFxIds.fromUserFacingString( UtilsKeys.buttonAdd() ) )
                .graphic( FontAwesome.Glyph.PLUS )
                .eventHandler( this::addOverride )
                .build();

        final HBox buttonBox = new ButtonRowBuilder()
                .leftButtons( deleteButton )
                .rightButtons( editButton, createButton )
                .padding( new Insets( 5 ) )
                .useEmbeddedStyle()
                .build();

        final BorderPane root = new BorderPane();
        root.setId("robots-left-pane");
        root.getStyleClass().add( "sf-border" );
        list.getStyleClass().add( "sf-border" );

        root.setTop( subdomain );
        root.setCenter( list );
        root.setBottom( buttonBox );

        return root;
    }

    private ListView<Selectable<String>> createList() {
        final ListView<Selectable<String>> list = new ListView<>();

        // Each cell shows the domain and, on a second line, whether the override is enabled, based
        // on the checkbox state; a click selects the cell.
        list.setCellFactory( ComponentFactory.checkboxCell(
                Selectable::get,
                item -> item.isSelected() ? "Override Enabled" : "Override Disabled",
                TwoLineCheckboxListCell.ClickBehaviour.SELECT_CELL  ) );

        // The new value is null when the selection is cleared, for instance when the items are
        // replaced or the list is empty.
        list.getSelectionModel().selectedItemProperty().addListener( ( v, o, n ) -> {
            if( n != null ) {
                onSelect( n );
            } else {
                clearDetail();
            }
        } );

        return list;
    }

    private String getDomain( String url ) {
        // Reduces a stored URL to protocol and domain, the form shown in the list and later passed
        // back to resolveUrl.
        return URLUtil.getProtocolAndDomain( url );
    }



    /* Button event handlers */

    private void addOverride() {
        // Downloads the robots file for the confirmed URL; the index is set past the current size
        // so that the clamp in reloadList lands on the last row.
        promptForUrl().ifPresent( url -> {
            dialog.loadRobots( url );
            lastSelectedIndex = list.getItems().size()+1; // +1 because it will be a higher number once added.
        } );
    }

    private Optional<URL> promptForUrl() {
        Optional<String> response = Optional.empty();
        Optional<URL> url = Optional.empty();

        // Cancelling returns empty and ends the loop. Blank or unresolvable input leaves the URL
        // empty while the response is present, so the dialog is shown again.
        do {
            response = InputDialog.showAndWait( owner, "Input URL", UiStrings.getCustomRobotsEnterAUrl(), promptDefaultUrl() );
            if( response.isPresent() ) {
                response = Optional.of( response.get().trim() );
                if( !response.get().isEmpty() ) {
                    url = RobotsDownloader.resolveUrl( response.get(), config.getCrawlConfig(), config.getCrawlConfig().getMaxURLLength() );
                }
            }

            // loop while the dialog was confirmed but no valid URL was entered
        } while( response.isPresent() && !url.isPresent() );

        return url;
    }

    /**
     * Suggests the URL currently shown in the UI, but only if it resolves and has no override yet;
     * otherwise the prompt starts empty.
     */
    private String promptDefaultUrl() {
        String defaultUrl = "";
        final String uiUrl = uiState.getLabel();

        if( !uiUrl.isEmpty() ) {
            final Optional<URL> url = RobotsDownloader.resolveUrl( uiUrl, config.getCrawlConfig(), config.getCrawlConfig().getMaxURLLength() );
            if( url.isPresent() && !config.getCustomRobotsConfig().hasRobots( url.get() ) ) {
                defaultUrl = url.get().toString();
            }
        }
        return defaultUrl;
    }

    private void removeOverride() {
        if( !list.getSelectionModel().isEmpty() ) {
            // Removes the override stored under the selected row's origin URL; refreshState then
            // rebuilds the list and clamps the remembered index.
            RobotsDownloader.resolveUrl( list.getSelectionModel().getSelectedItem().get(), config.getCrawlConfig(), config.getCrawlConfig().getMaxURLLength() )
                    .ifPresent( url -> config.getCustomRobotsConfig().removeRobots( url ) );
            dialog.refreshState();
        }
    }

    private void editOverride() {
        if( !list.getSelectionModel().isEmpty() ) {
            // Moves the override to the new key only when a URL was confirmed and its text differs
            // from the current one; cancelling or re-entering the same origin leaves the config
            // unchanged.
            final URL existingUrl = RobotsDownloader.resolveUrl( list.getSelectionModel().getSelectedItem().get(), config.getCrawlConfig(), config.getCrawlConfig().getMaxURLLength() ).get();
            final Optional<URL> newUrl = promptForUrl();
            if( newUrl.isPresent() && !existingUrl.toString().equals( newUrl.get().toString() ) ) {
                config.getCustomRobotsConfig().updateKey( existingUrl, newUrl.get() );
                dialog.refreshState();
            }
        }
    }

    /* Callbacks */

    private void onSelect( Selectable<String> selected ) {
        // Records the row for the next reloadList. The status label gets the domain plus "/" so it
        // reads as the prefix of the tested path.
        lastSelectedIndex = list.getSelectionModel().getSelectedIndex();
        detailPane.setEnabled( true );
        detailPane.setStatus( selected.get() + "/" );

        // If no override matches the selected domain, the editor keeps its previous text.
        RobotsDownloader.resolveUrl( selected.get(), config.getCrawlConfig(), config.getCrawlConfig().getMaxURLLength() )
                .flatMap( url -> config.getCustomRobotsConfig().getRobotsOverride( url ) )
                .ifPresent( override -> detailPane.setContent( override.getCustomRobots() ) );
    }

    private void clearDetail() {
        detailPane.setEnabled( false );
        // setContent("") fires the editor's save, but with no selection saveRules finds no domain,
        // so the stored override is left intact.
        detailPane.setContent( "" );
        detailPane.setStatus( "" );
    }

    /**
     * Persists the in memory state of that selected item (enabled or disabled).
     */
    private void onToggle( Selectable<String> selected ) {
        // Changes the enabled flag on the override object held in the config; nothing is saved if
        // the domain no longer resolves or has no override.
        RobotsDownloader.resolveUrl( selected.get(), config.getCrawlConfig(), config.getCrawlConfig().getMaxURLLength() )
                .flatMap( url -> config.getCustomRobotsConfig().getRobotsOverride( url ) )
                .ifPresent( override -> override.setOverrideEnabled( selected.isSelected() ) );
    }

}
