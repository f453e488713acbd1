/*
 * Edits the custom HTTP headers as a list of editable rows, with a read-only User-Agent row at the
 * top built from the user agent config. The config is the source of truth: loadHeaders rebuilds
 * every row from it. Each add, remove or row edit calls saveHeaders, which replaces the configured
 * header list with every row after the first. Reset writes the default headers into the config and
 * then reloads the rows.
 */
package seo.spider.configwindows;

import java.util.List;
import java.util.stream.Collectors;

import javafx.application.Platform;
import javafx.beans.value.ChangeListener;
import javafx.geometry.Insets;
import javafx.scene.Node;
import javafx.scene.control.Button;
import javafx.scene.control.Label;
import javafx.scene.control.ListView;
import javafx.scene.layout.BorderPane;
import javafx.scene.layout.HBox;
import javafx.scene.layout.Region;
import javafx.scene.text.TextFlow;
import javafx.stage.Window;

import org.controlsfx.glyphfont.FontAwesome;

import seo.spider.config.SpiderConfig;
import seo.spider.configwindows.cells.GraphicListCell;
import seo.spider.configwindows.headers.HeaderRow;
import seo.spider.net.HttpHeader;
import seo.spider.net.HeaderNames;
import seo.spider.ui.UIStateCoordinator;

import uk.co.mivotor.utils.functional.Callback;
import uk.co.mivotor.utils.ui.components.ButtonBuilder;
import uk.co.mivotor.utils.ui.components.ButtonRowBuilder;
import uk.co.mivotor.utils.ui.javafx.dialogs.Dialog;

public class HttpHeadersConfig extends LicensedConfigPanel {

    private final SpiderConfig config;
    /**
     * Index 0 holds the User-Agent row after every load; saveHeaders relies on this to drop it.
     */
    private final ListView<HeaderRow> headerList;
    private final Region root;

    private HttpHeadersConfig(final SpiderConfig config, final UIStateCoordinator coordinator) {
        super(config.isFullVersion(), coordinator);

        this.config = config;
        headerList = buildHeaderList();
        root = buildRoot();

        // Runs last so the rows are filled into the list that buildRoot has already placed in the
        // layout.
        loadHeaders();
    }

    public static void show(final Window owner, final SpiderConfig config, final UIStateCoordinator coordinator) {
        final HttpHeadersConfig dialog = new HttpHeadersConfig(config, coordinator);
        Dialog.show(owner, "Custom HTTP Headers", dialog.getRoot());
    }

    private Node getRoot() {
        return root;
    }

    private Region buildRoot() {
        final Region headerPane = buildHeaderPane();
        final BorderPane layout = new BorderPane(headerPane);
        layout.setPadding(new Insets(10));

        // Without edit rights, a licence notice is placed above the header pane, which
        // buildHeaderPane has already disabled.
        if (!isEditable()) {
            final TextFlow label = isLicenceRequired() ? createActiveLicenceLabel() : createLicenceLabel();
            label.setPadding(new Insets(0, 0, 10, 0));
            layout.setTop(label);
        }

        return layout;
    }

    private Region buildHeaderPane() {
        final Button resetButton = new ButtonBuilder()
                .text("Reset to Default")
                .graphic(FontAwesome.Glyph.UNDO)
                .eventHandler((Callback) () -> {
                    // Config first, then rows: loadHeaders reads the config, so reloading before
                    // the reset would show the old headers.
                    resetToDefaults();
                    loadHeaders();
                })
                .build();

        final Button addButton = new ButtonBuilder()
                .text("Add")
                .id("configuration_custom_httpheaders_add")
                .graphic(FontAwesome.Glyph.PLUS)
                .eventHandler((Callback) () -> {
                    // A blank header is appended after the existing rows and saved at once, so the
                    // config holds an entry with an empty name and value until the row is edited.
                    final HeaderRow row = createHeaderRow(new HttpHeader("", ""));
                    headerList.getItems().add(row);
                    saveHeaders();

                    row.focusFirstChild();
                    headerList.scrollTo(row);
                })
                .build();

        final HBox buttons = new ButtonRowBuilder()
                .leftButtons(resetButton)
                .rightButtons(addButton)
                .useEmbeddedStyle()
                .withBorders()
                .padding(new Insets(5))
                .build();

        final Label notice = new Label("Note: User-Agent can be configured from the User Agent configuration menu");
        notice.setPadding(new Insets(0, 0, 10, 0));

        final BorderPane layout = new BorderPane(headerList);
        layout.setTop(notice);
        layout.setBottom(buttons);
        // Disabling the whole pane blocks both buttons and every row when editing is not allowed.
        layout.setDisable(!isEditable());

        return layout;
    }

    private ListView<HeaderRow> buildHeaderList() {
        final ListView<HeaderRow> list = new ListView<>();
        list.getStyleClass().addAll("sf-border", "config-row-list-view");
        list.setCellFactory(l -> new GraphicListCell<>());
        // Any selection change is followed by clearing the selection, so rows never stay
        // highlighted. runLater defers the clear until after the selection change currently being
        // reported.
        list.getSelectionModel().selectedIndexProperty().addListener((ChangeListener) (observable, oldValue, newValue) ->
                Platform.runLater(() -> list.getSelectionModel().clearSelection()));
        list.setPrefWidth(710);

        return list;
    }

    private HeaderRow createHeaderRow(final HttpHeader header) {
        // Each row gets a delete callback and a change callback; any edit in a row saves the full
        // list, not just that row.
        return new HeaderRow(header, this::removeHeaderRow, row -> saveHeaders());
    }

    private void removeHeaderRow(final HeaderRow row) {
        headerList.getItems().remove(row);
        saveHeaders();
    }

    private void resetToDefaults() {
        config.getCustomHttpHeadersConfig().getHttpHeaders().clear();
        config.getCustomHttpHeadersConfig().getHttpHeaders().addAll(HeaderNames.getDefaultHeaders());
    }

    private void loadHeaders() {
        // The User-Agent row is disabled and is rebuilt on each load, so it always shows the
        // current user agent.
        final HeaderRow userAgent = createHeaderRow(new HttpHeader("User-Agent", config.getUserAgentConfig().getUserAgent()));
        userAgent.setDisabled(true);

        headerList.getItems().clear();
        headerList.getItems().add(userAgent);

        final List<HeaderRow> headers = config.getCustomHttpHeadersConfig().getHttpHeaders()
                .stream()
                .map(this::createHeaderRow)
                .collect(Collectors.toList());

        headerList.getItems().addAll(headers);
    }

    /**
     * Example: rows [User-Agent, Accept, Cookie] give the list [Accept, Cookie]. The configured
     * list is then cleared and refilled, so the same list object is kept.
     */
    private void saveHeaders() {
        final List<HttpHeader> headers = headerList.getItems()
                .stream()
                .map(HeaderRow::getHeader)
                .collect(Collectors.toList())
                .subList(1, headerList.getItems().size()); //remove UA

        config.getCustomHttpHeadersConfig().getHttpHeaders().clear();
        config.getCustomHttpHeadersConfig().getHttpHeaders().addAll(headers);
    }
}
