/*
 * Builds the General tab of a Google service settings window with four controls: trailing-slash
 * matching, case matching, a result limit and crawling the returned URLs. Each control starts from
 * ApiConfigSettings and writes every change back through a listener, so there is no separate save
 * step. The constructor stores config and maxResults before it creates the controls, because the
 * create methods read both. setEnabled greys out the whole column of controls at once.
 */
package seo.spider.configwindows.google.service;

import java.text.NumberFormat;

import javafx.geometry.Insets;
import javafx.geometry.Pos;
import javafx.scene.Node;
import javafx.scene.control.CheckBox;
import javafx.scene.control.Spinner;
import javafx.scene.control.Tooltip;
import javafx.scene.layout.BorderPane;
import javafx.scene.layout.HBox;
import javafx.scene.layout.VBox;

import seo.spider.config.ApiConfigSettings;

import uk.co.mivotor.seospider.messages.UiStrings;
import uk.co.mivotor.utils.ui.JavaFxIds;
import uk.co.mivotor.utils.ui.components.ComponentFactory;
import uk.co.mivotor.utils.ui.javafx.util.SpinnerUtils;

public class GoogleServiceGeneralTab implements ConfigTab
{
    private final ApiConfigSettings config;
    private final BorderPane pane;
    /**
     * Upper bound of the result spinner, also printed in its tooltips.
     */
    private final int maxResults;
    /**
     * Holds all four controls; setEnabled disables this box rather than the outer pane.
     */
    private VBox content;

    public GoogleServiceGeneralTab(final String googleServiceName, final ApiConfigSettings config,
            final int maxResults)
    {
        this.config = config;
        // Must be assigned before createLimitResultsRow runs below, or the spinner range and
        // tooltip would use the default 0.
        this.maxResults = maxResults;

        final CheckBox trailingSlashCheckBox = createTrailingSlashCheckBox();
        final CheckBox caseInsensitiveCheckBox = createCaseInsensitiveCheckBox();
        final Node limitResultsRow = createLimitResultsRow();
        final CheckBox crawlResultsCheckBox =
            ComponentFactory.createCheckbox(UiStrings.getGoogleSearchConsoleCrawlResults(googleServiceName),
                config.getCrawlResults(), config::setCrawlResults);
        crawlResultsCheckBox.setTooltip(new Tooltip("When ticked, the SEO Spider will crawl all URLs returned by the " + googleServiceName + " API" +
            "\nThis is required for the Orphan URL filter in the " + googleServiceName + " tab to work"));
        // The id comes from the visible label text, so it changes with the service name.
        crawlResultsCheckBox.setId(JavaFxIds.fromUserFacingString(crawlResultsCheckBox.getText()));

        content = new VBox(10);
        content.setPadding(new Insets(10, 0, 0, 0));
        content.getChildren().add(trailingSlashCheckBox);
        content.getChildren().add(caseInsensitiveCheckBox);
        content.getChildren().add(limitResultsRow);
        content.getChildren().add(crawlResultsCheckBox);

        pane = new BorderPane(content);
    }

    /** {@inheritDoc} */
    @Override
    public BorderPane getContent()
    {
        return pane;
    }

    /** {@inheritDoc} */
    @Override
    public String getTitle()
    {
        return "General";
    }

    /** {@inheritDoc} */
    @Override
    public String getDescription()
    {
        return "General configuration";
    }

    /** {@inheritDoc} */
    @Override
    public void setEnabled(final boolean enabled)
    {
        // Disable state passes from the VBox to its children; values already stored in config are
        // left as they are.
        content.setDisable(!enabled);
    }

    /** {@inheritDoc} */
    @Override
    public String getHelpKey()
    {
        return "google_service_config_general_tab";
    }

    CheckBox createTrailingSlashCheckBox()
    {
        final String tooltipText =
            "When selected makes the matching of Google Analytics URIs with crawled URIs ignore trailing slashes.";
        final CheckBox checkBox = new CheckBox(UiStrings.getGoogleServiceMatchTrailingSlash());
        checkBox.setTooltip(new Tooltip(tooltipText));
        checkBox.setSelected(config.getIgnoreUrlTrailingSlash());
        // Each toggle goes straight into config; the case checkbox below works the same way.
        checkBox.selectedProperty().addListener((observableValue, oldValue, newValue) -> config.setIgnoreUrlTrailingSlash(newValue));
        JavaFxIds.setIdFromUserFacingString(checkBox);
        return checkBox;
    }

    CheckBox createCaseInsensitiveCheckBox()
    {
        final String tooltipText =
            "When selected makes the matching of Google Analytics URIs with crawled URIs case insensitive.";
        final CheckBox checkBox = new CheckBox(UiStrings.getGoogleServiceMatchCase());
        checkBox.setTooltip(new Tooltip(tooltipText));
        checkBox.setSelected(config.getIgnoreUrlCase());
        checkBox.selectedProperty().addListener((observableValue, oldValue, newValue) -> config.setIgnoreUrlCase(newValue));
        JavaFxIds.setIdFromUserFacingString(checkBox);
        return checkBox;
    }

    /** Handles Search Console Max Rows, limited to the given maximum */
    Node createLimitResultsRow()
    {
        final HBox hBox = new HBox(10);
        hBox.setAlignment(Pos.CENTER_LEFT);

        final CheckBox checkBox = new CheckBox("Limit Max Results");
        checkBox.setSelected(config.getLimitMaxResults());
        // NumberFormat uses the default locale, so 25000 shows as "25,000" under an English
        // locale.
        checkBox.setTooltip(new Tooltip("Limits the maximum number of URIs returned from Google. Max value is "
           + NumberFormat.getInstance().format(maxResults)));
        hBox.getChildren().add(checkBox);

        // Runs from 1 to maxResults and starts at the stored value; the arrows step by 100, so one
        // click up from 1 gives 101.
        final Spinner<Integer> spinner = new Spinner<>(1, maxResults, config.getMaxResults(), 100);
        SpinnerUtils.makeIntegerEditable(spinner);
        spinner.setTooltip(new Tooltip("Limits the maximum number of URIs returned from Google. Max value is "
           + NumberFormat.getInstance().format(maxResults)));
        // Starts disabled when limiting is off, matching what the checkbox listener does later.
        spinner.setDisable(!config.getLimitMaxResults());
        hBox.getChildren().add(spinner);

        // The count stays in config when limiting is switched off, so ticking the box again
        // restores it.
        spinner.valueProperty().addListener((observableValue, oldValue, newValue) -> config.setMaxResults(newValue));

        checkBox.selectedProperty().addListener((observableValue, oldValue, newValue) ->
        {
            // Flag and spinner state change together; the spinner keeps its value while disabled.
            config.setLimitMaxResults(newValue);
            spinner.setDisable(!newValue);
        });

        return hBox;
    }
}
