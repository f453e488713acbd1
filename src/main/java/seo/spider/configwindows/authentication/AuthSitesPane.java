/*
 * Builds the forms-based authentication tab: a single-selection list of sites, with paths
 * stripped, taken from the stored auth cookies, plus add and remove buttons. Add opens an
 * AuthBrowser for the user to log in, stores the harvested cookies and lists the site the browser
 * ended on. Remove drops the selected entry and removes the cookies stored under that site string.
 * If the embedded browser engine is not ready, only a "disabled" label is shown, and a failed
 * rendering check or a missing licence disables the list.
 */
package seo.spider.configwindows.authentication;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.List;
import java.util.Optional;

import javafx.beans.InvalidationListener;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.geometry.Insets;
import javafx.scene.control.Button;
import javafx.scene.control.ButtonType;
import javafx.scene.control.Label;
import javafx.scene.control.ListView;
import javafx.scene.control.SelectionMode;
import javafx.scene.layout.BorderPane;
import javafx.scene.layout.Pane;
import javafx.scene.layout.VBox;
import javafx.scene.paint.Color;
import javafx.scene.text.TextFlow;
import javafx.stage.Window;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.controlsfx.glyphfont.FontAwesome;

import seo.spider.config.AuthCookie;
import seo.spider.config.SpiderConfig;
import seo.spider.configwindows.LicensedConfigPanel;
import seo.spider.urls.ApplicationLinks;
import seo.spider.spider.browser.BrowserEngineInitializer;
import seo.spider.ui.LabelledItem;
import seo.spider.ui.UIStateCoordinator;
import seo.spider.url.UrlOperations;

import uk.co.mivotor.seospider.messages.UiStrings;
import uk.co.mivotor.utils.ui.JavaFxIds;
import uk.co.mivotor.utils.ui.components.ButtonBuilder;
import uk.co.mivotor.utils.ui.components.ButtonRowBuilder;
import uk.co.mivotor.utils.ui.fontawesome.FontAwesomeUtils;
import uk.co.mivotor.utils.ui.javafx.dialogs.InputDialog;
import uk.co.mivotor.utils.ui.javafx.util.Padding;
import uk.co.mivotor.utils.ui.javafx.util.StyleUtils;
import uk.co.mivotor.utils.ui.javafx.util.TextFlowUtils;
import uk.co.mivotor.utils.utils.BooleanWithReason;

class AuthSitesPane extends LicensedConfigPanel {

    private static final Logger LOGGER = LogManager.getLogger(AuthSitesPane.class);

    private final SpiderConfig config;
    private final LabelledItem stateHelper;
    private final Pane content;
    private final Window window;

    private AuthSitesPane(SpiderConfig config, LabelledItem stateHelper, Window window, UIStateCoordinator coordinator) {
        super(config.isFullVersion(), coordinator);
        this.config = config;
        this.stateHelper = stateHelper;
        this.window = window;
        // The choice between the full and disabled pane is made once, at construction.
        this.content = BrowserEngineInitializer.isReady() ? buildContent() : buildDisabledPane();
    }

    public static Pane create(SpiderConfig config, LabelledItem stateHelper, Window window, UIStateCoordinator coordinator) {
        return new AuthSitesPane(config, stateHelper, window, coordinator).content;
    }

    private Pane buildContent() {
        BorderPane topPane = new BorderPane();
        Pane sitesPane = buildSitesPane();

        BorderPane pane = new BorderPane();
        pane.setPadding(new Insets(10));
        pane.setTop(topPane);
        pane.setCenter(sitesPane);

        // When rendering is not possible, the list is disabled and the check's reason is shown
        // above it.
        BooleanWithReason canWeOpenJxBrowser = BrowserEngineInitializer.checkRendering(config.getSystemConfig().getEmbeddedBrowserConfig());
        if (canWeOpenJxBrowser.isFalse()) {
            pane.getCenter().setDisable(true);
            Label lbl = new Label(canWeOpenJxBrowser.getReason());
            lbl.setWrapText(true);
            topPane.setCenter(lbl);
        }

        // Without edit rights, the licence notice goes on top and the list is disabled, regardless
        // of the rendering result.
        if (!isEditable()) {
            TextFlow label = isLicenceRequired() ? createActiveLicenceLabel() : createLicenceLabel();
            label.setPadding(new Insets(0, 0, 10, 0));
            topPane.setTop(label);
            pane.getCenter().setDisable(true);
        }

        // Only when the pane is editable and rendering is allowed does the forms warning and help
        // text take the top centre; otherwise the reason label set earlier stays there.
        if (BrowserEngineInitializer.isReady() && isEditable() && !canWeOpenJxBrowser.isFalse()) {
            final VBox bottomRegionPane = new VBox(5);
            bottomRegionPane.setPadding(new Insets(5));
            Label label = new Label(UiStrings.getAuthenticationFormsWarning());
            StyleUtils.makeBold(label);
            label.setGraphic(FontAwesomeUtils.create(FontAwesome.Glyph.EXCLAMATION_TRIANGLE).color(Color.ORANGE));
            TextFlow flow = TextFlowUtils.createFromHtml(UiStrings.getAuthenticationFormsDescription(ApplicationLinks.getFormsAuthenticationLink()));
            bottomRegionPane.getChildren().addAll(label, flow);
            topPane.setCenter(bottomRegionPane);
        }
        pane.setPrefSize(500, 400);
        return pane;
    }

    private Pane buildDisabledPane() {
        Label reasonLabel = new Label("Embedded Browser is disabled");
        VBox vBox = new VBox(10);
        vBox.getChildren().addAll(Padding.createVerticalGlue(), reasonLabel);
        return vBox;
    }

    private Pane buildSitesPane() {
        ListView<String> sitesList = buildSiteList();
        sitesList.getStyleClass().addAll("auth-site-list", "sf-border");

        Pane buttonRow = buildButtonRow(sitesList);

        BorderPane pane = new BorderPane();
        pane.setCenter(sitesList);
        pane.setBottom(buttonRow);

        return pane;
    }

    private ListView<String> buildSiteList() {
        final ObservableList<String> observableList = FXCollections.observableArrayList();
        // Sites are derived from each cookie's logged-in page with its path stripped, so cookies
        // whose pages differ only in path collapse into a single entry.
        config.getSystemConfig().getAuthConfig().getCookieConfig().getAll().stream()
                .map(authCookie -> stripPath(authCookie.getLoggedInSite()))
                .distinct()
                .forEach(observableList::add);

        ListView<String> ret = new ListView<>(observableList);
        ret.setId("forms_auth_site_list");
        ret.getSelectionModel().setSelectionMode(SelectionMode.SINGLE);
        return ret;
    }

    private Pane buildButtonRow(ListView<String> list) {
        final ObservableList<String> model = list.getItems();

        Button addButton = ButtonBuilder.createAddButton(() -> addSite(model));
        JavaFxIds.setIdFromUserFacingString(addButton);

        Button removeButton = ButtonBuilder.createDeleteButton(() -> removeSite(list));
        // The button's state depends on whether the list is empty, not on whether anything is
        // selected; removeSite itself ignores a missing selection.
        removeButton.setDisable(model.isEmpty());
        JavaFxIds.setIdFromUserFacingString(removeButton);
        // Re-evaluated whenever the selection changes, which includes the change caused by
        // removing the selected item.
        list.getSelectionModel().selectedItemProperty().addListener((InvalidationListener) (o) -> removeButton.setDisable(model.isEmpty()));

        return new ButtonRowBuilder()
                .rightButtons(removeButton, addButton)
                .padding(new Insets(5))
                .useEmbeddedStyle()
                .withBorders()
                .build();
    }

    private void addSite(ObservableList<String> model) {
        // A new browser, with its own engine pool, is created for every add and closed at the end
        // whether or not the login is confirmed.
        AuthBrowser authBrowser = new AuthBrowser(window, config);

        // The state helper's label is offered as the default login URL.
        if (promptLogin(stateHelper.getLabel(), authBrowser)) {
            final List<AuthCookie> authCookiesCol = authBrowser.collectCookies();
            // Cookies are stored before the site is listed, and they are added even when the site
            // is already in the list.
            config.getSystemConfig().getAuthConfig().getCookieConfig().add(authCookiesCol);  // Add harvested cookies to config
            // The site comes from where the browser finished, not from the URL typed in, so a
            // redirect to another host lists that host.
            final String site = stripPath(authBrowser.currentUrl());
            if (site != null && !model.contains(site)) {
                model.add(site);
            }
        }

        authBrowser.close();
    }

    private void removeSite(ListView<String> list) {
        // The index is -1 when nothing is selected, and then nothing is removed.
        final int selectedItem = list.getSelectionModel().getSelectedIndex();

        if (selectedItem != -1) {
            final ObservableList<String> model = list.getItems();
            final String site = model.get(selectedItem);
            model.remove(selectedItem);
            // Cookies are removed by the stripped site string, the same form the list was built
            // from.
            config.getSystemConfig().getAuthConfig().getCookieConfig().remove(site);
        }
    }

    private boolean promptLogin(String defaultUrl, AuthBrowser authBrowser) {
        Optional<String> response = Optional.of(defaultUrl);
        do {
            response = InputDialog.showAndWait(window, "Input", "Enter the login URL:", response.orElse(""));
        } while (response.isPresent() && response.get().isEmpty());

        boolean ret = false;
        if (response.isPresent()) {
            final Optional<ButtonType> result = authBrowser.showAndWait(response.get());
            ret = result.isPresent();
        }
        return ret;
    }

    /**
     * Strips path information from a URL, to limit sites to domain level.
     * <p>Converts URL to String, returning {@code null} if malformed.
     */
    private String stripPath(String urlString) {
        // Returns a scheme and host string for a well-formed URL; for malformed input it logs a
        // warning and returns null.
        String ret = null;
        try {
            URL url = new URL(urlString);
            ret = UrlOperations.withoutPath(url).toString();
        } catch (MalformedURLException e1) {
            LOGGER.warn("Malformed URL removing path " + e1, e1);
        }

        return ret;
    }
}
