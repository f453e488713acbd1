package seo.spider.configwindows;

import java.awt.GridLayout;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

import org.apache.log4j.Logger;

import seo.spider.config.SpiderProxyConfig;
import seo.spider.ui.DpiScaler;

/**
 * The UI panel for configuring a User proxy server. See ProxyConfig
 * 
 */
public class SpiderProxyConfigUI extends JPanel implements ItemListener,
        DocumentListener {

    private static final Logger LOG = Logger
            .getLogger(SpiderProxyConfigUI.class.getName());

    private static final long serialVersionUID = 1L;

    private SpiderProxyConfig mSpiderProxyConfig;

    private JCheckBox mEnabledCheckBox;
    private JTextField mAddressTextField;
    private JLabel mAddressLabel;
    private JTextField mPortTextField;
    private JLabel mPortLabel;

    public SpiderProxyConfigUI(SpiderProxyConfig spiderProxyConfig) {
        super(new GridLayout(3, 1));
        setPreferredSize(DpiScaler.scaleDimension(300, 130));

        mSpiderProxyConfig = spiderProxyConfig;

        // warning to restart
        add(new JLabel("<html>Please <b>Restart</b> for your change to take effect.</html>"));

        // enable / disable the proxy
        addEnabledCheckBox(this);

        // the actual address panel
        addAddressAndPortFields(this);

        // update state
        updateFieldsEnabled();
    }

    /**
     * The check box for using the proxy server.
     * 
     * @param mainPanel
     */
    private void addEnabledCheckBox(JPanel mainPanel) {

        mEnabledCheckBox = new JCheckBox("User Proxy Server");
        mEnabledCheckBox.setSelected(mSpiderProxyConfig.getProxySettings().isEnabled());
        mEnabledCheckBox.addItemListener(this);
        mainPanel.add(mEnabledCheckBox);
    }

    /**
     * The address and port fields
     * 
     * @param mainPanel
     *            - The panel to add to
     */
    private void addAddressAndPortFields(JPanel mainPanel) {

        JPanel addressPanel = new JPanel(new GridLayout(2, 2));

        mAddressLabel = new JLabel("Address");
        mAddressLabel.setToolTipText("The IP adddress or DNS name of your proxy");
        addressPanel.add(mAddressLabel);

        mAddressTextField = new JTextField(mSpiderProxyConfig.getProxySettings().getHost());
        mAddressTextField.getDocument().addDocumentListener(this);
        mAddressTextField.setToolTipText("The IP adddress or DNS name of your proxy");
        addressPanel.add(mAddressTextField);

        mPortLabel = new JLabel("Port");
        mPortLabel.setToolTipText("The port your proxy server is listening on for connections");
        addressPanel.add(mPortLabel);

        mPortTextField = new JTextField(Integer.toString(mSpiderProxyConfig
                .getProxySettings().getPort()));
        mPortTextField.getDocument().addDocumentListener(this);
        mPortTextField.setToolTipText("The port your proxy server is listening on for connections");
        addressPanel.add(mPortTextField);

        mainPanel.add(addressPanel);
    }

    /**
     * Update the state from the checkbox
     */
    @Override
    public void itemStateChanged(ItemEvent e) {
        if (e.getItemSelectable() == mEnabledCheckBox) {
            mSpiderProxyConfig.setProxyEnabled(mEnabledCheckBox.isSelected());
        }

        // update the address and port fields
        updateFieldsEnabled();
    }

    /**
     * Update the state of the address and port fields
     */
    private void updateFieldsEnabled() {

        boolean enabled = mEnabledCheckBox.isSelected();
        mAddressLabel.setEnabled(enabled);
        mAddressTextField.setEnabled(enabled);
        mPortTextField.setEnabled(enabled);
        mPortLabel.setEnabled(enabled);
    }

    /**
     * when the text changes - save the settings
     */
    @Override
    public void changedUpdate(DocumentEvent e) {
        saveProxySettings();
    }

    @Override
    public void insertUpdate(DocumentEvent e) {
        saveProxySettings();
    }

    @Override
    public void removeUpdate(DocumentEvent e) {
        saveProxySettings();
    }

    /**
     * save proxy settings to our data object
     */
    private void saveProxySettings() {

        try {
            // save both values
            mSpiderProxyConfig.setProxyAddress(mAddressTextField.getText());
            mSpiderProxyConfig
                    .setProxyPort(Integer.parseInt(mPortTextField.getText()));
        } catch (NumberFormatException nfe) {
            // handle this when the user types
            LOG.info("User did not enter a valid number, " + nfe.toString());
        }
    }
}
