/*
 * Builds a panel with help text and a text area holding the internal-URL regex list, one pattern
 * per line, and copies the whole text back into the internal URL config on every edit. The config
 * object is taken from the SpiderConfig once at construction, and the text area's document
 * listener writes to it. The text area is editable only in the full version, and unlicensed users
 * also see a notice above it.
 */
package seo.spider.configwindows;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridLayout;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.ScrollPaneConstants;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

import seo.spider.config.SpiderConfig;
import seo.spider.config.SpiderInternalURLConfig;
import seo.spider.urls.ApplicationLinks;
import seo.spider.ui.DpiScaler;
import seo.spider.ui.HtmlPane;

public class SpiderInternalURLConfigUI extends JPanel implements DocumentListener {

	private static final long serialVersionUID = 1L;

	// The Help HTML
    private static final String HELP_TEXT = "List of regular expressions for URLs to spider.<br/>"
            + "One per line.<br/>"
            + "See more in our <a href='" + ApplicationLinks.getIncludeHelpUrl() + "'>" + "User Guide" + "</a>. "
            + "<br />"
            + "e.g: http://www.example.com/include-folder/.*<br/><br/>";

    // data
    private SpiderInternalURLConfig mSpiderConfig;

    // components
    private JTextArea mInternalRegexList;

    // market licence
    private boolean mFullVersion = false;

    public SpiderInternalURLConfigUI(SpiderConfig spiderConfig) {
        // A single-column grid, so the one built panel fills the whole area.
        super(new GridLayout(0, 1));

        // get the spider configuration object
        mSpiderConfig = spiderConfig.getInternalUrlConfig();

        // get the market verison
        mFullVersion = spiderConfig.isFullVersion();

        add(buildPanel());
    }

    private final JComponent buildPanel() {

        JPanel mainPanel = new JPanel(new BorderLayout());

        // The help and regex list panel
        JPanel centerPanel = new JPanel(new BorderLayout());

        // Add the HTML
        HtmlPane helpText = new HtmlPane(HELP_TEXT, this);
        centerPanel.add(helpText, BorderLayout.PAGE_START);

        // Create the text area
        mInternalRegexList = new JTextArea(mSpiderConfig.getRawInternalString());
        // The listener is attached after the initial text is set, so loading the stored string
        // does not write it straight back to the config.
        mInternalRegexList.getDocument().addDocumentListener(this);
        mInternalRegexList.setAutoscrolls(true);
        // Disabled in the restricted version, so the stored patterns can be seen but not changed.
        mInternalRegexList.setEnabled(mFullVersion);

        // Wrap it in a scrollpane
        JScrollPane scrollPane = new JScrollPane(mInternalRegexList);
        scrollPane
                .setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS);
        // The same DPI-scaled size, 300 by 200 before scaling, serves as both maximum and
        // preferred size.
        Dimension size = DpiScaler.scaleDimension(300, 200);
        scrollPane.setMaximumSize(size);
        scrollPane.setPreferredSize(size);

        centerPanel.add(scrollPane, BorderLayout.CENTER);

        // disclaim
        if (!mFullVersion) {
            // Shown above the help and list only when this is not the full version.
            JLabel restartNotice = new JLabel(
                    "Note: These options are only available to licenced users.");
            mainPanel.add(restartNotice, BorderLayout.PAGE_START);
        }

        mainPanel.add(centerPanel, BorderLayout.CENTER);

        return mainPanel;
    }

    /**
     * Update the working data in the internal URL config
     */
    @Override
    public void changedUpdate(DocumentEvent arg0) {
        // Each of the three document callbacks saves the full text rather than the changed part,
        // so the config holds exactly what the area shows.
        mSpiderConfig.setRawInternalString(mInternalRegexList.getText());

    }

    @Override
    public void insertUpdate(DocumentEvent arg0) {
        mSpiderConfig.setRawInternalString(mInternalRegexList.getText());
    }

    @Override
    public void removeUpdate(DocumentEvent arg0) {
        mSpiderConfig.setRawInternalString(mInternalRegexList.getText());
    }

}
