/*
 * Builds one results tab. The top row holds the filter list, an Export button, a List/Tree view
 * selector and a regular-expression search field; the table sits in the centre and the filter
 * total at the bottom. A TableTypeStrategy, which starts as a ListTableStrategy, creates, filters,
 * reloads and busies the table, working with the search field and total label it is given. The
 * filter list and Export button report to the ActionListener passed in. Search events come back to
 * this panel's actionPerformed, which reapplies the filter and logs how long it took.
 */
package seo.spider.ui;

import info.clearthought.layout.TableLayout;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.NumberFormat;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

import org.apache.log4j.Logger;

import seo.spider.results.SpiderURLList;
import seo.spider.time.StopWatch;
import seo.spider.ui.list.ListTableStrategy;

public class SpiderURLListResultsPanel extends JPanel implements ActionListener, DisplayListener {
    
    final static Logger LOGGER = Logger.getLogger(SpiderURLListResultsPanel.class);
    /**
     * Choices in the view selector. Selection changes go to a ViewTypeListener bound to this
     * panel.
     */
    private static final String[] VIEW_TYPES = { "List", "Tree" };
    private static final long serialVersionUID = 1L;
    /**
     * The latest list and display settings handed to the strategy, replaced by createTable and
     * updateTable.
     */
    SpiderURLList mSpiderURLList;    
    final DetailsPanel mDetailsPanel;
    final ResultsUiManager mResultsUIManager;
    final SpiderControlPanel mControlPanel;
    JScrollPane mScrollPane;
    ClearableTextField mSearchText;
    JLabel mTotalLabel;
    private JButton mExportButton;
    private JComboBox mFilters;
    TableTypeStrategy mTableTypeStrategy;
    DisplaySettings mUIModeConfig;

    /**
     * The total label and search field are built first because the strategy constructor takes
     * both. The strategy must exist before createTable, which asks it for the scroll pane.
     */
    public SpiderURLListResultsPanel(SpiderURLList urlList, String[] filters, ActionListener resultsUiManager, DetailsPanel detailsPanel,
            ResultsUiManager resultsUIManager, SpiderControlPanel controlPanel, DisplaySettings uiModeConfig) {
        super(new BorderLayout());
        mSpiderURLList = urlList;
        mDetailsPanel = detailsPanel;
        mResultsUIManager = resultsUIManager;
        mControlPanel = controlPanel;
        mUIModeConfig = uiModeConfig;
        buildTotalPanel();
        add(buildFilterPanel(filters, resultsUiManager), BorderLayout.PAGE_START);
        mTableTypeStrategy = new ListTableStrategy(mSearchText, mDetailsPanel, mResultsUIManager,
                mControlPanel, mTotalLabel);
        mScrollPane = createTable(mSpiderURLList, uiModeConfig);
        add(mScrollPane, BorderLayout.CENTER);
    }

    public void setFilterSelection(String selection) {
        mFilters.setSelectedItem(selection);
    }
    
    /**
     * The filter total sits at the right of the bottom edge.
     */
    private void buildTotalPanel() {
        mTotalLabel = new JLabel();
        final JPanel flowPanel = new JPanel(new FlowLayout());
        flowPanel.add(new JLabel("Filter Total: "));
        flowPanel.add(mTotalLabel);
        final JPanel totalPanel = new JPanel(new BorderLayout());
        totalPanel.add(flowPanel, BorderLayout.LINE_END);
        add(totalPanel, BorderLayout.PAGE_END);
    }
    
    /**
     * Records the list and settings and returns a new scroll pane from the strategy. The caller
     * adds it to the panel.
     */
    final JScrollPane createTable(SpiderURLList spiderURLList, DisplaySettings uiModeConfig) {
        mSpiderURLList = spiderURLList;
        mUIModeConfig = uiModeConfig;
        return mTableTypeStrategy.createScrollPane(spiderURLList, uiModeConfig);
    }
    
    /**
     * Reuses the existing table: the new data goes to the strategy and the current filter is
     * applied again, rather than building a new scroll pane.
     */
    public void updateTable(SpiderURLList spiderURLList, DisplaySettings uiModeConfig) {
        mSpiderURLList = spiderURLList;
        mUIModeConfig = uiModeConfig;
        mTableTypeStrategy.setData(spiderURLList, uiModeConfig);
        mTableTypeStrategy.applyFilter();
    }

    /**
     * Keeps the selected position, not the selected text. If index 2 was selected it stays 2 even
     * when the new list holds a different filter there, so the new list needs at least that many
     * entries.
     */
    public void setFilterItems(String[] filters) {
        final int selectedIndex = mFilters.getSelectedIndex();
        mFilters.setModel(new DefaultComboBoxModel(filters));
        mFilters.setSelectedIndex(selectedIndex);
    }

    private final JComboBox createViewSelector() {
        final JComboBox viewSelector = new JComboBox(VIEW_TYPES);
        viewSelector.setToolTipText("Select type of table view");
        viewSelector.addActionListener(ActionListenerWrapper.wrap(new ViewTypeListener(this)));
        return viewSelector;
    }

    private final JPanel buildFilterPanel(String[] filters, ActionListener resultsUiManager) {
        
        // Nine columns: a scaled 4-pixel margin at each end, then the label, filter list, Export,
        // a filling spacer that pushes the view controls right, the View label, the view selector
        // and the search field. The three rows put the 26-pixel control row between two filling
        // rows, so it stays vertically centred. The constraints below are "column, row".
        final double[][] size = { { DpiScaler.scale(4), TableLayout.PREFERRED, TableLayout.PREFERRED, 
                TableLayout.PREFERRED, TableLayout.FILL, TableLayout.PREFERRED, TableLayout.PREFERRED, TableLayout.PREFERRED, DpiScaler.scale(4)}, 
                { TableLayout.FILL, DpiScaler.scale(26), TableLayout.FILL } };
        final TableLayout layout = new TableLayout( size );
        layout.setHGap(DpiScaler.scale(4) );
        layout.setVGap( DpiScaler.scale( 4 ) );       
        final JPanel filterPanel = new JPanel( layout );
        mFilters = new JComboBox(filters);
        // Shows up to 20 filters before the dropdown scrolls.
        mFilters.setMaximumRowCount(20);
        mFilters.addActionListener(resultsUiManager);
        mFilters.setToolTipText("Allows filtering of the table");
        mExportButton = new JButton("Export");
        mExportButton.addActionListener(resultsUiManager);
        mExportButton.setToolTipText("Export the table to csv or excel format");
        mSearchText = new ClearableTextField("Search", 20); 
        mSearchText.addSearchListener(this);
        mSearchText.setToolTipText("Enter a regular expression to filter the results");
        filterPanel.add(new JLabel("Filter:"), "1, 1");
        filterPanel.add(mFilters, "2, 1");
        filterPanel.add(mExportButton, "3, 1");
        filterPanel.add(new JLabel("View:"), "5, 1");
        filterPanel.add(createViewSelector(), "6, 1");
        filterPanel.add(mSearchText, "7, 1");
        return filterPanel;
    }
    public void reloadTable() {
        mTableTypeStrategy.reload();
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        // Row counts are formatted for the default locale, so 12345 rows logs as 12,345 in an
        // English locale. The total is read before filtering and the displayed count after.
        final String filterDescription = " search filter \"" + mSearchText.getSearchText() +
                "\" on " + NumberFormat.getInstance().format(mTableTypeStrategy.getTotalRowCount()) + " rows";
        StopWatch watch = new StopWatch();
        watch.start();
        LOGGER.info("Applying" +filterDescription);
        mTableTypeStrategy.applyFilter();
        LOGGER.info("Applied" + filterDescription + " in " + watch.stop() + ", displaying " + NumberFormat.getInstance().format(mTableTypeStrategy.getDisplayedRowCount()) + " rows");
    }

    public void setExportEnabled( boolean state ) {
        mExportButton.setEnabled(state);
    }

    @Override
    public void setTableBusy(boolean isBusy) {
        // This and the other DisplayListener methods below only forward to the strategy.
        mTableTypeStrategy.setBusy(isBusy);
    }

    @Override
    public void resetTableState() {
        mTableTypeStrategy.resetState();
    }

    @Override
    public void setUiModeConfig(DisplaySettings uiModeConfig) {
        mTableTypeStrategy.setUiModeConfig(uiModeConfig);
    }

}
