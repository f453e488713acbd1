/*
 * A details tab that lists image links for the selected URLs and previews any selected URLs that
 * are themselves images. setUrls clears the table and builds one row per image link, holding the
 * from URL, the to URL and the alt text. It also builds a separate preview list of image URLs,
 * then updates the shared static counter. The table node is wrapped with a status bar, a toolbar
 * with export and column preferences, and the preview pane. The title and column definitions are
 * static and shared by every instance.
 */
package seo.spider.ui;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Optional;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import javafx.beans.property.SimpleBooleanProperty;
import javafx.collections.ObservableList;
import javafx.scene.Node;
import javafx.scene.text.TextAlignment;

import seo.spider.config.SpiderConfig;
import seo.spider.spider.ContentTypeChecks;

import uk.co.mivotor.seospider.data.ImageLink;
import uk.co.mivotor.seospider.data.UrlRecord;
import uk.co.mivotor.seospider.messages.UiStrings;
import uk.co.mivotor.seospider.ui.details.DetailsColumn;
import uk.co.mivotor.seospider.ui.details.DetailsTable;
import uk.co.mivotor.seospider.ui.table.PreviewTableWrapper;
import uk.co.mivotor.seospider.ui.table.StatusBarTableWrapper;
import uk.co.mivotor.seospider.ui.table.ToolbarTableWrapper;
import uk.co.mivotor.utils.functional.Callback;
import uk.co.mivotor.utils.utils.StateCounter;

public class ImageInfoTab implements DetailsTab {

    /**
     * Shared by all instances and updated at the end of each setUrls.
     */
    public static final StateCounter counter = new StateCounter();

    private static final String title = UiStrings.getDetailsTabImageDetails();
    /**
     * Only the To column has default search enabled.
     */
    private static final List<DetailsColumn<ImageLinkRow, String>> columns = Arrays.asList(
            DetailsColumn.newBuilder("From", 500, ImageLinkRow::getFrom).build(),
			DetailsColumn.newBuilder("To", 500, ImageLinkRow::getTo)
                    .enableDefaultSearch()
                    .build(),
            DetailsColumn.newBuilder("Alt Text", 300, ImageLinkRow::getAltText).build()
    );

    private final ReportExporter window;
    private final ImagePreviewPane previewPane;
    private final DetailsTable<ImageLinkRow> table;
    private final ObservableList<ImageLinkRow> items;

    public ImageInfoTab(SpiderConfig config, ReportExporter window){
        this.window = window;
        previewPane = new ImagePreviewPane(config);
        table = new DetailsTable<>(new LinkContextMenuData(), title);
        table.showMessage(DetailsTable.defaultValue, TextAlignment.CENTER);
        table.setColumns(columns);
        items = table.getItems();
    }

    @Override
    public void setUrls(List<UrlRecord> urls) {
        reset();
        // This replaces the default message that reset just set, so an empty result shows the
        // no-image-info text.
        table.showMessage("No Image Info found", TextAlignment.CENTER);

        List<ImageLinkRow> imgs = new ArrayList<>();
        List<ImageLinkRow> imageLinkRows = new ArrayList<>();

        for (UrlRecord u : urls) {
            if (ContentTypeChecks.isImage(u)) {
                // An image URL previews itself, so its row has the same from and to URL and an
                // empty alt text.
                imgs.add(new ImageLinkRow(u.getEncodedUrl(), u.getEncodedUrl(), ""));
            }
            List<ImageLinkRow> imageLinks = getImageLinks(u)
                    .map(this::toImageLinkRow)
                    .collect(Collectors.toList());
            imageLinkRows.addAll(imageLinks);
        }

        // All rows are added in one addAll call after the loop, so the observable list reports one
        // change instead of one per URL.
        items.addAll(imageLinkRows);

        previewPane.onSelectionChanged(imgs);
        counter.update();
    }

    @Override
    public String getTitle() {
        return title;
    }

    @Override
    public void loadAsync(Callback asyncSetupCompleteCallback) {
        previewPane.whenLoaded(asyncSetupCompleteCallback);
    }

    @Override
    public void reset() {
        items.clear();
        table.showMessage(DetailsTable.defaultValue, TextAlignment.CENTER);
        previewPane.showNoImage();
    }

    @Override
    public Node getContent() {
        return table
                .getTableHandle()
                .decorate(StatusBarTableWrapper::new)
                .decorate(toolbar -> ToolbarTableWrapper.builder(toolbar)
                        .withExportAction(this::exportTable)
                        .withColumnPrefs(table)
                        .build())
                .decorate(preview -> new PreviewTableWrapper<>(preview, previewPane))
                .getNode();
    }

    @Override
    public Optional<Exporter> getExporter() {
        // Export is offered with a fixed true enabled property.
        return Optional.of(Exporter.ofDefault(table.getView(), new SimpleBooleanProperty(true)));
    }

    @Override
    public boolean applyFilter(final CrawlSettings settings) {
        // This tab's own data plays no part in filtering; the result comes only from the settings.
        return settings.matchesFilter();
    }

    private void exportTable() {
        window.exportNamedReport(title, title, title, table.getView());
    }

    private ImageLinkRow toImageLinkRow(final ImageLink imageLink) {
        // A missing alt text becomes an empty string, so each column always has a value.
        return new ImageLinkRow(
                imageLink.getSourceUrl(),
                imageLink.getTargetUrl(),
                imageLink.getImageAlt().orElse("")
        );
    }

    private Stream<ImageLink> getImageLinks(final UrlRecord u) {
        // If the URL is an image or has inbound image entries, images are read from the outbound
        // storage entry keyed by its encoded URL. Otherwise they come from the record's own image
        // links.
        return hasImages(u) ? u.getCrawlContext().getOutboundStorage().get(u.getEncodedUrl()).getImages().stream() : u.getImageLinks().stream();
    }

    private boolean hasImages(final UrlRecord u) {
        return ContentTypeChecks.isImage(u) || u.getCrawlContext().getInboundStorage().get(u.getEncodedUrl()).getImages().size() > 0;
    }
}
