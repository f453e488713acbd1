/*
 * Shows the licensed Near Duplicates dialog with three controls bound to the DuplicateConfig of
 * the given SpiderConfig: an only-indexable checkbox, an enable checkbox and a similarity
 * threshold spinner. Each control writes its value through a config setter when it changes. The
 * spinner row's disabled state is bound to the enable checkbox, so it follows each tick.
 */
package seo.spider.configwindows;

import java.util.List;

import javafx.scene.Node;
import javafx.scene.control.CheckBox;
import javafx.scene.layout.Pane;
import javafx.stage.Window;

import seo.spider.config.SpiderConfig;
import seo.spider.ui.UIStateCoordinator;

import uk.co.mivotor.seospider.messages.UiStrings;
import uk.co.mivotor.utils.ui.javafx.dialogs.Dialog;

public class NearDuplicatesDialog extends LicensedConfigPanel {
    private final SpiderConfig config;

    public NearDuplicatesDialog(SpiderConfig config, UIStateCoordinator stateCoordinator) {
        super(config.isFullVersion(), stateCoordinator);
        this.config = config;
    }

    public static void show(Window window, SpiderConfig config, UIStateCoordinator stateCoordinator) {
        NearDuplicatesDialog content = new NearDuplicatesDialog(config, stateCoordinator);
        Dialog.show(window, UiStrings.getConfigurationContentDuplicatesName(), content.createContent());
    }

    private Node createContent() {
        Pane licenceBanner = createLicenceBanner();
        // addAll copies the nodes from the immutable List.of result into the banner pane's own
        // child list.
        licenceBanner.getChildren().addAll(createItems());
        return licenceBanner;
    }

    private List<Node> createItems() {
        CheckBox enableCheckbox = createEnableCheckbox();
        Pane thresholdSliderRow = createThresholdSlider();
        // A binding, unlike a one-off set, keeps the row disabled whenever near-duplicate checking
        // is off, both when the dialog opens and after each toggle.
        thresholdSliderRow.disableProperty().bind(enableCheckbox.selectedProperty().not());


        // List order is display order: the only-indexable box first, then the enable box, then the
        // threshold row it controls.
        return List.of(
            createCompareCheckbox(),
            enableCheckbox,
            thresholdSliderRow
        );
    }

    private CheckBox createEnableCheckbox() {
        return createCheckBox(
            UiStrings.getConfigurationSpiderContentNearDuplicateChecking(),
            UiStrings.getConfigurationSpiderContentNearDuplicateCheckingTooltip(),
            config.getDuplicateConfig().isNearDuplicateChecking(),
            config.getDuplicateConfig()::setNearDuplicateChecking
        );
    }

    private Pane createThresholdSlider() {
        String nearDuplicateTooltip =
            "This option provides the ability to set the percentage \n" +
                "threshold for determining near duplicate content. \n" ;
        // The spinner accepts whole percentages from 20 to 100 inclusive. Each step is written to
        // setNearDuplicateThreshold immediately.
        return createSpinnerRow(
            "Near Duplicate Similarity Threshold (%)",
            config.getDuplicateConfig().getNearDuplicateThreshold(),
            20, 100, false,
            nearDuplicateTooltip,
            (o, oldVal, newVal) -> config.getDuplicateConfig().setNearDuplicateThreshold(newVal)
        );
    }

    /**
     * Binds whether only indexable URLs are compared when finding duplicates. It sits outside the
     * enable binding, so it stays editable while checking is off.
     */
    private CheckBox createCompareCheckbox() {
        return createCheckBox(
            UiStrings.getConfigurationSpiderContentOnlyIndexableForDuplicates(),
            UiStrings.getConfigurationSpiderContentOnlyIndexableForDuplicatesTooltip(),
            config.getDuplicateConfig().isOnlyIndexableForDuplicates(),
            config.getDuplicateConfig()::setOnlyIndexableForDuplicates
        );
    }
}
