/*
 * Builds the column sets for the site structure tree table, one set per enum constant: indexable
 * and non-indexable counts, one count per non-indexable reason, six response-code buckets, or
 * eleven crawl depth columns. Each constant stores a generator, and generateColumns runs the one
 * for the chosen constant. Every column is made by createColumn, which casts the row's stats to
 * SiteStructureStats, picks a stats section, and then reads one count from it. Widths are read
 * from and written back to a shared map keyed by header text, so widths the user sets carry over
 * when a set is rebuilt.
 */
package uk.co.mivotor.ui.crawloverview;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.Function;

import javafx.beans.property.SimpleObjectProperty;
import javafx.scene.control.TreeTableColumn;
import javafx.util.Pair;

import seo.spider.results.DepthStats;
import seo.spider.results.DepthStats.Category;
import seo.spider.ui.SiteStructureItem;

import uk.co.mivotor.seospider.data.NonIndexableReason;
import uk.co.mivotor.seospider.messages.UiStrings;
import uk.co.mivotor.ui.crawloverview.ResponseCodesStats.Bucket;
import uk.co.mivotor.utils.ui.table.ComposableTableCellFactory;
import uk.co.mivotor.utils.ui.table.MouseSelectCellBehaviour;
import uk.co.mivotor.utils.ui.table.TreeTableSelectionModel;
import uk.co.mivotor.utils.utils.Translatable;

/** Utility enum for generating the columns of the site structure tree table. */
enum SiteStructureColumns implements Translatable {
    /**
     * Each constant's label is its user-facing name; the method reference produces that constant's
     * column list.
     */
    INDEXABILITY("Indexability", SiteStructureColumns::indexabilityColumns),
    NON_INDEXABILITY_STATUS("Indexability Status", SiteStructureColumns::indexabilityStatusColumns),
    RESPONSE_CODES("Response Codes", SiteStructureColumns::responseCodeColumns),
    DEPTH("Crawl Depth", SiteStructureColumns::depthColumns);

    private final String mUserFacingName;
    private final ColumnGenerator mColumnGenerator;

    SiteStructureColumns(String userFacingName, ColumnGenerator columnGenerator) {
        mUserFacingName = userFacingName;
        mColumnGenerator = columnGenerator;
    }

    @Override
    public String getLocalizedName() {
        return mUserFacingName;
    }

    /**
     * Delegate to generator function.
     */
    static List<TreeTableColumn<SiteStructureItem, ?>> generateColumns(SiteStructureColumns config,
                                                                       Map<String, Integer> columnWidths,
                                                                       TreeTableSelectionModel<SiteStructureItem> selectionPolicy) {
        return config.mColumnGenerator.generate(columnWidths, selectionPolicy);
    }

    /**
     * fieldAccessor selects a stats section from the row and valueAccessor reads a count from it;
     * the two are composed for each cell.
     */
    static <S, V> TreeTableColumn<SiteStructureItem, V> createColumn(String header,
                                                                     TreeTableSelectionModel<SiteStructureItem> selectionModel,
                                                                     Map<String, Integer> userSizes,
                                                                     int defaultWidth,
                                                                     Function<SiteStructureItem, S> fieldAccessor,
                                                                     Function<S, V> valueAccessor) {
        TreeTableColumn<SiteStructureItem, V> column = new TreeTableColumn<>(header);
        // Each call wraps a freshly computed count in a new property that is not bound to the
        // stats.
        column.setCellValueFactory(param -> {
            // param.getValue() is the TreeItem, and its getValue() is the SiteStructureItem behind
            // the row.
            SiteStructureItem item = param.getValue().getValue();
            V valueResult = valueAccessor.compose(fieldAccessor).apply(item);
            return new SimpleObjectProperty<>(valueResult);
        });
        column.setCellFactory(new ComposableTableCellFactory(List.of(new MouseSelectCellBehaviour()), selectionModel)
                .getTreeTableCellFactory());
        // A width saved under this header takes priority over defaultWidth; for example, with a
        // stored width of 120, a column whose default is 50 starts at 120.
        column.setPrefWidth(userSizes.getOrDefault(header, defaultWidth));
        // Every width change is stored, so two columns that share a header text also share a saved
        // width.
        column.widthProperty().addListener((observable, oldValue, newValue) -> {
            userSizes.put(header, newValue.intValue());
        });
        column.setSortable(false);
        return column;
    }

    private static List<TreeTableColumn<SiteStructureItem, ?>> indexabilityColumns(Map<String, Integer> columnWidths,
                                                                                   TreeTableSelectionModel<SiteStructureItem> selectionModel) {
        return List.of(createColumn(UiStrings.getOverviewPanelSiteStructureIndexable(), selectionModel, columnWidths,
                        90, item -> statsOf(item).getIndexabilityStats(), IndexabilityStats::getIndexableCount),
                createColumn(UiStrings.getOverviewPanelSiteStructureNonIndexable(), selectionModel, columnWidths,
                        100, item -> statsOf(item).getIndexabilityStats(), IndexabilityStats::getNonIndexableCount)
        );
    }

    private static List<TreeTableColumn<SiteStructureItem, ?>> indexabilityStatusColumns(Map<String, Integer> columnWidths,
                                                                                         TreeTableSelectionModel<SiteStructureItem> selectionModel) {
        // Each pair gives a reason and its default width, and the list order fixes the column
        // order.
        List<Pair<NonIndexableReason, Integer>> rows = List.of(new Pair<>(NonIndexableReason.CANONICALISED, 110),
                new Pair<>(NonIndexableReason.NO_INDEX, 70),
                new Pair<>(NonIndexableReason.BLOCKED_BY_ROBOTS, 150),
                new Pair<>(NonIndexableReason.NO_RESPONSE, 100),
                new Pair<>(NonIndexableReason.REDIRECTED, 80),
                new Pair<>(NonIndexableReason.CLIENT_ERROR, 80),
                new Pair<>(NonIndexableReason.SERVER_ERROR, 90));

        List<TreeTableColumn<SiteStructureItem, ?>> output = new ArrayList<>();
        for (Pair<NonIndexableReason, Integer> row : rows) {
            // The header is the reason's localized name, which is also this column's key in the
            // width map.
            output.add(createColumn(row.getKey().getLocalizedName(), selectionModel, columnWidths,
                    row.getValue(), item -> statsOf(item).getIndexabilityStats(),
                    indexability -> indexability.getReasonCount(row.getKey())));
        }
        return output;
    }

    private static List<TreeTableColumn<SiteStructureItem, ?>> responseCodeColumns(Map<String, Integer> columnWidths,
                                                                                   TreeTableSelectionModel<SiteStructureItem> selectionModel) {
        // Columns are ordered 2xx to 5xx first, then no response and robots blocking, not in the
        // Bucket declaration order.
        return List.of(
                bucketColumn(Bucket.SUCCESS, 50, columnWidths, selectionModel),
                bucketColumn(Bucket.REDIRECT, 50, columnWidths, selectionModel),
                bucketColumn(Bucket.CLIENT_ERROR, 50, columnWidths, selectionModel),
                bucketColumn(Bucket.SERVER_ERROR, 50, columnWidths, selectionModel),
                bucketColumn(Bucket.NO_RESPONSE, 90, columnWidths, selectionModel),
                bucketColumn(Bucket.BLOCKED_BY_ROBOTS, 130, columnWidths, selectionModel)
        );
    }

    private static TreeTableColumn<SiteStructureItem, ?> bucketColumn(Bucket bucket, int prefWidth, Map<String,
                                                                      Integer> userSizes,
                                                                      TreeTableSelectionModel<SiteStructureItem> selectionModel) {
        // The bucket's label becomes both the header and the width key.
        return createColumn(bucket.getLocalizedName(), selectionModel, userSizes, prefWidth,
                item -> statsOf(item).getResponseCodesStats(), stats -> stats.getCount(bucket));
    }

    private static List<TreeTableColumn<SiteStructureItem, ?>> depthColumns(Map<String, Integer> userSizes,
                                                                            TreeTableSelectionModel<SiteStructureItem> selectionModel) {
        // All eleven depth columns share this default width.
        int prefWidth = 50;
        return List.of(
                createColumn("0", selectionModel, userSizes, prefWidth, item -> statsOf(item).getDepthStats(), depthAt(0)),
                createColumn("1", selectionModel, userSizes, prefWidth, item -> statsOf(item).getDepthStats(), depthAt(1)),
                createColumn("2", selectionModel, userSizes, prefWidth, item -> statsOf(item).getDepthStats(), depthAt(2)),
                createColumn("3", selectionModel, userSizes, prefWidth, item -> statsOf(item).getDepthStats(), depthAt(3)),
                createColumn("4", selectionModel, userSizes, prefWidth, item -> statsOf(item).getDepthStats(), depthAt(4)),
                createColumn("5", selectionModel, userSizes, prefWidth, item -> statsOf(item).getDepthStats(), depthAt(5)),
                createColumn("6", selectionModel, userSizes, prefWidth, item -> statsOf(item).getDepthStats(), depthAt(6)),
                createColumn("7", selectionModel, userSizes, prefWidth, item -> statsOf(item).getDepthStats(), depthAt(7)),
                createColumn("8", selectionModel, userSizes, prefWidth, item -> statsOf(item).getDepthStats(), depthAt(8)),
                createColumn("9", selectionModel, userSizes, prefWidth, item -> statsOf(item).getDepthStats(), depthAt(9)),
                createColumn("10+", selectionModel, userSizes, prefWidth, item -> statsOf(item).getDepthStats(), depthAt(10))
        );
    }

    private static Function<DepthStats, Integer> depthAt(int index) {
        // Each call reads the array anew, so cells show the stats held when they were computed.
        return stats -> stats.getCounts(Category.ALL)[index];
    }

    private static SiteStructureStats statsOf(SiteStructureItem item) {
        // A row whose stats are not a SiteStructureStats fails here with a ClassCastException.
        return (SiteStructureStats) item.getStats();
    }
}
