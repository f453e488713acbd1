/*
 * Shows a table of links for the selected URLs in a details tab. setUrls clears the table and
 * shows a spinner. It then hands a LinkLoadTask to a cancellable executor, which gathers links
 * from the link source and returns them through displayLinks on the JavaFX thread. The loaded
 * property is false while a load runs and true once links are shown; the exporter is given this
 * property. Subclasses supply the empty-result message and a hook that runs after each display.
 */
package seo.spider.ui;

import java.util.LinkedList;
import java.util.List;
import java.util.Optional;
import java.util.function.Function;
import java.util.function.Predicate;
import java.util.function.UnaryOperator;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import javafx.beans.property.BooleanProperty;
import javafx.beans.property.SimpleBooleanProperty;
import javafx.collections.ObservableList;
import javafx.scene.Node;
import javafx.scene.text.TextAlignment;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import uk.co.mivotor.seospider.data.FatLink;
import uk.co.mivotor.seospider.data.Link;
import uk.co.mivotor.seospider.data.LinkType;
import uk.co.mivotor.seospider.data.UrlRecord;
import uk.co.mivotor.seospider.messages.UiStrings;
import uk.co.mivotor.seospider.ui.details.DetailsColumn;
import uk.co.mivotor.seospider.ui.details.DetailsTable;
import uk.co.mivotor.seospider.ui.table.FilterOption;
import uk.co.mivotor.seospider.ui.table.StatusBarTableWrapper;
import uk.co.mivotor.seospider.ui.table.TableWrapper;
import uk.co.mivotor.seospider.ui.table.ToolbarTableWrapper;
import uk.co.mivotor.utils.functional.Callback;
import uk.co.mivotor.utils.utils.CancellableExecutor;

public abstract class LinkDetailsTab implements DetailsTab {
    private final static Logger logger = LogManager.getLogger(LinkDetailsTab.class);

    private final Function<UrlRecord, List<Link>> linkSource;
    private final String tabTitle;
    private final DetailsTable<Link> table;
    private final ObservableList<Link> items;
    /**
     * Set to false at the start of setUrls and to true in displayLinks; it is passed to the
     * exporter along with the table view.
     */
    private final BooleanProperty loaded = new SimpleBooleanProperty();
    private final CancellableExecutor executor;
    private final String name;
    /**
     * Limits which link types get a filter option in the toolbar; it does not remove rows from the
     * table.
     */
    private final Predicate<LinkType> linkTypeFilter;
    private final ReportExporter owner;

    public LinkDetailsTab(String name, Function<UrlRecord, List<Link>> linkFinder,
            String tabTitle, ReportExporter owner) {
        // Defaults the type filter to accept every type, so every link type except UNDEF gets a
        // filter option.
        this(name, x -> true, linkFinder, tabTitle, owner);
    }

    public LinkDetailsTab(String name, Predicate<LinkType> typeFilter, Function<UrlRecord, List<Link>> linkFinder,
            String tabTitle, ReportExporter owner) {
        this.executor = new CancellableExecutor(name);
        this.name = name;
        this.linkTypeFilter = typeFilter;
        this.owner = owner;
        // The default message is shown before any data arrives, then the columns are set, and the
        // items list is taken from the table so later clears and adds affect what it shows.
        this.table = new DetailsTable<>(new UrlContextMenuData(), name);
        this.table.showMessage(DetailsTable.defaultValue, TextAlignment.CENTER);
        this.table.setColumns(createColumns());
        this.items = table.getItems();
        this.linkSource = linkFinder;
        this.tabTitle = tabTitle;
    }

    @Override
    public final String getTitle() {
        return name;
    }

    @Override
    public final void setUrls(List<UrlRecord> list) {
        // The old rows are cleared and loaded is reset before the spinner appears, so an export
        // during loading sees no stale data.
        this.reset();
        loaded.set(false);
        table.showSpinner(tabTitle);
        // Details data is loaded on a background thread
        executor.execute(() -> new LinkLoadTask(this, this::displayLinks, list, linkSource));
    }

    @Override
    public void loadAsync(Callback callback) {
        // Passes the callback to the executor's flush.
        executor.flush(callback);
    }

    @Override
    public final void reset() {
        items.clear();
        table.showMessage(DetailsTable.defaultValue, TextAlignment.CENTER);
    }

    @Override
    public Node getContent() {
        // The status bar wraps the table first, and the toolbar wraps that result, so the toolbar
        // sits on the outside.
        return table.getTableHandle()
                .decorate((UnaryOperator<TableWrapper<Link>>) StatusBarTableWrapper::new)
                .decorate((UnaryOperator<TableWrapper<Link>>) handle -> ToolbarTableWrapper.<Link>builder(handle)
                        .withExportAction(this::exportLinks)
                        .withColumnPrefs(table)
                        .withFilters(buildLinkTypeItems(linkTypeFilter), table::setFilter)
                        .build())
                .getNode();
    }

    @Override
    public Optional<Exporter> getExporter() {
        return Optional.of(Exporter.ofDefault(table.getView(), loaded));
    }

    @Override
    public boolean applyFilter(final CrawlSettings crawlSettings) {
        // The tab is shown only when the crawl settings say link details are shown.
        return crawlSettings.showsLinkDetails();
    }

    protected abstract void showNoneFound(DetailsTable<Link> table);

    protected abstract void onLinksDisplayed();

    private void exportLinks() {
        // The tab name is passed as all three name arguments of the export.
        owner.exportNamedReport(name, name, name, table.getView());
    }

    private void displayLinks(List<Link> list) {
        // Rows are added before loaded is set and before the hook runs, so both see the full list.
        table.getItems().addAll(list);
        table.showMessage(DetailsTable.defaultValue, TextAlignment.CENTER);
        loaded.set(true);
        onLinksDisplayed();
        // An empty result replaces the default message with the subclass's none-found display,
        // because this runs after showMessage.
        if (list.isEmpty()) {
            showNoneFound(table);
        }
        logger.info("Displaying {} links on details tab", list.size());
    }

    private static Function<Link, String> getAddressText() {
        // Gives the Type column's text, which is the link's type as a string.
        return link -> link.getType().toString();
    }

    private static Function<Link, String> getUrlText() {
        // Gives the From column's text, the link's source URL.
        return link -> FatLink.from(link).getSourceUrl();
    }

    private static Function<Link, String> getTitleText() {
        // Gives the To column's text, the link's target URL.
        return link -> FatLink.from(link).getTargetUrl();
    }

    private static Function<Link, String> getLinkTypeText() {
        // Gives the Anchor Text column's text.
        return link -> FatLink.from(link).getAnchorText();
    }

    private static Function<Link, String> getUserFacingText() {
        // Gives the Path Type column's text, the path type's user-facing string.
        return link -> link.getPathType().getUserFacingString();
    }

    private static Function<Link, String> getDestinationText() {
        // Gives the Link Path column's text, the element path.
        return link -> FatLink.from(link).getElementPath();
    }

    private static Function<Link, String> getAnchorText() {
        // Gives the Link Position column's text, taken from Link::getPath.
        return Link::getPath;
    }

    private static Function<Link, String> getAltText() {
        // An absent alt text shows as an empty string.
        return link -> FatLink.from(link).getAltText().orElse("");
    }

    private static Function<Link, String> getRawText() {
        // Gives the Follow column's text, the follow flag turned into its UI boolean string.
        return link -> UiStrings.getBooleanString(link.isFollow());
    }

    private static Function<Link, String> getRelText() {
        // Gives the Target column's text.
        return link -> FatLink.from(link).getTarget();
    }

    private static Function<Link, String> getRelAttributesText() {
        return link -> {
            FatLink fatLink = FatLink.from(link);
            StringBuilder builder = new StringBuilder();
            // Attributes are listed in enum order, and only those that apply to the link are
            // included.
            for (FatLink.RelAttribute attribute : FatLink.RelAttribute.values()) {
                if (attribute.appliesTo(fatLink)) {
                    // A space is added only between entries. For example, two applying attributes
                    // give "a b", and none gives an empty string.
                    if (builder.length() != 0) {
                        builder.append(" ");
                    }
                    builder.append(attribute.getValue());
                }
            }
            return builder.toString();
        };
    }

    private static List<DetailsColumn<Link, String>> createColumns() {
        // The columns are built in display order with fixed widths: Type 200, From 500, To 500,
        // Anchor Text 300, Alt Text 300, Follow 50, Target 100, Rel 150, Path Type 150, Link Path
        // 500, Position 150. Only From and To have sorting enabled.
        return List.of(
                DetailsColumn
                        .newBuilder(UiStrings.getDetailsTableColumnHeaderType(), 200, getAddressText())
                        .build(),
                DetailsColumn
                        .newBuilder(UiStrings.getDetailsTableColumnHeaderFrom(), 500, getUrlText())
                        .enableSort()
                        .build(),
                DetailsColumn
                        .newBuilder(UiStrings.getDetailsTableColumnHeaderTo(), 500, getTitleText())
                        .enableSort()
                        .build(),
                DetailsColumn
                        .newBuilder(UiStrings.getDetailsTableColumnHeaderAnchorText(), 300, getLinkTypeText())
                        .build(),
                DetailsColumn
                        .newBuilder(UiStrings.getDetailsTableColumnHeaderAltText(), 300, getAltText())
                        .build(),
                DetailsColumn
                        .newBuilder(UiStrings.getDetailsTableColumnHeaderFollow(), 50, getRawText())
                        .build(),
                DetailsColumn
                        .newBuilder(UiStrings.getDetailsTableColumnHeaderTarget(), 100, getRelText())
                        .build(),
                DetailsColumn
                        .newBuilder(UiStrings.getDetailsTableColumnHeaderRel(), 150, getRelAttributesText())
                        .build(),
                DetailsColumn
                        .newBuilder(UiStrings.getDetailsTableColumnHeaderPathType(), 150, getUserFacingText())
                        .build(),
                DetailsColumn.newBuilder(UiStrings.getLinkPath(), 500, getDestinationText()).build(),
                DetailsColumn.newBuilder(UiStrings.getLinkPosition(), 150, getAnchorText()).build()
        );
    }

    private static List<FilterOption<Link>> buildLinkTypeItems(Predicate<LinkType> predicate) {
        // UNDEF never gets an option, whatever the predicate says. Each remaining type that passes
        // the predicate gets an option matching links of exactly that type.
        LinkedList<FilterOption<Link>> items =
                Stream.of(LinkType.values())
                        .filter(type -> type != LinkType.UNDEF)
                        .filter(predicate)
                        .map(type -> new FilterOption<Link>(type.toString(), link -> link.getType() == type))
                        .collect(Collectors.toCollection(LinkedList::new));
        // The catch-all option is placed at the front, so it is first in the filter list.
        items.addFirst(FilterOption.all());
        return items;
    }
}
