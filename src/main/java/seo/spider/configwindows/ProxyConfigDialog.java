/*
 * Builds the Proxy window's content and shows it in a Dialog owned by the given window. The
 * SpiderProxyConfig comes from the config's system settings. The stored ProxySettings only give
 * the starting values. After that, each listener sends changes straight to the SpiderProxyConfig
 * setters, and the checkbox callback keeps the grid's disabled state matched to the proxy flag.
 */
package seo.spider.configwindows;

import javafx.geometry.Insets;
import javafx.scene.Node;
import javafx.scene.control.CheckBox;
import javafx.scene.control.Label;
import javafx.scene.control.Spinner;
import javafx.scene.control.TextField;
import javafx.scene.layout.GridPane;
import javafx.scene.layout.VBox;
import javafx.stage.Window;

import seo.spider.config.SpiderConfig;
import seo.spider.config.SpiderProxyConfig;
import seo.spider.util.ProxySettings;

import uk.co.mivotor.utils.ui.components.ComponentFactory;
import uk.co.mivotor.utils.ui.javafx.dialogs.Dialog;
import uk.co.mivotor.utils.ui.javafx.util.SpinnerUtils;

/**
 * The Proxy window: whether requests go through an HTTP proxy, and its address and port. Each
 * control writes into the stored proxy settings as it changes; the address and port are only
 * editable while the proxy is on.
 */
public class ProxyConfigDialog {

    private final SpiderProxyConfig proxyConfig;

    private ProxyConfigDialog(final SpiderConfig config) {
        this.proxyConfig = config.getSystemConfig().getProxyConfig();
    }

    public static void show(final Window owner, final SpiderConfig config) {
        Dialog.show(owner, "Proxy Configuration", new ProxyConfigDialog(config).buildContent());
    }

    private Node buildContent() {
        final ProxySettings settings = proxyConfig.getProxySettings();

        final TextField addressField = new TextField(settings.getHost() == null ? "" : settings.getHost());
        addressField.setId("configuration_proxy_address");
        addressField.setPromptText("e.g. 127.0.0.1");
        addressField.textProperty().addListener((observable, oldValue, newValue) -> proxyConfig.setProxyAddress(newValue.trim()));

        // The bounds 1 to 65535 cover every TCP port number, with a step of 1. The listener only
        // fires when the value changes, so leaving the spinner untouched writes nothing.
        final Spinner<Integer> portSpinner = new Spinner<>(1, 65535, settings.getPort(), 1);
        portSpinner.setId("configuration_proxy_port");
        SpinnerUtils.makeIntegerEditable(portSpinner);
        portSpinner.valueProperty().addListener((observable, oldValue, newValue) -> proxyConfig.setProxyPort(newValue));

        final GridPane grid = new GridPane();
        grid.setHgap(10);
        grid.setVgap(10);
        grid.addRow(0, new Label("Address"), addressField);
        grid.addRow(1, new Label("Port"), portSpinner);
        // The grid starts in the same state as the checkbox, so a disabled proxy opens with its
        // address and port greyed out.
        grid.setDisable(!settings.isEnabled());

        // The callback both saves the flag and toggles the grid. It captures the grid, so the grid
        // must be built before this line.
        final CheckBox enabled = ComponentFactory.createCheckbox("Use Proxy Server", settings.isEnabled(), selected -> {
            proxyConfig.setProxyEnabled(selected);
            grid.setDisable(!selected);
        });
        enabled.setId("configuration_proxy_enabled");

        final VBox content = new VBox(10, enabled, grid);
        content.setPadding(new Insets(10));
        return content;
    }
}
