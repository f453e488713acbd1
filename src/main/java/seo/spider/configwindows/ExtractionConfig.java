package seo.spider.configwindows;

import static uk.co.mivotor.seospider.messages.UiStrings.*;

import java.util.Arrays;
import java.util.List;

import javafx.scene.Node;
import javafx.scene.control.CheckBox;
import javafx.scene.layout.VBox;

import seo.spider.config.SpiderConfig;
import seo.spider.config.SpiderStructuredDataConfig;
import seo.spider.ui.UIStateCoordinator;

final class ExtractionConfig extends ScrollConfigPanel {
    ExtractionConfig(final SpiderConfig config, final UIStateCoordinator coordinator) {
        super(getConfigurationSpiderExtractionTabName(), config, coordinator);
    }

    List<Node> createControls() {
        return Arrays.asList(
                buildPageDetailsTab(),
                buildUrlDetailsTab(),
                buildDirectivesTab(),
                buildStructuredDataTab(),
                buildHtmlTab());
    }

    private Node buildPageDetailsTab() {
        final VBox content = new VBox(10);
        content.getChildren().addAll(
                createCheckBox(getConfigurationSpiderExtractionPageTitle(), "Extract the content of <title> tags",
                        settings.isExtractPageTitle(), settings::setExtractPageTitle),
                createCheckBox(getConfigurationSpiderExtractionMetaDescription(),
                        "Extract the content of <meta name=\"description\"> tags", settings.isExtractMetaDescription(), settings::setExtractMetaDescription),
                createCheckBox(getConfigurationSpiderExtractionMetaKeywords(),
                        "Extract the content of <meta name=\"keywords\"> tags", settings.isExtractMetaKeywords(), settings::setExtractMetaKeywords),
                createCheckBox(getConfigurationSpiderExtractionH1(), "Extract the content of <h1> tags", settings.isExtractH1(),
                        settings::setExtractH1),
                createCheckBox(getConfigurationSpiderExtractionH2(), "Extract the content of <h2> tags", settings.isExtractH2(),
                        settings::setExtractH2),
                createCheckBox(getConfigurationSpiderExtractionIndexability(),
                        "Calculate the indexability status of pages", settings.isCalculateIndexability(), settings::setCalculateIndexability),
                createCheckBox(getTableColumnWordCount(), "Calculate an approximate word count", settings.isCalculateWordCount(),
                        settings::setCalculateWordCount),
                createCheckBox(getConfigurationSpiderExtractionTextToCodeRatio(),
                        "Calculate an approximate ratio of visible text to code", settings.isCalculateTextToCodeRatio(), settings::setCalculateTextToCodeRatio),
                createCheckBox(getConfigurationSpiderExtractionHashValue(), "Calculate the MD5 sum of the page",
                        settings.isCalculateHash(), settings::setCalculateHash),
                createCheckBox(getConfigurationSpiderExtractionPageSize(), "Store how big the page is", settings.isStorePageSize(),
                        settings::setStorePageSize),
                createCheckBox(getConfigurationSpiderExtractionForms(), getConfigurationSpiderExtractionFormsTooltip(),
                        settings.isExtractForms(), settings::setExtractForms));

        return createTitledBorder("Page Details", content);
    }

    private Node buildUrlDetailsTab() {
        final VBox content = new VBox(10);
        content.getChildren().addAll(
                createCheckBox(getConfigurationSpiderExtractionResponseTime(), "Store the response time for the page",
                        settings.isStoreResponseTime(), settings::setStoreResponseTime),
                createCheckBox(getConfigurationSpiderExtractionLastModified(),
                        "Extract the contents of the Last Modified header", settings.isExtractLastModified(), settings::setExtractLastModified),
                createCheckBox(getConfigurationSpiderExtractionHttpHeader(), getConfigurationSpiderExtractionHttpHeaderTooltip(), settings.isExtractHttpHeaders(),
                        settings::setExtractHttpHeaders),
                createCheckBox(getConfigurationSpiderExtractionCookies(), getConfigurationSpiderExtractionCookiesTooltip(), settings.isExtractCookies(),
                        settings::setExtractCookies));

        return createTitledBorder("URL Details", content);
    }

    private Node buildDirectivesTab() {
        final VBox content = new VBox(10);
        content.getChildren().addAll(
                createCheckBox(getConfigurationSpiderExtractionMetaRobots(),
                        "Extract the content of <meta name=\"[robots|robot|googlebot]\"> tags", settings.isExtractMetaRobots(),
                        settings::setExtractMetaRobots),
                createCheckBox(getConfigurationSpiderExtractionXRobotsTag(), "Extract the X-Robots-Tag header",
                        settings.isExtractXRobotsTag(), settings::setExtractXRobotsTag));

        return createTitledBorder("Directives", content);
    }

    private Node buildStructuredDataTab() {
        final SpiderStructuredDataConfig structuredDataConfig = config.getStructuredDataConfig();

        final CheckBox schemaOrg = createCheckBox(getConfigurationSpiderExtractionValidationSchemaDotOrg(), getConfigurationSpiderExtractionValidationSchemaDotOrgTooltip(),
                structuredDataConfig.getSchemaDotOrgValidation(), structuredDataConfig::setSchemaDotOrgValidation);

        final CheckBox google = createCheckBox(getConfigurationSpiderExtractionValidationGoogle(), getConfigurationSpiderExtractionValidationGoogleTooltip(),
                structuredDataConfig.getGoogleValidation(), structuredDataConfig::setGoogleValidation);

        final CheckBox caseSensitive = createCheckBox(getConfigurationSpiderExtractionValidationCaseSensitive(), getConfigurationSpiderExtractionValidationCaseSensitiveTooltip(),
                structuredDataConfig.getCaseSensitiveValidation(), structuredDataConfig::setCaseSensitiveValidation);

        updateStructuredDataEnabled(schemaOrg, google, caseSensitive);

        final CheckBox jsonLd = createCheckBox(getConfigurationSpiderExtractionExtractJsonLd(), getConfigurationSpiderExtractionExtractJsonLdTooltip(),
                structuredDataConfig.getExtractJsonLd(), enabled -> {
                    structuredDataConfig.setExtractJsonLd(enabled);
                    updateStructuredDataEnabled(schemaOrg, google, caseSensitive);
                });

        final CheckBox microData = createCheckBox(getConfigurationSpiderExtractionExtractMicrodata(), getConfigurationSpiderExtractionExtractMicrodataTooltip(),
                structuredDataConfig.getExtractMicrodata(), enabled -> {
                    structuredDataConfig.setExtractMicrodata(enabled);
                    updateStructuredDataEnabled(schemaOrg, google, caseSensitive);
                });

        final CheckBox rdfA = createCheckBox(getConfigurationSpiderExtractionExtractRdfa(), getConfigurationSpiderExtractionExtractRdfaTooltip(),
                structuredDataConfig.getExtractRdfa(), enabled -> {
                    structuredDataConfig.setExtractRdfa(enabled);
                    updateStructuredDataEnabled(schemaOrg, google, caseSensitive);
                });

        final VBox sdType = new VBox(10,
                jsonLd,
                microData,
                rdfA,
                schemaOrg,
                google,
                caseSensitive
        );

        return createTitledBorder("Structured Data", sdType);
    }

    private void updateStructuredDataEnabled(final CheckBox schemaOrg, final CheckBox google, final CheckBox caseSensitive) {
        final SpiderStructuredDataConfig structuredDataConfig = config.getStructuredDataConfig();
        final boolean disable = !structuredDataConfig.getExtractJsonLd() && !structuredDataConfig.getExtractMicrodata() && !structuredDataConfig.getExtractRdfa();
        schemaOrg.setDisable(disable);
        google.setDisable(disable);
        caseSensitive.setDisable(disable);
    }

    private Node buildHtmlTab() {
        final VBox content = new VBox(10);
        content.getChildren().addAll(
                createCheckBox(getConfigurationSpiderExtractionHtml(), getConfigurationSpiderExtractionHtmlTooltip(), settings.isStoreHtml(), settings::setStoreHtml),
                createCheckBox(getConfigurationSpiderExtractionRenderedHtml(), getConfigurationSpiderExtractionRenderedHtmlTooltip(), settings.isStoreRenderedHtml(), settings::setStoreRenderedHtml)
        );

        return createTitledBorder("HTML", content);
    }
}
