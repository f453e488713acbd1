/*
 * Builds the URL rewriting configuration as four tabs: remove parameters, regex replace, options
 * and test. The first two tabs wrap lists from the URL rewriting settings in table models shown
 * through ConfigTablePanel, with the full-version flag passed along to each panel. Whenever the
 * selected tab changes, the test tab's refresh is called.
 */
package seo.spider.configwindows;

import java.awt.GridLayout;

import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import seo.spider.config.SpiderConfig;
import seo.spider.config.SpiderURLReWritingConfig;
import seo.spider.ui.DpiScaler;

/**
 * The main URL re-writing configuration UI.
 * 
 */
public class URLRewritingConfigUI extends JPanel implements ChangeListener {

    private static final long serialVersionUID = 1L;
    /**
     * Kept as a field because stateChanged must reach the test tab after construction.
     */
    private final UrlTestUI mTestUI;

    public URLRewritingConfigUI(SpiderConfig spiderConfig) {
        super(new GridLayout(0, 1));

        SpiderURLReWritingConfig urlReWritingConfig = spiderConfig.getSettings().mUrlReWritingConfig;
        // get the market verison
        boolean fullVersion = spiderConfig.isFullVersion();

        // variations are put in tabs
        JTabbedPane tabbedPane = new JTabbedPane();
        tabbedPane.add("Remove Parameters", createRemoveParametersTab(fullVersion, urlReWritingConfig).createPanel());
        tabbedPane.add("Regex Replace", createRegexTab(fullVersion, urlReWritingConfig).createPanel());
        tabbedPane.add("Options", new OptionsConfigUI(spiderConfig).createPanel());
        mTestUI = new UrlTestUI(spiderConfig);
        tabbedPane.add("Test", mTestUI.createPanel());
        // Registered only after all tabs are added, so the selection change caused by adding the
        // first tab does not trigger a refresh during construction.
        tabbedPane.addChangeListener(this);

        add(tabbedPane);
        
        // resize for high DPI
        DpiScaler.scaleComponent(this);
    }

    ConfigTablePanel createRegexTab(boolean fullVersion, SpiderURLReWritingConfig urlReWritingConfig) {
        RegexListTableModel regexListModel = new RegexListTableModel(
                urlReWritingConfig.getRegexReplaces());
        // Both list tabs follow the same pattern, a table model over one settings list placed in a
        // ConfigTablePanel.
        return new ConfigTablePanel(fullVersion, regexListModel);
    }

    ConfigTablePanel createRemoveParametersTab(boolean fullVersion,
            SpiderURLReWritingConfig fUrlReWritingConfig) {
        // This tab shows a list of Strings
        RemoveParameterListTableModel removeParameterListModel = new RemoveParameterListTableModel(
                fUrlReWritingConfig.getRemoveParameters());
        return new ConfigTablePanel(fullVersion,
                removeParameterListModel);
    }

    @Override
    public void stateChanged(ChangeEvent e) {
        // Called on any selection change, not only when the Test tab is chosen.
        mTestUI.refresh();
    }

}
