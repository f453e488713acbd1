/*
 * Shows a side-by-side text comparison of the two URLs in a duplicate-content pair, inside a
 * preview pane that keeps a fixed "Content" toolbar on top. Selection changes decide whether the
 * centre holds the comparison or a text placeholder. The single chosen pair is kept in selected so
 * that a later theme change can rebuild the comparison with the new theme. Both sides share one
 * diff renderer built from the results manager and differ only in which side they draw.
 */
package seo.spider.ui.duplicatecontent;

import java.util.Collections;
import java.util.List;

import javafx.geometry.Insets;
import javafx.scene.Node;
import javafx.scene.control.Label;
import javafx.scene.control.SplitPane;
import javafx.scene.control.ToolBar;
import javafx.scene.control.Tooltip;
import javafx.scene.layout.BorderPane;
import javafx.scene.layout.BorderWidths;
import javafx.scene.layout.HBox;
import javafx.scene.layout.Priority;
import javafx.scene.layout.StackPane;
import javafx.scene.layout.VBox;
import javafx.scene.paint.Color;
import javafx.scene.text.TextAlignment;
import javafx.scene.text.TextFlow;

import seo.spider.results.ResultsManager;
import seo.spider.ui.TabListener;

import uk.co.mivotor.seospider.ui.table.PreviewProvider;
import uk.co.mivotor.utils.ui.components.ComponentFactory;
import uk.co.mivotor.utils.ui.javafx.util.PlaceholderUtils;
import uk.co.mivotor.utils.ui.javafx.util.StyleUtils;
import uk.co.mivotor.utils.ui.javafx.util.TextFlowUtils;
import uk.co.mivotor.utils.ui.theme.SpiderThemeOption;

public class DuplicateContentPanel implements TabListener, PreviewProvider<DuplicateContentDetailsInfo> {

    private final ResultsManager results;

    private final BorderPane pane;

    private SpiderThemeOption theme;

    /**
     * Non-null only while exactly one pair is selected and its comparison was built, and
     * onThemeChanged rebuilds only in that case.
     */
    private DuplicateContentDetailsInfo selected = null;

    /**
     * The centre stays empty until the first selection change or clear call.
     */
    DuplicateContentPanel(ResultsManager results) {
        this.results = results;
        this.pane = new BorderPane();
        pane.setTop(createToolBar());
    }

    @Override
    public void onSelectionChanged(List<DuplicateContentDetailsInfo> selectedUrls) {
        // One pair shows the comparison, while several or none clear selected and show a
        // placeholder, so the empty list that clear passes reads "No Duplicate Details URL
        // selected".
        if (selectedUrls.size() == 1) {
            selected = selectedUrls.get(0);
            showDetails();
        } else if (selectedUrls.size() > 1) {
            selected = null;
            showPlaceholder("Multiple URLs selected");
        } else {
            selected = null;
            showPlaceholder("No Duplicate Details URL selected");
        }
    }

    private void showDetails() {
        String url1 = selected.getUrl1();
        String url2 = selected.getUrl2();
        try {
            // A single renderer is passed to both panes so that the two sides come from the same
            // comparison, and the boolean picks left or right.
            TextDiffRenderer diffRenderer = new TextDiffRenderer(results, url1, url2);
            Node pane1 = createUrlPane(url1, diffRenderer, true);
            Node pane2 = createUrlPane(url2, diffRenderer, false);
            SplitPane splitPane = new SplitPane(pane1, pane2);
            splitPane.setStyle("-fx-background-insets: 0; -fx-padding: 0;");
            pane.setCenter(splitPane);
        } catch (RuntimeException ex) {
            selected = null;
            showPlaceholder("Unable to display");
        }
    }

    public void clear() {
        onSelectionChanged(Collections.emptyList());
    }

    @Override
    public Node getPreviewNode() {
        return pane;
    }

    @Override
    public int getPreviewWidth() {
        return 45;
    }

    @Override
    public void onThemeChanged(SpiderThemeOption theme) {
        // The theme is stored before rebuilding because createUrlPane reads the field, and until
        // the first call it is null.
        this.theme = theme;
        if (selected != null) {
            showDetails();
        }
    }

    private static Node createToolBar() {
        Label label = new Label("Content");
        ToolBar toolBar = new ToolBar(label);
        toolBar.setMinHeight(25.0);
        return toolBar;
    }

    private Node createUrlPane(String urlStr, DiffHtmlRenderer diffHtmlRenderer, boolean isLeft) {
        WebDiffView webDiffView = new WebDiffView(diffHtmlRenderer, isLeft, theme);
        Node node = webDiffView.getNode();
        VBox.setVgrow(node, Priority.ALWAYS);
        Node header = createUrlHeader(urlStr);
        VBox vBox = new VBox(header, node);
        // The stylesheet is attached to each side's box, so it applies to both the header and the
        // diff view.
        vBox.getStylesheets().add(DuplicateContentPanel.class.getResource("/css/DuplicateContentTextArea.css").toExternalForm());
        return vBox;
    }

    private void showPlaceholder(String text) {
        StackPane placeholder = new StackPane(PlaceholderUtils.createTextPlaceholder(text, TextAlignment.CENTER));
        StyleUtils.setBackground(placeholder, Color.WHITE);
        pane.setCenter(placeholder);
    }

    private static Node createUrlHeader(String urlStr) {
        // The URL serves as both the link target and the link text, and the tooltip below carries
        // the same full URL.
        TextFlow textFlow = TextFlowUtils.createFromHtml(String.format("<a href='%s'>%s</a>", urlStr, urlStr));
        HBox hBox = new HBox(textFlow);
        hBox.setFillHeight(true);
        hBox.setPadding(new Insets(2.0, 5.0, 2.0, 5.0));
        StyleUtils.addBorder(hBox, new BorderWidths(0.0, 0.0, 1.0, 0.0));
        Tooltip.install(hBox, ComponentFactory.createTooltip(urlStr));
        return hBox;
    }
}
