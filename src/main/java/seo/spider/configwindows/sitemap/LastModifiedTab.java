/*
 * Builds the sitemap Last Modified pane: an include checkbox, a mode dropdown and a free-text date
 * field, each writing changes straight into SiteMapConfig. updateEnabledState greys out the
 * dropdown when the tag is excluded and keeps the date field usable only in custom-date mode.
 * dateField must exist before updateEnabledState first runs, which is why that call comes after
 * the field is built.
 */
package seo.spider.configwindows.sitemap;

import java.util.Arrays;

import javafx.beans.Observable;
import javafx.geometry.Insets;
import javafx.scene.control.TextField;
import javafx.scene.layout.Pane;
import javafx.scene.layout.VBox;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import seo.spider.sitemap.SiteMapConfig;
import seo.spider.sitemap.SiteMapConfig.LastModMode;

import uk.co.mivotor.utils.ui.components.ComponentFactory;
import uk.co.mivotor.utils.ui.components.DropDown;
import uk.co.mivotor.utils.utils.Translatable;

/**
 * This class handles the pane that allows user to set the last modified criteria.
 */
class LastModifiedTab
{
    private static final Logger LOGGER = LogManager.getLogger(LastModifiedTab.class.getName());

    private final SiteMapConfig config;
    private final DropDown<LastModMode> modeDropDown;
    /**
     * Null until addControls creates it; updateEnabledState relies on it.
     */
    private TextField dateField;

    /**
     * Constructor
     */
    private LastModifiedTab(final SiteMapConfig config)
    {
        this.config = config;
        this.modeDropDown = new DropDown<>(Arrays.asList(LastModMode.values()), Translatable::getLocalizedName);
    }

    /**
     * Create Last Modified page/pane
     */
    public static Pane create(final SiteMapConfig config)
    {
        return new LastModifiedTab(config).buildPane();
    }

    /**
     * Build last modified page/pane
     */
    private Pane buildPane()
    {
        final VBox vbox = new VBox(10);
        vbox.setPadding(new Insets(10, 0, 0, 0));
        addControls(vbox);
        return vbox;
    }

    /**
     * Add controls
     */
    private void addControls(VBox parent)
    {
        SiteMapConfigDialog.createCheckBoxInPane("Include <lastmod> tag", config.isIncludeLastMod(),
            "Will include the <lastmod> tag in the sitemap file if selected", parent, checked -> {
                config.setIncludeLastMod(checked);
                updateEnabledState();
            });

        modeDropDown.setSelectedItem(config.getLastModMode());
        modeDropDown.setOnAction(mode -> {
            // Config is updated first because updateEnabledState reads the mode from config.
            config.setLastModMode(mode);
            updateEnabledState();
        });
        SiteMapConfigDialog.addToPane(parent, modeDropDown.getNode());

        // Text is stored as typed; nothing here checks that it is a date.
        dateField = new TextField(config.getLastModeCustomDate());
        dateField.textProperty().addListener(this::onDateChanged);
        dateField.setTooltip(ComponentFactory.createTooltip("Enter date/time to be used as <lastmod> value"));

        // Sets the initial disabled state from the stored flag and mode.
        updateEnabledState();

        SiteMapConfigDialog.addToPane(parent, dateField);
    }

    /**
     * Enabled appropriate controls.
     */
    private void updateEnabledState()
    {
        // Example: with the tag included and a mode other than CUSTOM_DATE, the dropdown stays
        // enabled and the date field is disabled.
        modeDropDown.getNode().setDisable(!config.isIncludeLastMod());

        // handle date field
        dateField.setDisable(!config.isIncludeLastMod() || config.getLastModMode() != LastModMode.CUSTOM_DATE);
    }

    /**
     * Handle date text changed
     */
    private void onDateChanged(Observable input)
    {
        LOGGER.debug(input);
        // Runs on every text change, so each keystroke reaches config.
        config.setLastModeCustomDate(dateField.getText());
    }
}
