/*
 * Provides the right-hand editor of the custom robots dialog: a line-numbered code area holding
 * the robots text for the domain selected in the paired OverrideListPane, plus a tester that
 * checks a path against that text. Every text change is written back into the custom robots config
 * under the selected domain's resolved URL and clears the previous test result. setSubdomainList
 * must be called before any text change, test or download, since all of them read the selected
 * domain from the list. Downloads are handed to the owning RobotsDialog, which later pushes the
 * fetched text back through setContent.
 */
package seo.spider.configwindows.robots;

import javafx.scene.paint.Color;
import java.net.URL;
import java.util.Collections;

import javafx.geometry.Insets;
import javafx.geometry.Pos;
import javafx.scene.control.Button;
import javafx.scene.control.Label;
import javafx.scene.control.TextField;
import javafx.scene.layout.BorderPane;
import javafx.scene.layout.HBox;
import javafx.scene.layout.Pane;
import javafx.scene.layout.Priority;
import javafx.scene.layout.Region;
import javafx.scene.layout.VBox;

import org.apache.commons.lang3.StringUtils;
import org.controlsfx.control.textfield.TextFields;
import org.controlsfx.glyphfont.FontAwesome;
import org.fxmisc.flowless.VirtualizedScrollPane;
import org.fxmisc.richtext.CodeArea;
import org.fxmisc.richtext.LineNumberFactory;

import seo.spider.config.CustomRobotsConfig;
import seo.spider.config.RobotsOverride;
import seo.spider.config.SpiderConfig;
import seo.spider.robots.CrawlResult;
import seo.spider.robots.RobotsTester;

import uk.co.mivotor.seospider.messages.UiStrings;
import uk.co.mivotor.utils.ui.ColorUtils;
import uk.co.mivotor.utils.ui.JavaFxIds;
import uk.co.mivotor.utils.ui.components.ButtonBuilder;
import uk.co.mivotor.utils.ui.components.ButtonRowBuilder;
import uk.co.mivotor.utils.ui.fontawesome.FontAwesomeUtils;

class CustomRobotsPane {
    /**
     * Fixed colours for the verify button after a test; the brighter variant of each becomes the
     * focus ring colour.
     */
    private static final Color GREEN = Color.rgb( 0, 150, 0 );
    private static final Color RED = Color.rgb( 220, 0, 0 );

    private final RobotsDialog dialog;
    private final SpiderConfig config;
    private final CustomRobotsConfig robotsConfig;
    private final CodeArea textArea;
    private final Label statusLabel;
    private final TextField pathField;
    private final Button verifyButton;
    private final Button downloadButton;
    private final Pane root;
    /**
     * Not final because the list and this pane each need the other; RobotsDialog.initialise wires
     * both before its first refreshState.
     */
    private OverrideListPane subdomainList;

    CustomRobotsPane( RobotsDialog dialog, SpiderConfig config ) {
        this.dialog = dialog;
        this.config = config;
        this.robotsConfig = config.getCustomRobotsConfig();
        this.textArea = createTextArea();
        this.statusLabel = new Label();
        this.pathField = createPathField();
        this.verifyButton = new ButtonBuilder()
                .text( UiStrings.getCustomRobotsButtonTest() )
                .id( JavaFxIds.fromUserFacingString( UiStrings.getCustomRobotsButtonTest() ) )
                .graphic( FontAwesome.Glyph.PLAY )
                .eventHandler( this::runVerification )
                .build();
        this.downloadButton = new ButtonBuilder()
                .text( UiStrings.getCustomRobotsDownloadRobots() )
                .id( JavaFxIds.fromUserFacingString( UiStrings.getCustomRobotsDownloadRobots() ) )
                .graphic( FontAwesome.Glyph.CLOUD_DOWNLOAD )
                .eventHandler( this::downloadRobots )
                .build();
        // buildLayout places the controls created above, so it has to run after all of them are
        // assigned.
        this.root = buildLayout();
    }

    void setSubdomainList( OverrideListPane subdomainList ) {
        this.subdomainList = subdomainList;
    }

    Pane getRoot() {
        return root;
    }

    void setEnabled( boolean isEnabled ) {
        root.setDisable( !isEnabled );
    }

    /**
     * Replacing the text fires the text listener, which saves the text under the selected domain
     * and clears the test highlighting. The caret and scroll position then go back to the top, so
     * newly loaded text starts at its first line.
     */
    void setContent( String content ) {
        textArea.replaceText( content );
        textArea.moveTo( 0 );
        textArea.showParagraphAtTop( 0 );
    }

    void setStatus( String status ) {
        statusLabel.setText( status );
    }

    void setDownloadText( String text ) {
        downloadButton.setText( text );
    }

    /**
     * Loads the selected subdomain override if it exists.
     */
    @SuppressWarnings( "OptionalContainsCollection" )
    void loadOverride() {
        // With no overrides at all there is nothing to look up. Otherwise the selected domain is
        // resolved to its origin URL and, if an override exists for it, that text replaces the
        // editor content; if none matches, the editor keeps what it held.
        if( !robotsConfig.getAllRobotsOverrides().isEmpty() ) {
            final String selectedDomain = subdomainList.getSelectedDomain();
            RobotsDownloader.resolveUrl( selectedDomain, config.getCrawlConfig(), config.getCrawlConfig().getMaxURLLength() )
                    .flatMap( robotsConfig::getRobotsOverride )
                    .map( RobotsOverride::getCustomRobots )
                    .ifPresent( this::setContent );
        }
    }

    /* private */

    private Pane buildLayout() {

        textArea.getStylesheets().add( CustomRobotsPane.class.getResource( "/css/custom_robots_text_area.css" ).toExternalForm() );
        textArea.setPrefSize( 600, 450 );

////// Button toolbar under text area

        final Button clearButton = new ButtonBuilder()
                .text( UiStrings.getCustomRobotsClear() )
                .id( JavaFxIds.fromUserFacingString( UiStrings.getCustomRobotsClear() ) )
                .graphic( FontAwesome.Glyph.ERASER )
                .eventHandler( () -> setContent( "" ) )
                .build();

        // The download and clear buttons sit on the right of a row directly under the text area.
        final HBox controlButtonBox = new ButtonRowBuilder()
                .rightButtons( downloadButton, clearButton )
                .padding( new Insets( 5 ) )
                .build();
        controlButtonBox.setId( "robots-button-row" );

////// Text area and bottom toolbar

        final BorderPane textAreaBorderPane = new BorderPane();
        textAreaBorderPane.setId( "robots-center-pane" );
        textAreaBorderPane.getStyleClass().add( "sf-border" );
        // The CodeArea provides no scroll bars of its own, so it is wrapped in a
        // VirtualizedScrollPane.
        textAreaBorderPane.setCenter( new VirtualizedScrollPane<>( textArea ) );
        textAreaBorderPane.setBottom( controlButtonBox);

////// Verifier pane below those

        // verifier pane controls
        HBox.setHgrow( pathField, Priority.ALWAYS );
        // Keeps the verify button from being squeezed while the path field takes all the spare
        // width.
        verifyButton.setMinWidth( 80 );
        pathField.setStyle( "-fx-background-color: none" );

        // verifier pane
        final HBox verifierHBox = new HBox();
        verifierHBox.setPadding( new Insets( 5 ) );
        verifierHBox.setAlignment( Pos.CENTER_LEFT );
        verifierHBox.setId( "robots-verifier-pane" );
        verifierHBox.getStyleClass().add( "sf-border" );
        statusLabel.setPadding( Insets.EMPTY );
        pathField.setPadding( Insets.EMPTY );
        // The status label shows the selected domain followed by "/", and the path field comes
        // right after it, so the two read as one URL; runVerification joins them the same way.
        verifierHBox.getChildren().add( statusLabel );
        verifierHBox.getChildren().add( pathField );
        final Region verifierSpacer = new Region();
        verifierSpacer.setMinWidth( 10 );
        verifierHBox.getChildren().add( verifierSpacer );
        verifierHBox.getChildren().add( verifyButton );

        // Whole pane containing text area and bottom verifier stuff
        final VBox root = new VBox( 10 );
        // Left padding only, separating this pane from the list pane to its left.
        root.setPadding( new Insets( 0, 00, 00, 10 ) );
        root.getChildren().add( textAreaBorderPane );
        root.getChildren().add( verifierHBox );

        // The text area takes all extra height, and the verifier row keeps its preferred height.
        VBox.setVgrow( textAreaBorderPane, Priority.ALWAYS );

        return root;
    }

    private CodeArea createTextArea() {
        final CodeArea textArea = new CodeArea();
        textArea.setParagraphGraphicFactory( LineNumberFactory.get( textArea ) );
        // Fires on every change, whether typed or set through setContent, so the config and the
        // test state follow the editor.
        textArea.textProperty().addListener( ( v, o, n ) -> {
            saveRules();
            resetVerification();
        } );
        return textArea;
    }

    private void saveRules() {
        // Without a selection there is no domain to save under, and the edit is not stored. If the
        // selected domain fails to resolve, the edit is likewise not stored in the config but
        // stays in the editor.
        if( !subdomainList.isSelectionEmpty() ) {
            RobotsDownloader.resolveUrl( subdomainList.getSelectedDomain(), config.getCrawlConfig(), config.getCrawlConfig().getMaxURLLength() )
                    .ifPresent( url -> robotsConfig.setRobotsValue( url, textArea.getText() ) );
        }
    }


    private TextField createPathField() {
        // Pressing Enter in the field runs the test, and each edit to the path clears the previous
        // result.
        final TextField pathField = TextFields.createClearableTextField();
        pathField.setPromptText( "enter path to test" );
        pathField.setOnAction( a -> runVerification() );
        pathField.textProperty().addListener( o -> resetVerification() );
        return pathField;
    }

    /**
     * Resolves the selected domain to its origin and passes it to the dialog, which disables
     * itself while the file is fetched.
     */
    void downloadRobots() {
        RobotsDownloader.resolveUrl( subdomainList.getSelectedDomain(), config.getCrawlConfig(), config.getCrawlConfig().getMaxURLLength() )
                .ifPresent( dialog::loadRobots );
    }


    private void runVerification() {
        final String selectedDomain = subdomainList.getSelectedDomain();
        // The selected text comes from an override's stored URL, so it is expected to resolve; if
        // it does not, an AssertionError is thrown.
        final URL selectedDomainUrl = RobotsDownloader.resolveUrl( selectedDomain, config.getCrawlConfig(), config.getCrawlConfig().getMaxURLLength() ).orElseThrow( AssertionError::new );
        // Tests the text currently in the editor with the configured user agent. The checked URL
        // is the domain, "/" and the trimmed path, so a path of " admin " is checked as the domain
        // followed by "/admin".
        final CrawlResult result = RobotsTester.loadFromString( textArea.getText(), selectedDomainUrl, config.getUserAgentConfig() )
                .checkUrl( selectedDomain + "/" + pathField.getText().trim(), false );

        // Allowed turns the button green with a thumbs-up, and blocked turns it red with a ban
        // icon; either way the line the tester reports is highlighted.
        if( result.isAllowed() ) {
            verifyButton.setText( UiStrings.getCustomRobotsButtonTestAllowed() );
            verifyButton.setGraphic( FontAwesomeUtils.create( FontAwesome.Glyph.THUMBS_UP ) );
            // An inline style overrides the button's base, text and focus colours;
            // resetVerification clears it by setting an empty style.
            verifyButton.setStyle( "-fx-base: " + ColorUtils.colorToCssString( GREEN ) + ";" + "-fx-text-fill: white;" + "-fx-focus-color: " + ColorUtils.colorToCssString( GREEN.brighter() ) + ";" );

            highlightLine( result.getLineNumber(), "green" );

        } else {
            verifyButton.setText( UiStrings.getCustomRobotsButtonTestBlocked() );
            verifyButton.setGraphic( FontAwesomeUtils.create( FontAwesome.Glyph.BAN ) );
            verifyButton.setStyle( "-fx-base: " + ColorUtils.colorToCssString( RED ) + ";" + "-fx-text-fill: white;" + "-fx-focus-color: " + ColorUtils.colorToCssString( RED.brighter() ) + ";" );

            highlightLine( result.getLineNumber(), "red" );
        }
    }

    private void highlightLine( int lineNumber, String color ){
        if( lineNumber != 0 ) {
            final int startIndex = StringUtils.ordinalIndexOf( textArea.getText(), "\n", lineNumber - 1 ) + 1;
            int endIndex = StringUtils.ordinalIndexOf( textArea.getText(), "\n", lineNumber );
            if(endIndex == -1){
                endIndex = textArea.getText().length();
            }
            // The colour name is applied as the range's only style class, replacing any style
            // already on that range.
            textArea.setStyle( startIndex, endIndex, Collections.singleton( color ) );
        }
    }

    private void resetVerification() {
        // Restores the button's untested label, play icon and default style.
        verifyButton.setText( "Test" );
        verifyButton.setGraphic( FontAwesomeUtils.create( FontAwesome.Glyph.PLAY ) );
        verifyButton.setStyle( "" );
        // Clears the style over the whole text, removing any earlier highlight.
        textArea.clearStyle( 0, textArea.getLength() );
    }

}
