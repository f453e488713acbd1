/*
 * Shows the sitemap export settings as six tabs that cannot be closed and that all edit one shared
 * SiteMapConfig. The mode, chosen by the two factory methods, reaches only the Pages and Images
 * tabs. Tabs write edits into the config as they happen, so changes are already stored before
 * confirm returns. The static helpers build the checkboxes and pane entries the tabs share.
 */
package seo.spider.configwindows.sitemap;

import java.util.Optional;
import java.util.function.Consumer;

import javafx.scene.Node;
import javafx.scene.control.ButtonType;
import javafx.scene.control.CheckBox;
import javafx.scene.control.Tab;
import javafx.scene.control.TabPane;
import javafx.scene.layout.HBox;
import javafx.scene.layout.Pane;
import javafx.stage.Window;

import seo.spider.sitemap.SiteMapConfig;

import uk.co.mivotor.utils.ui.components.ComponentFactory;
import uk.co.mivotor.utils.ui.javafx.dialogs.ConfirmDialog;

public class SiteMapConfigDialog
{
    public enum Mode
    {
        PAGES,
        IMAGES
    }

    /**
     * Built once in the constructor; confirm shows it as the dialog body.
     */
    private TabPane tabPane;
    private final String title;

    private SiteMapConfigDialog(final Mode mode, String title, final SiteMapConfig config)
    {
        this.title = title;

        this.tabPane = new TabPane();
        tabPane.setTabClosingPolicy(TabPane.TabClosingPolicy.UNAVAILABLE);
        // The order of these adds is the tab order the user sees.
        tabPane.getTabs().add(new Tab("Pages", PagesTab.create(config, mode)));
        tabPane.getTabs().add(new Tab("Last Modified", LastModifiedTab.create(config)));
        tabPane.getTabs().add(new Tab("Priority", PriorityTab.create(config)));
        tabPane.getTabs().add(new Tab("Change Frequency", ChangeFrequencyTab.create(config)));
        tabPane.getTabs().add(new Tab("Images", ImagesTab.create(config, mode)));
        tabPane.getTabs().add(new Tab("Hreflang", HreflangTab.create(config)));

        tabPane.setPrefWidth(550.0D);
    }

    public static SiteMapConfigDialog createPagesDialog(final SiteMapConfig config)
    {
        return new SiteMapConfigDialog(Mode.PAGES, "Sitemap Export Configuration", config);
    }

    public static SiteMapConfigDialog createImagesDialog(final SiteMapConfig config)
    {
        return new SiteMapConfigDialog(Mode.IMAGES, "Images Sitemap Export Configuration", config);
    }


    public Optional<ButtonType> confirm(Window window, ButtonType... buttons)
    {
        // The title fixed by the factory method heads the dialog; the button the user picks comes
        // back in the Optional.
        return ConfirmDialog.showAndWait(window, this.title, getContent(), buttons);
    }

    public static CheckBox createCheckBox(String text, boolean selected, String tooltipText, Consumer<Boolean> onAction)
    {
        CheckBox c = new CheckBox(text);
        c.setSelected(selected);
        c.setTooltip(ComponentFactory.createTooltip(tooltipText));
        // Fires on user clicks only; the setSelected call above does not trigger it.
        c.setOnAction(e -> onAction.accept(c.isSelected()));
        return c;
    }

    public static CheckBox createCheckBoxInPane(String text, boolean selected, String tooltipText, Pane pane, Consumer<Boolean> onAction)
    {
        CheckBox c = createCheckBox(text, selected, tooltipText, onAction);
        HBox check = new HBox();
        check.getChildren().add(c);
        addToPane(pane, check);
        // Returns the checkbox, not its HBox wrapper, so callers can keep a handle on it.
        return c;
    }

    public static void addToPane(Pane parent, Node child)
    {
        parent.getChildren().add(child);
    }

    private Node getContent()
    {
        return tabPane;
    }
}
