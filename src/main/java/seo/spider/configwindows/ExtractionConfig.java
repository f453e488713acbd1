/*
 * Supplies the extraction tab of the spider configuration as five titled groups of checkboxes.
 * Each checkbox is initialised from a getter and wired to the matching setter on the inherited
 * crawl or structured data settings, so toggling it writes straight to the config. The inherited
 * createCheckBox takes a label, a tooltip, an initial value and a change callback, and the
 * inherited createTitledBorder wraps each group. Only the structured data group has extra logic:
 * its three validation options are disabled whenever none of the three extraction formats is
 * enabled.
 */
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

    /**
     * The order of this list is the order of the groups on screen: page details, URL details,
     * directives, structured data, HTML.
     */
    List<Node> createControls() {
        return Arrays.asList(
                buildPageDetailsTab(),
                buildUrlDetailsTab(),
                buildDirectivesTab(),
                buildStructuredDataTab(),
                buildHtmlTab());
    }

    /**
     * Each checkbox here maps one page-level extraction or calculation flag on crawlConfig. No
     * checkbox in this group depends on another, so their order only affects the layout.
     */
    private Node buildPageDetailsTab() {
        final VBox content = new VBox(10);
        content.getChildren().addAll(
                createCheckBox(getConfigurationSpiderExtractionPageTitle(), "Extract the content of <title> tags",
                        crawlConfig.getExtractPageTitles(), crawlConfig::setExtractPageTitles),
                createCheckBox(getConfigurationSpiderExtractionMetaDescription(),
                        "Extract the content of <meta name=\"description\"> tags", crawlConfig.getExtractMetaDescription(), crawlConfig::setExtractMetaDescription),
                createCheckBox(getConfigurationSpiderExtractionMetaKeywords(),
                        "Extract the content of <meta name=\"keywords\"> tags", crawlConfig.getExtractMetaKeywords(), crawlConfig::setExtractMetaKeywords),
                createCheckBox(getConfigurationSpiderExtractionH1(), "Extract the content of <h1> tags", crawlConfig.getExtractH1(),
                        crawlConfig::setExtractH1),
                createCheckBox(getConfigurationSpiderExtractionH2(), "Extract the content of <h2> tags", crawlConfig.getExtractH2(),
                        crawlConfig::setExtractH2),
                createCheckBox(getConfigurationSpiderExtractionIndexability(),
                        "Calculate the indexability status of pages", crawlConfig.getExtractIndexability(), crawlConfig::setExtractIndexability),
                createCheckBox(getTableColumnWordCount(), "Calculate an approximate word count", crawlConfig.getExtractWordCount(),
                        crawlConfig::setExtractWordCount),
                createCheckBox(getConfigurationSpiderExtractionTextToCodeRatio(),
                        "Calculate an approximate ratio of visible text to code", crawlConfig.getExtractTextToCodeRatio(), crawlConfig::setExtractTextToCodeRatio),
                createCheckBox(getConfigurationSpiderExtractionHashValue(), "Calculate the MD5 sum of the page",
                        crawlConfig.getExtractHashValue(), crawlConfig::setExtractHashValue),
                createCheckBox(getConfigurationSpiderExtractionPageSize(), "Store how big the page is", crawlConfig.getExtractPageSize(),
                        crawlConfig::setExtractPageSize),
                createCheckBox(getConfigurationSpiderExtractionForms(), getConfigurationSpiderExtractionFormsTooltip(),
                        crawlConfig.getExtractForms(), crawlConfig::setExtractForms));

        return createTitledBorder("Page Details", content);
    }

    /**
     * Groups four response-level flags: response time, the Last-Modified header, HTTP headers and
     * cookies, each bound to its crawlConfig getter and setter.
     */
    private Node buildUrlDetailsTab() {
        final VBox content = new VBox(10);
        content.getChildren().addAll(
                createCheckBox(getConfigurationSpiderExtractionResponseTime(), "Store the response time for the page",
                        crawlConfig.getExtractResponseTime(), crawlConfig::setExtractResponseTime),
                createCheckBox(getConfigurationSpiderExtractionLastModified(),
                        "Extract the contents of the Last Modified header", crawlConfig.getExtractLastModified(), crawlConfig::setExtractLastModified),
                createCheckBox(getConfigurationSpiderExtractionHttpHeader(), getConfigurationSpiderExtractionHttpHeaderTooltip(), crawlConfig.getExtractHttpHeader(),
                        crawlConfig::setExtractHttpHeader),
                createCheckBox(getConfigurationSpiderExtractionCookies(), getConfigurationSpiderExtractionCookiesTooltip(), crawlConfig.getExtractCookies(),
                        crawlConfig::setExtractCookies));

        return createTitledBorder("URL Details", content);
    }

    /**
     * Two flags for robots directives: the robots meta tags named in the tooltip and the
     * X-Robots-Tag header.
     */
    private Node buildDirectivesTab() {
        final VBox content = new VBox(10);
        content.getChildren().addAll(
                createCheckBox(getConfigurationSpiderExtractionMetaRobots(),
                        "Extract the content of <meta name=\"[robots|robot|googlebot]\"> tags", crawlConfig.getExtractMetaRobots(),
                        crawlConfig::setExtractMetaRobots),
                createCheckBox(getConfigurationSpiderExtractionXRobotsTag(), "Extract the X-Robots-Tag header",
                        crawlConfig.getExtractXRobots(), crawlConfig::setExtractXRobots));

        return createTitledBorder("Directives", content);
    }

    private Node buildStructuredDataTab() {
        // Fetched from settings rather than crawlConfig. The same object is captured by every
        // callback below, and updateStructuredDataEnabled fetches it again to read the current
        // flags.
        final SpiderStructuredDataConfig structuredDataConfig = settings.getStructuredDataConfig();

        // The three validation boxes are created before the format boxes because the format
        // callbacks capture them.
        final CheckBox schemaOrg = createCheckBox(getConfigurationSpiderExtractionValidationSchemaDotOrg(), getConfigurationSpiderExtractionValidationSchemaDotOrgTooltip(),
                structuredDataConfig.getSchemaDotOrgValidation(), structuredDataConfig::setSchemaDotOrgValidation);

        final CheckBox google = createCheckBox(getConfigurationSpiderExtractionValidationGoogle(), getConfigurationSpiderExtractionValidationGoogleTooltip(),
                structuredDataConfig.getGoogleValidation(), structuredDataConfig::setGoogleValidation);

        final CheckBox caseSensitive = createCheckBox(getConfigurationSpiderExtractionValidationCaseSensitive(), getConfigurationSpiderExtractionValidationCaseSensitiveTooltip(),
                structuredDataConfig.getCaseSensitiveValidation(), structuredDataConfig::setCaseSensitiveValidation);

        // Sets the initial disabled state from the config before any format box exists; after
        // this, only the format callbacks refresh it.
        updateStructuredDataEnabled(schemaOrg, google, caseSensitive);

        final CheckBox jsonLd = createCheckBox(getConfigurationSpiderExtractionExtractJsonLd(), getConfigurationSpiderExtractionExtractJsonLdTooltip(),
                structuredDataConfig.getExtractJsonLd(), enabled -> {
                    // The setter runs before the refresh because updateStructuredDataEnabled reads
                    // the flags from the config, not from the checkboxes. Swapping the two calls
                    // would leave the validation boxes one step behind.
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

        // The format boxes sit above the validation boxes they control.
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

    /**
     * Disables all three validation boxes only when JSON-LD, Microdata and RDFa are all off.
     * Example: with only Microdata on, unchecking it makes all three flags false, so disable is
     * true; checking any one of them again makes it false and re-enables the boxes. The validation
     * values themselves are left unchanged.
     */
    private void updateStructuredDataEnabled(final CheckBox schemaOrg, final CheckBox google, final CheckBox caseSensitive) {
        final SpiderStructuredDataConfig structuredDataConfig = settings.getStructuredDataConfig();
        final boolean disable = !structuredDataConfig.getExtractJsonLd() && !structuredDataConfig.getExtractMicrodata() && !structuredDataConfig.getExtractRdfa();
        schemaOrg.setDisable(disable);
        google.setDisable(disable);
        caseSensitive.setDisable(disable);
    }

    /**
     * Two flags for keeping page markup: the original HTML and the rendered HTML, bound to
     * crawlConfig's store getters and setters.
     */
    private Node buildHtmlTab() {
        final VBox content = new VBox(10);
        content.getChildren().addAll(
                createCheckBox(getConfigurationSpiderExtractionHtml(), getConfigurationSpiderExtractionHtmlTooltip(), crawlConfig.getStoreOriginalHtml(), crawlConfig::setStoreOriginalHtml),
                createCheckBox(getConfigurationSpiderExtractionRenderedHtml(), getConfigurationSpiderExtractionRenderedHtmlTooltip(), crawlConfig.getStoreRenderedHtml(), crawlConfig::setStoreRenderedHtml)
        );

        return createTitledBorder("HTML", content);
    }
}
