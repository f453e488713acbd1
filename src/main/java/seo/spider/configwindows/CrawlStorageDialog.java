/*
 * Builds a dialog for choosing how crawl data is stored, in memory or in a database on disk, and
 * where that database lives. Mode changes and valid directory entries are written to the passed
 * SpiderStorageConfig at once, while invalid directories are only logged and flagged beside the
 * field. Programmatic writes to the directory field go through setDirectoryText(), which detaches
 * the text listener so that only user typing triggers a save. After each change, refresh() or
 * updateDirectory() re-evaluates the status icon, hides the directory row outside database mode
 * and shows the restart note when the mode or directory differs from the mode passed to show() or
 * the current database path.
 */
package seo.spider.configwindows;

import java.io.File;
import java.util.Arrays;

import javafx.beans.InvalidationListener;
import javafx.geometry.Insets;
import javafx.scene.Node;
import javafx.scene.control.Button;
import javafx.scene.control.Label;
import javafx.scene.control.MenuButton;
import javafx.scene.control.RadioMenuItem;
import javafx.scene.control.TextField;
import javafx.scene.control.ToggleGroup;
import javafx.scene.layout.BorderPane;
import javafx.scene.layout.ColumnConstraints;
import javafx.scene.layout.GridPane;
import javafx.scene.layout.Region;
import javafx.scene.layout.VBox;
import javafx.scene.text.TextFlow;
import javafx.stage.Window;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import seo.spider.config.SpiderStorageConfig;
import seo.spider.config.CrawlerStorageMode;
import seo.spider.util.AppPaths;

import uk.co.mivotor.seospider.messages.UiStrings;
import uk.co.mivotor.utils.logging.UserEventLogger;
import uk.co.mivotor.utils.ui.FileChooserUtils;
import uk.co.mivotor.utils.ui.components.ButtonBuilder;
import uk.co.mivotor.utils.ui.components.ComponentFactory;
import uk.co.mivotor.utils.ui.components.StatusIndication;
import uk.co.mivotor.utils.ui.fontawesome.FontAwesomeGlyph;
import uk.co.mivotor.utils.ui.javafx.dialogs.CheckedDirectoryChooser;
import uk.co.mivotor.utils.ui.javafx.dialogs.Dialog;
import uk.co.mivotor.utils.ui.javafx.util.TextFlowUtils;
import uk.co.mivotor.utils.utils.BooleanWithReason;

public final class CrawlStorageDialog {

	private static final Logger LOGGER = LogManager.getLogger(CrawlStorageDialog.class);
	private final Region root;
	private final TextFlow restartNote = TextFlowUtils.createFromHtml("Please <b>restart</b> for these changes to take effect.");
	private final TextFlow storageHelp = TextFlowUtils.createFromHtml(
			"Select how you would like crawl data to be stored.\n\n" +
			"<b>" + CrawlerStorageMode.MEMORY.getLocalizedName() + "</b>\n" +
			"All crawl data is stored in memory (RAM).\n\n" +
			"<b>" + CrawlerStorageMode.DB.getLocalizedName() + "</b>\n" +
			"Increases the number of URLs that can be crawled for a given memory setting by storing all data to disk.\n" +
			"We recommend using an SSD for this mode.\n" +
			"We strongly recommend against using a network drive, or a location that's synched to cloud storage.");

	private final SpiderStorageConfig config;
	/**
	 * The mode the caller passed in, kept to compare against the config so the restart note
	 * appears only once the selection differs from it.
	 */
	private final CrawlerStorageMode storageMode;
	private final Window owner;
	private final Label directoryLabel = new Label("Directory");
	private final TextField directoryField = createDirectoryField();
	private final Button browseButton = createBrowseButton();
	private final Button resetButton = createResetButton();
	private final StatusIndication directoryStatus = StatusIndication.createValidStatusIndication();

	/**
	 * Attached only after the first setDirectoryText() call, which refresh() makes while the form
	 * is built, so the initial fill does not save anything.
	 */
	private InvalidationListener directoryListener = observable -> saveDirectoryFromField();

	private CrawlStorageDialog(SpiderStorageConfig config, CrawlerStorageMode storageMode, Window owner) {
		this.config = config;
		this.storageMode = storageMode;
		this.owner = owner;
		// Runs after all field initializers, so the buttons, field and listener already exist when
		// buildForm() wires and refreshes them.
		root = buildRoot();
	}

	public static void show(Window owner, SpiderStorageConfig config, CrawlerStorageMode storageMode) {
		CrawlStorageDialog dialog = new CrawlStorageDialog(config, storageMode, owner);
		Dialog.show(owner, UiStrings.getMenuConfigurationSystemStorage(), dialog.getContent());
	}

	private Node getContent() {
		return root;
	}

	private Region buildRoot() {
		Region form = buildForm();
		BorderPane pane = new BorderPane(form);
		pane.setPadding(new Insets(10.0));
		return pane;
	}

	private TextField createDirectoryField() {
		TextField field = new TextField();
		field.setPrefWidth(400);
		return field;
	}

	private Button createBrowseButton() {
		return new ButtonBuilder().text("Browse...").graphic(FontAwesomeGlyph.FOLDER_OPEN).eventHandler(this::browseDirectory).build();
	}

	private Button createResetButton() {
		return new ButtonBuilder().text("Reset").graphic(FontAwesomeGlyph.UNDO).eventHandler(this::resetDirectory).build();
	}

	private Region buildForm() {
		VBox vBox = new VBox();
		GridPane detailsPane = ComponentFactory.createGridPane(ComponentFactory.rightAlignConstraints(), ComponentFactory.fillWidthConstraints(), new ColumnConstraints());

		detailsPane.add(new Label("Mode"), 0, 0);
		// The mode menu spans columns 1 and 2, matching the field plus status icon in the row
		// below.
		detailsPane.add(createModeMenu(), 1, 0, 2, 1);

		detailsPane.add(directoryLabel, 0, 1);
		detailsPane.add(directoryField, 1, 1);
		detailsPane.add(directoryStatus.getComponent(), 2, 1);
		detailsPane.add(browseButton, 3, 1);
		detailsPane.add(resetButton, 4, 1);

		storageHelp.setPadding(new Insets(0,0,25,0));
		storageHelp.setPrefWidth(400);
		restartNote.setPadding(new Insets(20, 0, 0, 0));

		vBox.getChildren().add(storageHelp);
		vBox.getChildren().add(detailsPane);
		vBox.getChildren().add(restartNote);

		// Fills the field from config and attaches the directory listener before the form is
		// shown.
		refresh();

		return vBox;
	}

	private void saveDirectoryFromField() {
		// The normalized text is what gets validated and saved; the field itself keeps what the
		// user typed.
		String currentValue = SpiderStorageConfig.normalizePath(directoryField.getText());
		applyDirectory(currentValue);
		updateDirectory(currentValue);
	}

	private void browseDirectory() {
		// Disabled while the chooser is open so a second click cannot start another chooser; a
		// cancelled choice leaves config and field unchanged.
		browseButton.setDisable(true);

		UserEventLogger.logUserClick("to update the database directory, displaying directory chooser");

		CheckedDirectoryChooser directoryChooser = new CheckedDirectoryChooser();
		FileChooserUtils.setInitialDirectory(directoryChooser, directoryField.getText());
		File selected = directoryChooser.showDialog(owner);

		if (selected != null) {
			// Sets the text without the listener so the selection is applied once, by the next
			// line, rather than also through saveDirectoryFromField().
			setDirectoryText(selected.toString());
			applyDirectory(selected.toString());
		} else {
			LOGGER.info("Database directory file chooser cancelled");
		}

		browseButton.setDisable(false);
		updateDirectory(directoryField.getText());
	}

	private void resetDirectory() {
		resetButton.setDisable(true);
		// refresh() then re-reads the config, and the field shows the default path from AppPaths
		// whenever the config has no directory.
		config.resetDatabaseDir();
		resetButton.setDisable(false);
		refresh();
	}

	private void applyDirectory(String directory) {
		// Invalid entries are never written to config, so the saved directory stays at its last
		// valid value while updateStatus() shows the reason beside the field.
		BooleanWithReason isValid = SpiderStorageConfig.isValidDbDirectory(directory);
		if (isValid.isTrue()) {
			LOGGER.info(() -> String.format("Database directory saved as '%s'", directory));
			config.setDatabaseDir(directory);
		} else {
			LOGGER.warn(() -> String.format("Database directory setting of '%s' ignored, reason: %s", directory, isValid.getReason()));
		}
	}

	private Node createModeMenu() {
		// The button label starts as the configured mode and is replaced by the chosen item's name
		// on each selection; the radio items share one toggle group, so only one is checked.
		MenuButton cb = new MenuButton(config.getMode().getLocalizedName());
		ToggleGroup toggleGroup = new ToggleGroup();

		for (CrawlerStorageMode crawlerStorageMode: CrawlerStorageMode.values()) {
			RadioMenuItem menuItem = new RadioMenuItem(crawlerStorageMode.getLocalizedName());
			menuItem.setToggleGroup(toggleGroup);
			menuItem.setOnAction(event -> {
				cb.setText(crawlerStorageMode.getLocalizedName());
				setStorageMode(crawlerStorageMode);
			});
			if (crawlerStorageMode == config.getMode()) {
				menuItem.setSelected(true);
			}
			cb.getItems().add(menuItem);
		}

		return cb;
	}

	private void setStorageMode(CrawlerStorageMode mode) {
		// Reselecting the current mode neither logs nor writes, but refresh() still runs,
		// resetting the field to the configured directory.
		if (mode != config.getMode()) {
			UserEventLogger.logUserClick("User selected storage mode: " + mode);
			config.setMode(mode);
		}
		refresh();
	}

	private boolean isModeChanged() {
		return config.getMode() != storageMode;
	}

	private void addDirectoryListener() {
		directoryField.textProperty().addListener(directoryListener);
	}

	private void removeDirectoryListener() {
		directoryField.textProperty().removeListener(directoryListener);
	}

	private boolean isDirectoryChanged() {
		String currentValue = directoryField.getText();
		// Compared with AppPaths.getDatabasePath() rather than the config value, so a directory
		// saved in this dialog that differs from that path keeps the restart note visible.
		String savedValue = AppPaths.getDatabasePath();
		return !currentValue.equals(savedValue);
	}

	private void updateDirectory(String directory) {
		updateStatus(directory);
		updateVisibility();
	}

	private void refresh() {
		resetFieldFromConfig();
		updateStatus(directoryField.getText());
		updateVisibility();
	}

	private void updateVisibility() {
		updateControlVisibility();
		updateHintVisibility();
	}

	private void resetFieldFromConfig() {
		if (config.hasDatabaseDir()) {
			setDirectoryText(config.getDatabaseDir());
		} else {
			setDirectoryText(AppPaths.getDefaultDatabasePath());
		}
	}

	private void setDirectoryText(String text) {
		// Removing a listener that is not attached is a no-op in JavaFX, so this is also valid on
		// the very first call.
		removeDirectoryListener();
		directoryField.setText(text);
		addDirectoryListener();
	}

	private void updateStatus(String value) {
		BooleanWithReason isValid = SpiderStorageConfig.isValidDbDirectory(value);
		if (!isValid.isTrue()) {
			directoryStatus.setInvalid(isValid.getReason());
		} else {
			directoryStatus.setValid();
		}
	}

	private void updateControlVisibility() {
		boolean visible = config.getMode().equals(CrawlerStorageMode.DB);
		// setVisible keeps hidden nodes in the layout, so the grid keeps its width when switching
		// to memory mode.
		Arrays.asList(directoryLabel, directoryField, browseButton, resetButton, directoryStatus.getComponent())
				.forEach(n -> n.setVisible(visible));
	}

	private void updateHintVisibility() {
		// Example: opening in memory mode and picking the database mode shows the note; picking
		// memory again hides it unless the directory text differs from AppPaths.getDatabasePath().
		restartNote.setVisible(isModeChanged() || isDirectoryChanged());
	}
}
