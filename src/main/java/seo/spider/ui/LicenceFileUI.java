/*
 * A panel for entering a licence username and key. The constructor loads the saved credentials
 * from a LicenceFile, validates them and shows their status. Each later edit to either field
 * writes both values back through updateLicence. On success the credentials are validated again
 * and the status is refreshed; on failure a warning is logged and an error dialog shows the
 * support link and the error text. A restart notice is shown whenever the licence's active state
 * differs from fullVersionEnabled.
 */
package seo.spider.ui;

import java.awt.Component;
import java.awt.GridLayout;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

import org.apache.log4j.Logger;

import seo.spider.urls.ApplicationLinks;
import seo.spider.licence.LicenceCredentials;
import seo.spider.licence.LicenceFile;
import seo.spider.licence.LicenceInfo;
import seo.spider.licence.LicenceUpdateResult;
import seo.spider.licence.LicenceValidator;

public class LicenceFileUI extends JPanel implements DocumentListener {

    private static final Logger logger = Logger.getLogger(LicenceFileUI.class.getName());
    /**
     * Rendered inside an HtmlPane, so clicking "here" opens the troubleshooting URL.
     */
    private static final String invalidKeyMessage = "Licence key invalid, click " + "<a href='" + ApplicationLinks.getLicenceKeyInvalidHelpUrl() + "'>here</a> " + "to troubleshoot.";
    private static final long serialVersionUID = 1L;
    private final Component mParentComponent;
    /**
     * Compared with LicenceInfo.isActive to decide whether to show the restart notice.
     */
    private final boolean mFullVersionEnabled;
    private final LicenceFile mLicenceFile;
    private final LicenceValidator mLicenceFileValidator;
    private final JTextField mUsername;
    private final JTextField mLicenceKey;
    private final HtmlPane mKeyStatus;
    private final JLabel mRebootLabel;

    public LicenceFileUI(Component parentComponent, final boolean fullVersionEnabled) {
        // There are six rows, in the order they are added: username label, username field, key
        // label, key field, status pane and restart label.
        super(new GridLayout(6, 1));
        setPreferredSize(DpiScaler.scale(350, 180));

        mParentComponent = parentComponent;
        mFullVersionEnabled = fullVersionEnabled;
        mLicenceFile = new LicenceFile();
        mLicenceFileValidator = new LicenceValidator();

        final LicenceCredentials licenceCredentials = mLicenceFile.getCredentials();

        add(new JLabel("Username"));
        mUsername = new JTextField();
        // The text is set before the listener is added, so loading the saved values does not
        // trigger a save.
        mUsername.setText(licenceCredentials.getUsername());
        mUsername.getDocument().addDocumentListener(this);
        add(mUsername);

        add(new JLabel("Licence Key"));
        mLicenceKey = new JTextField();
        mLicenceKey.setText(licenceCredentials.getLicenceKey());
        mLicenceKey.getDocument().addDocumentListener(this);
        add(mLicenceKey);

        mKeyStatus = new HtmlPane("", this);
        add(mKeyStatus);
        
        mRebootLabel = new JLabel("");
        add(mRebootLabel);

        final LicenceInfo licenceInfo = mLicenceFileValidator.validate(licenceCredentials);

        showStatus(licenceInfo);
    }

    /**
     * All three document events save, so each keystroke, paste or deletion rewrites the licence
     * file and validates it again.
     */
    public void changedUpdate(DocumentEvent e) {
        saveLicence();
    }

    public void insertUpdate(DocumentEvent e) {
        saveLicence();
    }

    public void removeUpdate(DocumentEvent e) {
        saveLicence();
    }

    private final void saveLicence() {
        // Both fields are read on every save, so editing one field also writes the other,
        // unchanged, value.
        final LicenceCredentials credentials = new LicenceCredentials(mUsername.getText(), mLicenceKey.getText());

        final LicenceUpdateResult licenceUpdateResult = mLicenceFile.updateLicence(credentials);
        if (licenceUpdateResult.isSuccess()) {
            final LicenceInfo licenceInfo = mLicenceFileValidator.validate(credentials);
            showStatus(licenceInfo);
        } else {
            logger.warn("Failed to update licence file " + licenceUpdateResult);

            final StringBuilder errorMessage = new StringBuilder();
            errorMessage.append("There was an error updating the licence file. <br><br>");
            errorMessage.append("Please see our <a href='");
            errorMessage.append(ApplicationLinks.getSupportUrl());
            errorMessage.append("'>support page</a> for common causes to this.<br><br>");
            errorMessage.append("The error encontered was:<br><br> ");
            errorMessage.append(licenceUpdateResult.getErrorMessage());

            // The dialog body is an HtmlPane so the support link can be clicked; it takes its
            // background from mParentComponent.
            final HtmlPane supportLink = new HtmlPane(errorMessage.toString(), mParentComponent);
            JOptionPane.showMessageDialog(mParentComponent, supportLink, "Unable to update Licence File", JOptionPane.ERROR_MESSAGE);
        }
    }

    private final void showStatus(final LicenceInfo licenceInfo) {

        if (!licenceInfo.isKeyValid()) {
            mKeyStatus.setText(invalidKeyMessage);
        } else {
            // getExpiryTime is treated as seconds and multiplied by 1000 to give Date
            // milliseconds. For example, 86400 formats as "2 Jan 1970 GMT".
            Date expiryDate = new Date(licenceInfo.getExpiryTime() * 1000L);
            SimpleDateFormat sdf = new SimpleDateFormat("d MMM yyyy z");
            sdf.setTimeZone(TimeZone.getTimeZone("GMT"));

            String formattedExpiryDate = sdf.format(expiryDate);

            if (licenceInfo.isActive()) {
                mKeyStatus.setText("Licence key valid, expires " + formattedExpiryDate);
            } else {
                mKeyStatus.setText("Licence key expired " + formattedExpiryDate);
            }

        }
        
        // Example: with fullVersionEnabled false and an active licence, the notice appears. Once
        // the two values agree, the label is cleared.
        if(mFullVersionEnabled != licenceInfo.isActive()) {
            mRebootLabel.setText("<html>Please <b>Restart</b> for your change to take effect.</html>");
        } else {
            mRebootLabel.setText("");
        }
    }
}
