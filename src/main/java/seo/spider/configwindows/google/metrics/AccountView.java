/*
 * Builds the Google Analytics account picker: combo boxes for account, property, view and segment
 * whose choices cascade, with the result kept in an observable GAAccountConfig. The constructor
 * only lays out the controls. getView fills them from the provider, reselects what the stored
 * config names, and only then attaches listeners, so the first fill does not overwrite the config.
 * After that, a new account reloads properties and selects the first one, which reloads views,
 * which reloads segments. Each listener replaces configProperty with a copy that differs only in
 * the fields it owns, and outside code watches that property to persist changes.
 */
package seo.spider.configwindows.google.metrics;

import com.google.api.services.analytics.model.AccountSummaries;
import com.google.api.services.analytics.model.AccountSummary;
import com.google.api.services.analytics.model.ProfileSummary;
import com.google.api.services.analytics.model.Segment;
import com.google.api.services.analytics.model.Segments;
import com.google.api.services.analytics.model.WebPropertySummary;

import java.util.Comparator;
import java.util.List;

import javafx.beans.property.ObjectProperty;
import javafx.beans.property.ReadOnlyObjectProperty;
import javafx.beans.property.SimpleObjectProperty;
import javafx.scene.Node;
import javafx.scene.control.ComboBox;
import javafx.scene.control.Label;
import javafx.scene.layout.ColumnConstraints;
import javafx.scene.layout.GridPane;
import javafx.scene.layout.Priority;
import javafx.scene.layout.VBox;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.controlsfx.tools.Borders;

import seo.spider.configwindows.google.service.ComboBoxBuilder;
import seo.spider.google.api.ApiDataRowUtils;
import seo.spider.googleanalytics.GAAccountConfig;
import seo.spider.googleanalytics.GaAccountProvider;

import uk.co.mivotor.utils.ui.components.ComponentFactory;

public class AccountView implements seo.spider.configwindows.google.service.AccountView {

    private static final Logger LOG = LogManager.getLogger(AccountView.class);

    /**
     * Source of account summaries, segments and the initial config; every load and every lookup of
     * a selected item asks it again.
     */
    private final GaAccountProvider analytics;
    /**
     * Holds the current selection. It is replaced, never mutated, on every change, so listeners
     * see each step of a cascade as a separate new value.
     */
    private final ObjectProperty<GAAccountConfig> configProperty;

    /**
     * Built once in the constructor and returned unchanged by every getView call.
     */
    private Node rootNode;
    private ComboBox<AccountSummary> accountBox;
    private ComboBox<WebPropertySummary> propertyBox;
    private ComboBox<ProfileSummary> profileBox;
    private ComboBox<Segment> segmentBox;

    public AccountView(GaAccountProvider analytics) {
        this.analytics = analytics;
        configProperty = new SimpleObjectProperty<>(analytics.getAccountConfig());
        // The boxes exist after this but stay empty until getView loads them.
        rootNode = buildRoot();
    }

    @Override
    public Node getView() {
        loadAccounts();
        restoreSelection();
        addSelectionListeners();
        return rootNode;
    }

    /**
     * Package-private and read-only so only this class writes the config, while the dialog can
     * listen for changes.
     */
    ReadOnlyObjectProperty<GAAccountConfig> configProperty() {
        return configProperty;
    }

    public GAAccountConfig getConfig() {
        return configProperty.get();
    }

    /**
     * Pushes an outside config into the boxes. If listeners are already attached, each reselection
     * below also saves, rebuilding the config field by field.
     */
    public void setConfig(GAAccountConfig config) {
        configProperty.set(config);
        restoreSelection();
    }

    /**
     * The account pane must be built first, because it creates segmentBox, which the segment pane
     * then places.
     */
    private VBox buildRoot() {
        VBox box = new VBox(10d);
        box.getChildren().add(buildAccountPane());
        box.getChildren().add(buildSegmentPane());
        return box;
    }

    private Node buildAccountPane() {
        GridPane pane = new GridPane();
        pane.setVgap(10d);
        pane.setHgap(10d);
        applyColumnConstraints(pane);

        // Must run before the addRow calls; until it does, all four box fields are null.
        createComboBoxes();

        pane.addRow(0,
            new Label("Account"),
            accountBox
        );
        pane.addRow(1,
            new Label("Property"),
            propertyBox
        );
        pane.addRow(2,
            new Label("View"),
            profileBox
        );

        // Applied to every grid child so labels and boxes stretch with the dialog width.
        pane.getChildren().forEach(node -> GridPane.setHgrow(node, Priority.ALWAYS));

        return Borders.wrap(pane)
            .lineBorder()
            .title("Select a view")
            .innerPadding(10d, 5d, 10d, 5d)
            .outerPadding(10d, 0d, 0d, 0d)
            .buildAll();
    }

    private Node buildSegmentPane() {
        GridPane pane = new GridPane();
        pane.setHgap(10d);
        pane.setVgap(10d);
        applyColumnConstraints(pane);

        pane.addRow(0,
            new Label("Segment"),
            segmentBox
        );

        return Borders.wrap(pane)
            .lineBorder()
            .title("Segment")
            .innerPadding(10d, 5d, 10d, 5d)
            .outerPadding(10d, 0d, 0d, 0d)
            .buildAll();
    }

    /**
     * Both panes use the same 25/75 split so their label and box columns line up vertically.
     */
    private void applyColumnConstraints(GridPane pane) {
        ColumnConstraints column1 = new ColumnConstraints();
        column1.setPercentWidth(25d);
        ColumnConstraints column2 = new ColumnConstraints();
        column2.setPercentWidth(75d);

        pane.getColumnConstraints().addAll(column1, column2);
    }

    private void createComboBoxes() {
        accountBox = ComboBoxBuilder.createComboBox(ComponentFactory.oneLineListCell(AccountSummary::getName));
        propertyBox = ComboBoxBuilder.createComboBox(ComponentFactory.oneLineListCell(WebPropertySummary::getName));
        profileBox = ComboBoxBuilder.createComboBox(ComponentFactory.oneLineListCell(ProfileSummary::getName));
        segmentBox = ComboBoxBuilder.createComboBox(ComponentFactory.oneLineListCell(Segment::getName));
    }

    /**
     * Fills the account box and cascades down to segments by selecting the first entry at each
     * level. If the provider has no summaries, every box stays empty.
     */
    private void loadAccounts() {
        AccountSummaries summaries = analytics.getAccountSummaries();
        if (summaries == null) {
            return;
        }
        for (AccountSummary a : sortAccounts(summaries.getItems())) {
            accountBox.getItems().add(a);
        }
        // Selecting here fires no save, because listeners are not attached yet during getView.
        accountBox.getSelectionModel().selectFirst();
        loadProperties(getSelectedAccount());
    }

    /**
     * Clears before filling so switching accounts does not mix in properties from the previous
     * one; selectFirst then drives the next level.
     */
    private void loadProperties(AccountSummary account) {
        propertyBox.getItems().clear();
        for (WebPropertySummary property : sortProperties(account.getWebProperties())) {
            propertyBox.getItems().add(property);
        }
        propertyBox.getSelectionModel().selectFirst();
        loadProfiles(getSelectedProperty());
    }

    private void loadProfiles(WebPropertySummary property) {
        profileBox.getItems().clear();
        for (ProfileSummary profileSummary : sortProfiles(property.getProfiles())) {
            profileBox.getItems().add(profileSummary);
        }
        profileBox.getSelectionModel().selectFirst();
        loadSegments();
    }

    /**
     * Segments come from the provider, not from the chosen view, yet they are reloaded on every
     * view reload, which resets the segment choice.
     */
    private void loadSegments() {
        segmentBox.getItems().clear();
        Segments segments = analytics.getSegments();
        Segment toSelect = null;
        for (Segment segment : sortSegments(segments.getItems())) {
            segmentBox.getItems().add(segment);
            // The segment whose id is "-5" is preferred as the default. If none matches, the first
            // segment by name is chosen and a warning is logged.
            if ("-5".equals(segment.getId())) {
                toSelect = segment;
            }
        }
        if (toSelect != null) {
            segmentBox.getSelectionModel().select(toSelect);
        } else {
            segmentBox.getSelectionModel().selectFirst();
            LOG.warn("Failed to find 'Organic Traffic' in segments list, falling back to selectFirst()");
        }
    }

    /**
     * Falls back to a new, empty AccountSummary when there are no summaries or nothing is
     * selected, so callers can still ask it for web properties.
     */
    private AccountSummary getSelectedAccount() {
        AccountSummary selectedAccount = new AccountSummary();
        AccountSummaries summaries = analytics.getAccountSummaries();
        if (summaries != null) {
            List<AccountSummary> accounts = sortAccounts(summaries.getItems());
            // The index is read from the box's selection and applied to the provider's list,
            // sorted the same way as the box.
            if (isValidIndex(accountBox.getSelectionModel().getSelectedIndex(), accounts.size())) {
                selectedAccount = accounts.get(accountBox.getSelectionModel().getSelectedIndex());
            }
        }
        return selectedAccount;
    }

    /**
     * Resolves the account again and then picks by index, returning an empty WebPropertySummary
     * when the index is out of range.
     */
    private WebPropertySummary getSelectedProperty() {
        WebPropertySummary selectedProperty = new WebPropertySummary();
        AccountSummary account = getSelectedAccount();
        List<WebPropertySummary> properties = sortProperties(account.getWebProperties());
        if (isValidIndex(propertyBox.getSelectionModel().getSelectedIndex(), properties.size())) {
            selectedProperty = properties.get(propertyBox.getSelectionModel().getSelectedIndex());
        }
        return selectedProperty;
    }

    /**
     * Returns a placeholder whose id is set to an empty string when no view index is valid.
     */
    private ProfileSummary getSelectedProfile() {
        ProfileSummary selectedProfile = new ProfileSummary().setId("");
        WebPropertySummary property = getSelectedProperty();
        List<ProfileSummary> profiles = sortProfiles(property.getProfiles());
        if (isValidIndex(profileBox.getSelectionModel().getSelectedIndex(), profiles.size())) {
            selectedProfile = profiles.get(profileBox.getSelectionModel().getSelectedIndex());
        }
        return selectedProfile;
    }

    private Segment getSelectedSegment() {
        return sortSegments(analytics.getSegments().getItems()).get(segmentBox.getSelectionModel().getSelectedIndex());
    }

    /**
     * Bounds check for selection indexes: -1 (nothing selected) fails, and so does 3 for a size of
     * 3; 0 to 2 pass.
     */
    private boolean isValidIndex(int index, int size) {
        return index >= 0 && index < size;
    }

    /**
     * Each listener ignores changes that leave nothing selected, as happens while a box is cleared
     * for a reload, so an empty choice is never saved.
     */
    private void addSelectionListeners() {
        accountBox.valueProperty().addListener((observable, oldValue, newValue) -> {
            if (accountBox.getSelectionModel().getSelectedIndex() == -1) {
                return;
            }
            LOG.info(() -> "Setting account to " + newValue);
            // Saves before reloading, because loadProperties selects the first property, which
            // fires the property listener, and that save must start from the new account.
            saveAccount(newValue);
            loadProperties(newValue);
        });

        propertyBox.valueProperty().addListener((observable, oldValue, newValue) -> {
            if (propertyBox.getSelectionModel().getSelectedIndex() == -1) {
                return;
            }
            LOG.info(() -> "Setting property to " + newValue);
            // Its own save runs, then the view reload selects the first view, which fires the
            // profile listener in turn.
            saveProperty(newValue);
            loadProfiles(getSelectedProperty());
        });

        profileBox.valueProperty().addListener((observable, oldValue, newValue) -> {
            if (profileBox.getSelectionModel().getSelectedIndex() == -1) {
                return;
            }
            ProfileSummary profile = getSelectedProfile();
            LOG.info(() -> "Setting profile to " + profile.getName());
            saveProfile(profile);
        });

        segmentBox.valueProperty().addListener((observable, oldValue, newValue) -> {
            if (segmentBox.getSelectionModel().getSelectedIndex() == -1) {
                return;
            }
            Segment segment = getSelectedSegment();
            LOG.info(() -> "Setting segment to " + segment.getName());
            saveSegment(segment);
        });
    }

    /**
     * Reads the config once into a local, because once listeners are attached each select below
     * saves and replaces configProperty mid-restore.
     */
    private void restoreSelection() {
        GAAccountConfig config = configProperty.get();
        // Lookup uses both the stored id and name. An entry that is not found becomes null, which
        // is what gets passed to select.
        AccountSummary account = AnalyticsSummaryFinder.findAccount(accountBox.getItems(),
                                                                    config.getAccountId(),
                                                                    config.getAccount()).orElse(null);
        accountBox.getSelectionModel().select(account);

        // Each level is reloaded after its parent is chosen, so the next lookup searches the
        // children of the restored parent rather than the previous ones.
        loadProperties(getSelectedAccount());

        WebPropertySummary property = AnalyticsSummaryFinder.findWebProperty(propertyBox.getItems(),
                                                                             config.getPropertyId(),
                                                                             config.getProperty()).orElse(null);
        propertyBox.getSelectionModel().select(property);

        loadProfiles(getSelectedProperty());

        ProfileSummary profile = AnalyticsSummaryFinder.findProfile(profileBox.getItems(),
                                                                    config.getProfileId(),
                                                                    config.getProfile()).orElse(null);
        profileBox.getSelectionModel().select(profile);

        loadSegments();

        Segment segment = AnalyticsSummaryFinder.findSegment(segmentBox.getItems(),
                                                             config.getSegmentId(),
                                                             config.getSegment()).orElse(null);
        segmentBox.getSelectionModel().select(segment);
    }

    /**
     * The four save methods copy every field of the current config and replace only those of one
     * level, so other choices survive.
     */
    private void saveAccount(AccountSummary account) {
        GAAccountConfig currentConfig = configProperty.get();
        saveConfig(new GAAccountConfig(
            currentConfig.getAccountUserName(),
            account.getName(),
            account.getId(),
            currentConfig.getProperty(),
            currentConfig.getPropertyId(),
            currentConfig.getProfile(),
            currentConfig.getProfileId(),
            currentConfig.getSegment(),
            currentConfig.getSegmentId(),
            currentConfig.getWebsiteUrl())
        );
    }


    private void saveProperty(WebPropertySummary property) {
        GAAccountConfig currentConfig = configProperty.get();
        saveConfig(new GAAccountConfig(
            currentConfig.getAccountUserName(),
            currentConfig.getAccount(),
            currentConfig.getAccountId(),
            property.getName(),
            property.getId(),
            currentConfig.getProfile(),
            currentConfig.getProfileId(),
            currentConfig.getSegment(),
            currentConfig.getSegmentId(),
            property.getWebsiteUrl())
        );
    }

    private void saveProfile(ProfileSummary profile) {
        GAAccountConfig currentConfig = configProperty.get();
        saveConfig(new GAAccountConfig(
            currentConfig.getAccountUserName(),
            currentConfig.getAccount(),
            currentConfig.getAccountId(),
            currentConfig.getProperty(),
            currentConfig.getPropertyId(),
            profile.getName(),
            profile.getId(),
            currentConfig.getSegment(),
            currentConfig.getSegmentId(),
            currentConfig.getWebsiteUrl())
        );
    }

    private void saveSegment(Segment segment) {
        GAAccountConfig currentConfig = configProperty.get();
        saveConfig(new GAAccountConfig(
            currentConfig.getAccountUserName(),
            currentConfig.getAccount(),
            currentConfig.getAccountId(),
            currentConfig.getProperty(),
            currentConfig.getPropertyId(),
            currentConfig.getProfile(),
            currentConfig.getProfileId(),
            segment.getName(),
            segment.getSegmentId(),
            currentConfig.getWebsiteUrl())
        );
    }

    private void saveConfig(GAAccountConfig savedConfig) {
        configProperty.set(savedConfig);
        LOG.info(() -> "Saved GA account config " + savedConfig);
    }

    /**
     * Sorts the list returned by ApiDataRowUtils.copyList, never source itself.
     */
    private <T> List<T> sortedCopy(List<T> source, Comparator<T> comparator) {
        List<T> copy = ApiDataRowUtils.copyList(source);
        copy.sort(comparator);
        return copy;
    }

    private List<AccountSummary> sortAccounts(List<AccountSummary> source) {
        return sortedCopy(source, new AccountComparator());
    }

    private List<WebPropertySummary> sortProperties(List<WebPropertySummary> source) {
        return sortedCopy(source, new PropertyComparator());
    }

    private List<ProfileSummary> sortProfiles(List<ProfileSummary> source) {
        return sortedCopy(source, new ProfileComparator());
    }

    private List<Segment> sortSegments(List<Segment> source) {
        return sortedCopy(source, new SegmentComparator());
    }
}
