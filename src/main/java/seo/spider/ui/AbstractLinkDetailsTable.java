/*
 * Shows the links of the selected URLs in a filterable details table, with export, a
 * crawl-comparison drop-down and a footer label. The constructor builds the table, its columns and
 * its toolbar. reload() and drop-down changes both go through reloadLinks. reloadLinks clears the
 * rows, marks the table unloaded and hands a loader to a cancellable executor. The loader delivers
 * its result to displayLinks, which fills the rows, sets loaded and calls the subclass hooks. The
 * diffType field decides whether a plain loader or a comparison loader is used.
 */
package seo.spider.ui;

import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;
import java.util.Optional;
import java.util.Set;
import java.util.function.Function;
import java.util.function.Predicate;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import javafx.beans.property.BooleanProperty;
import javafx.beans.property.SimpleBooleanProperty;
import javafx.collections.ObservableList;
import javafx.scene.Node;
import javafx.scene.control.Label;
import javafx.scene.text.TextAlignment;
import javafx.stage.Window;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import uk.co.mivotor.seospider.data.FatLink;
import uk.co.mivotor.seospider.data.FatLink$RelAttribute;
import uk.co.mivotor.seospider.data.LinkType;
import uk.co.mivotor.seospider.data.PageResource;
import uk.co.mivotor.seospider.data.SpiderUrl;
import uk.co.mivotor.seospider.localisation.Localisation;
import uk.co.mivotor.seospider.ui.details.DetailsColumn;
import uk.co.mivotor.seospider.ui.details.DetailsTable;
import uk.co.mivotor.seospider.ui.toolbar.ButtonToolbar;
import uk.co.mivotor.seospider.ui.table.FilterOption;
import uk.co.mivotor.seospider.ui.toolbar.FooterToolbar;
import uk.co.mivotor.utils.functional.Callback;
import uk.co.mivotor.utils.functional.Predicates;
import uk.co.mivotor.utils.logging.UserEventLogger;
import uk.co.mivotor.utils.ui.components.DropDown;
import uk.co.mivotor.utils.utils.CancellableExecutor;

/**
 * Abstract link details table utilised by the link details table tabs.
 *
 */
public abstract class AbstractLinkDetailsTable extends AbstractDetailsTab {

    private static final Logger LOGGER = LogManager.getLogger(AbstractLinkDetailsTable.class);
    private final Node toolbar;
    /**
     * Supplies the links for one SpiderUrl. Both the plain LinkProvider and the DiffLinkProvider
     * are built from it, so subclasses decide which links appear.
     */
    private final Function<SpiderUrl, List<PageResource>> linkSource;
    private final String title;
    private final DetailsTable<PageResource> detailsTable;
    private final ObservableList<PageResource> items;
    /**
     * Stays false from the start of a reload until displayLinks has added the rows. It is handed
     * to the exportable table.
     */
    private final BooleanProperty loaded = new SimpleBooleanProperty();
    /**
     * Runs the loaders created in reloadLinks. reset flushes it and passes the caller's callback
     * along.
     */
    private final CancellableExecutor executor;
    /**
     * The same label is placed in the footer toolbar and rewritten by updateFooterText whenever
     * the diff type changes.
     */
    private final Label footerLabel = new Label();
    /**
     * Starts at DEFAULT (AUTO), which selects the plain loader. Any other value selects the
     * comparison loader and adds footer text.
     */
    protected LinkDetailsDiffType diffType = LinkDetailsDiffType.DEFAULT;

    /**
     * Passes a type filter that accepts every LinkType, so the type filter offers every type
     * except UNDEF.
     */
    protected AbstractLinkDetailsTable(Window window, seo.spider.results.ResultsContext uiContext, String devName, Function<SpiderUrl, List<PageResource>> linkSource, String title,
            UIStateCoordinator coordinator, DetailsActionHandler actionHandler) {
        this(window, uiContext, devName, type -> true, linkSource, title, coordinator, actionHandler);
    }

    protected AbstractLinkDetailsTable(Window window, seo.spider.results.ResultsContext uiContext, String devName, Predicate<LinkType> typeFilter,
            Function<SpiderUrl, List<PageResource>> linkSource, String title, UIStateCoordinator coordinator, DetailsActionHandler actionHandler) {
        super(devName, uiContext, coordinator);

        executor = new CancellableExecutor(getDevName());

        // Reads the storage type on every call rather than once. Status columns therefore look up
        // targets in whichever storage is selected at the moment a cell is rendered.
        final Function<String, SpiderUrl> pageLookup = (Function<String, SpiderUrl>) url -> resultsContext.getUrlLookup(storageTypeSelector.getStorageType()).find(url);
        this.detailsTable = new DetailsTable<>(new LinkDetailsRowFactory(pageLookup, actionHandler), window, devName);
        this.detailsTable.setPlaceholder(Localisation.get("details.placeholder.noneselected"), TextAlignment.CENTER);
        this.detailsTable.setColumns(buildColumns(pageLookup));
        // Holds the table's own item list, so clearing or adding to it changes the displayed rows
        // directly.
        this.items = detailsTable.getItems();
        this.linkSource = linkSource;
        this.title = title;

        // Built last because the toolbar wires itself to detailsTable, which must already exist.
        this.toolbar = buildToolbar(typeFilter);
    }

    @Override
    public void reset(Callback callback) {
        // diffType returns to AUTO before the executor is flushed. The callback runs through the
        // executor's flush.
        this.diffType = LinkDetailsDiffType.DEFAULT;
        executor.flush(callback);
    }

    @Override
    public void onSettingChanged(SettingType settingType) {
        // Re-renders the cells so that column functions are evaluated again with the current
        // settings.
        detailsTable.refresh();
    }

    @Override
    public final void clearTable() {
        items.clear();
        // Restores the default placeholder, which showNoneFound may have replaced with its own
        // text.
        detailsTable.setPlaceholder(Localisation.get("details.placeholder.noneselected"), TextAlignment.CENTER);
    }

    @Override
    public Node getToolbar() {
        return toolbar;
    }

    @Override
    public Optional<ExportableTable> getExportableTable() {
        // The storage type is given as a supplier, so an export reads the selection current at
        // export time.
        return Optional.of(ExportableTable.of(detailsTable.getTable(), () -> storageTypeSelector.getStorageType(), loaded));
    }

    @Override
    public boolean isAffectedBy(SettingType type) {
        return type.isLinkSetting();
    }

    /**
     * Returns the link's alt text, or an empty string when there is none. The alt text column uses
     * it.
     */
    public static String getAnchorText(FatLink pageLink) {
        return pageLink.getAltText().orElse("");
    }

    /**
     * Joins every rel attribute that applies to the link, in FatLink$RelAttribute declaration
     * order, with single spaces. For example, two matching attributes give "a b", and none give
     * "".
     */
    public static String getRelAttributes(FatLink pageLink) {
        StringBuilder buf = new StringBuilder();
        for (FatLink$RelAttribute rel : FatLink$RelAttribute.values()) {
            if (rel.appliesTo(pageLink)) {
                if (buf.length() != 0) {
                    buf.append(" ");
                }
                buf.append(rel.getValue());
            }
        }

        return buf.toString();
    }

    /**
     * Returns the status text of the target page, or "" when pageLookup finds no page for the
     * target URL. It fills the status column.
     */
    public static String getTargetTitle(Function<String, SpiderUrl> pageLookup, PageResource pageLink) {
        String targetTitle = "";
        SpiderUrl targetPage = pageLookup.apply(pageLink.getTargetUrl());
        if (targetPage != null) {
            targetTitle = targetPage.getStatus();
        }

        return targetTitle;
    }

    /**
     * Returns the target page's status code as decimal text, for example 404 becomes "404". It
     * returns "" when the target is not found.
     */
    public static String getTargetStatusCode(Function<String, SpiderUrl> pageLookup, PageResource pageLink) {
        String targetStatusCode = "";
        SpiderUrl targetPage = pageLookup.apply(pageLink.getTargetUrl());
        if (targetPage != null) {
            targetStatusCode = Integer.toString(targetPage.getStatusCode());
        }

        return targetStatusCode;
    }

    @Override
    protected final void reload() {
        reloadLinks();
    }

    /**
     * Called from displayLinks only when the loaded list is empty, after onLinksLoaded. It can
     * therefore replace the placeholder set just before it.
     */
    protected abstract void showNoneFound(DetailsTable<PageResource> detailsTable);

    /**
     * Called after every load, including one that returns no links.
     */
    protected abstract void onLinksLoaded();

    /**
     * The footer holds footerLabel. The diff drop-down's visibility is tied to compareModeActive,
     * and both the link-type and link-origin filter sets are applied through
     * detailsTable::applyFilter.
     */
    private Node buildToolbar(Predicate<LinkType> typeFilter) {
        return detailsTable.toolbarBuilder()
                .with(filters -> new FooterToolbar<>(filters, footerLabel))
                .with(buttons -> ButtonToolbar.of(buttons)
                        .withExport(this::exportLinks)
                        .withDropDown(buildDiffTypeDropDown(), compareModeActive)
                        .withTable(detailsTable)
                        .withFilters(buildTypeFilters(typeFilter), detailsTable::applyFilter)
                        .withFilters(AbstractLinkDetailsTable$LinkOriginFilter.getFilters(), detailsTable::applyFilter)
                        .build()
                )
                .build();
    }

    private DropDown<LinkDetailsDiffType> buildDiffTypeDropDown() {
        DropDown<LinkDetailsDiffType> diffDropDown = new DropDown<>(
                Arrays.asList(LinkDetailsDiffType.values()),
                LinkDetailsDiffType::getLocalizedName,
                t -> t.getDescription()
        );

        // Indexes count LinkDetailsDiffType.values() order, so 0 is AUTO and 2 is PREVIOUS.
        diffDropDown.setSeparatorIndexes(Set.of(0, 2));
        // Matches the initial value of the diffType field, so the drop-down and the loader agree
        // at start.
        diffDropDown.setSelectedItem(LinkDetailsDiffType.DEFAULT);
        diffDropDown.setOnAction(this::onDiffTypeChanged);

        return diffDropDown;
    }

    private void onDiffTypeChanged(LinkDetailsDiffType diffType) {
        UserEventLogger.logUserClick(getDevName() + " " + diffType.getDevName());
        // The field is updated before the footer text and the reload, because both of them read
        // it.
        this.diffType = diffType;
        updateFooterText();
        reloadLinks();
    }

    private void updateFooterText() {
        // AUTO leaves the footer blank. Other types show "showing" plus the type's description.
        // PREVIOUS and REMOVED also get the remapped-URL note when URL mapping is enabled in the
        // current crawl's comparison config.
        if (diffType != LinkDetailsDiffType.AUTO) {
            String footerText = Localisation.get("crawldiff.footer.showing") + " " + diffType.getDescription();

            if (resultsContext.getCurrentCrawl().getConfig().getCrawlDiffConfig().getUrlMapping().isEnabled()
                    && (diffType == LinkDetailsDiffType.PREVIOUS || diffType == LinkDetailsDiffType.REMOVED)) {
                footerText += Localisation.get("crawldiff.footer.remapped_urls");
            }

            footerLabel.setText(footerText);
        } else {
            footerLabel.setText("");
        }
    }

    private void reloadLinks() {
        // With no selection the table is left untouched, and no load is started.
        if (selectedUrls.isEmpty()) {
            return;
        }

        // Clearing first matters because displayLinks appends to the existing items instead of
        // replacing them.
        clearTable();
        loaded.set(false);
        detailsTable.showLoading(title);

        if (diffType != LinkDetailsDiffType.AUTO) {
            // The crawl context is captured when the reload is requested, so the comparison loader
            // works against that crawl.
            final seo.spider.results.CrawlContext context = resultsContext.getCurrentCrawl();
            // The executor receives a factory for the loader. displayLinks is the loader's result
            // callback.
            executor.execute(() -> new DiffLinksLoader(context, diffType, this::displayLinks, selectedUrls, new DiffLinkProvider(context, linkSource)));
        } else {
            // The AUTO path skips the crawl context and uses the plain LinkProvider over
            // linkSource.
            executor.execute(() -> new LinksLoader(this::displayLinks, selectedUrls, new LinkProvider(linkSource)));
        }
    }

    private void exportLinks() {
        // The localised tab name is passed in three argument positions to the export dialog.
        new ExportDialog(toolbar.getScene().getWindow(), resultsContext)
                .show(storageTypeSelector.getStorageType(), getLocalizedName(), getLocalizedName(),
                        getLocalizedName(), detailsTable.getTable());
    }

    private void displayLinks(List<PageResource> links) {
        // Appends to whatever is already in the table. reloadLinks clears it beforehand.
        detailsTable.getItems().addAll(links);
        detailsTable.setPlaceholder(Localisation.get("details.placeholder.noneselected"), TextAlignment.CENTER);
        loaded.set(true);
        onLinksLoaded();

        if (links.isEmpty()) {
            showNoneFound(detailsTable);
        }

        LOGGER.info("Displaying {} links on details tab", links.size());
    }

    private static Function<PageResource, String> linkTypeFunction() {
        return (Function<PageResource, String>) pageLink -> pageLink.getLinkType().toString();
    }

    private static Function<PageResource, String> fromUrlFunction() {
        return PageResource::getFromUrl;
    }

    private static Function<PageResource, String> toUrlFunction() {
        return PageResource::getToUrl;
    }

    private static Function<PageResource, String> statusCodeFunction(Function<String, SpiderUrl> pageLookup) {
        return (Function<PageResource, String>) pageLink -> getTargetStatusCode(pageLookup, pageLink);
    }

    private static Function<PageResource, String> statusFunction(Function<String, SpiderUrl> pageLookup) {
        return (Function<PageResource, String>) pageLink -> getTargetTitle(pageLookup, pageLink);
    }

    private static Function<PageResource, String> anchorTextFunction() {
        // Reads FatLink's own anchor text. The alt text column goes through getAnchorText instead,
        // which returns alt text.
        return (Function<PageResource, String>) l -> (FatLink.from(l)).getAnchorText();
    }

    private static Function<PageResource, String> pathTypeFunction() {
        return (Function<PageResource, String>) l -> l.getPathType().getUserFacingString();
    }

    private static Function<PageResource, String> linkPathFunction() {
        return PageResource::getLinkPath;
    }

    private static Function<PageResource, String> linkPositionFunction() {
        return PageResource::getLinkPosition;
    }

    private static Function<PageResource, String> linkOriginFunction() {
        return l -> l.getLinkOrigin().getUserFacingName();
    }

    private static Function<PageResource, String> altTextFunction() {
        return (Function<PageResource, String>) pageLink -> getAnchorText(FatLink.from(pageLink));
    }

    private static Function<PageResource, String> followFunction() {
        return (Function<PageResource, String>) pageLink -> Localisation.getBoolean(pageLink.isFollow());
    }

    private static Function<PageResource, String> targetFunction() {
        return (Function<PageResource, String>) l -> (FatLink.from(l)).getTarget();
    }

    private static Function<PageResource, String> relFunction() {
        return l -> getRelAttributes((FatLink.from(l)));
    }

    /**
     * Fourteen columns in a fixed order with preset widths. The "to" URL column is marked primary.
     * Only the status code and status columns use pageLookup.
     */
    private static List<DetailsColumn<?, PageResource>> buildColumns(Function<String, SpiderUrl> pageLookup) {
        return List.of(
                DetailsColumn.builder(Localisation.get("details.table.column.header.type"), 200, linkTypeFunction()).build(),
                DetailsColumn.builder(Localisation.get("details.table.column.header.from"), 500, fromUrlFunction()).build(),
                DetailsColumn.builder(Localisation.get("details.table.column.header.to"), 500, toUrlFunction()).primary().build(),
                DetailsColumn.builder(Localisation.get("details.table.column.header.anchortext"), 300, anchorTextFunction()).build(),
                DetailsColumn.builder(Localisation.get("details.table.column.header.alttext"), 300, altTextFunction()).build(),
                DetailsColumn.builder(Localisation.get("details.table.column.header.follow"), 50, followFunction()).build(),
                DetailsColumn.builder(Localisation.get("details.table.column.header.target"), 100, targetFunction()).build(),
                DetailsColumn.builder(Localisation.get("details.table.column.header.rel"), 150, relFunction()).build(),
                DetailsColumn.builder(Localisation.get("details.table.column.header.status_code"), 100, statusCodeFunction(pageLookup)).build(),
                DetailsColumn.builder(Localisation.get("details.table.column.header.status"), 150, statusFunction(pageLookup)).build(),
                DetailsColumn.builder(Localisation.get("details.table.column.header.pathtype"), 150, pathTypeFunction()).build(),
                DetailsColumn.builder(Localisation.get("linkpath"), 500, linkPathFunction()).build(),
                DetailsColumn.builder(Localisation.get("linkposition"), 150, linkPositionFunction()).build(),
                DetailsColumn.builder(Localisation.get("linkorigin"), 150, linkOriginFunction()).build()
        );
    }

    private static List<FilterOption<PageResource>> buildTypeFilters(Predicate<LinkType> typeFilter) {
        // Builds one option for each LinkType except UNDEF that passes typeFilter. Each is
        // labelled with the type's toString and matches rows whose link type is that constant.
        final LinkedList<FilterOption<PageResource>> filters = Stream.of(LinkType.values())
                .filter(linkType -> linkType != LinkType.UNDEF)
                .filter(typeFilter)
                .map(linkType -> new FilterOption<PageResource>(linkType.toString(), p -> p.getLinkType() == linkType))
                .collect(Collectors.toCollection(LinkedList::new));

        // Puts the "all" option first so that it heads the list, ahead of the per-type options.
        filters.addFirst(new FilterOption<>(Localisation.get("link_type.filter.all"), Predicates.alwaysTrue()));

        return filters;
    }

}
