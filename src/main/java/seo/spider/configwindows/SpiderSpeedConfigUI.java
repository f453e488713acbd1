/*
 * Builds the speed settings panel: a spinner for the maximum thread count, and a check box plus
 * spinner for limiting URL requests per second. Each control writes its value into the crawl or
 * performance config as soon as it changes, through the item and change listener methods. The rate
 * spinner is enabled only while the check box is ticked and the version is full. In the restricted
 * version every control is disabled and a notice is added on top.
 */
package seo.spider.configwindows;

import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import seo.spider.config.SpiderConfig;
import seo.spider.config.SpiderCrawlConfig;
import seo.spider.config.SpiderPerformanceConfig;
import seo.spider.ui.DpiScaler;

public class SpiderSpeedConfigUI extends JPanel implements ItemListener,
        ChangeListener {

    private static final long serialVersionUID = 1L;

	// data
	private SpiderCrawlConfig mCrawlConfig;
	private SpiderPerformanceConfig mPerformanceConfig;

	// market licence
	private boolean mFullVersion = false;

	// components
	private JSpinner mLimitSearchTotalSpinner;

	private JCheckBox mLimitRequestsPerSecondCheckBox;
	private JSpinner mLimitRequestsPerSecondSpinner;

	public SpiderSpeedConfigUI(SpiderConfig spiderConfig) {
		super(new GridLayout(0, 1));

		// get the spider configuration object
		mCrawlConfig = spiderConfig.getCrawlConfig();
		mPerformanceConfig = spiderConfig.getPerformanceConfig();

		// get the market version
		mFullVersion = spiderConfig.isFullVersion();

		add(buildPanel());

		// Must run after buildPanel, because it reads the check box and sets the spinner created
		// there. It also overrides the enabled state set at creation, so an unticked limit starts
		// disabled.
		updateSpinnerState();

		// resize for high DPI
		DpiScaler.scaleComponent(this);
	}

	private final JComponent buildPanel() {

		// Create the panels
		JPanel mainPanel = new JPanel(new GridLayout(mFullVersion ? 3 : 4, 1));

		// The grid gets one extra row for this notice, 4 rows instead of 3: notice, threads
		// spinner, check box, rate spinner.
		if (!mFullVersion) {
			JLabel restartNotice = new JLabel(
					"Note: These options are only available to licenced users.");
			mainPanel.add(restartNotice);
		}

		// The number of search threads
		addMaxThreadsControl(mainPanel);

		// rate limit checkbox
		addLimitRequestsControls(mainPanel);

		return mainPanel;
	}

	/**
	 * @param mainPanel
	 */
	private void addLimitRequestsControls(JPanel mainPanel) {

        mLimitRequestsPerSecondCheckBox = new JCheckBox("Limit URI/s");
        mLimitRequestsPerSecondCheckBox.setSelected(mPerformanceConfig.getLimitPerformance());
        mLimitRequestsPerSecondCheckBox.addItemListener(this);
        mLimitRequestsPerSecondCheckBox.setEnabled(mFullVersion);
        mainPanel.add(mLimitRequestsPerSecondCheckBox);

		// The number spinner screen
		JPanel spinnerPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));

		// Starts at the stored rate and allows 0.1 up to 10,000,000 in steps of 0.1; the double
		// arguments make the model hold doubles. The stored rate must already lie in this range,
		// or the model constructor throws.
		SpinnerNumberModel model = new SpinnerNumberModel(
                mPerformanceConfig.getUrlRequestsPerSecond(),
                0.1, 10000000, .1);
        mLimitRequestsPerSecondSpinner = new JSpinner(model);
        // Set here from the licence alone; updateSpinnerState later also requires the check box to
        // be ticked.
        mLimitRequestsPerSecondSpinner.setEnabled(mFullVersion);
        mLimitRequestsPerSecondSpinner.addChangeListener(this);
		spinnerPanel.add(new JLabel("Max URI/s  "));
		spinnerPanel.add(mLimitRequestsPerSecondSpinner);

		mainPanel.add(spinnerPanel);
	}

	/**
	 * @param mainPanel
	 */
	private void addMaxThreadsControl(JPanel mainPanel) {

		// The number spinner screen
		JPanel spinnerPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));

		// Threads range from 1 to 200 in whole steps; the stored count must lie in that range for
		// the model to accept it.
		SpinnerNumberModel model = new SpinnerNumberModel(
                mCrawlConfig.getMaxThreads(),
                1, 200, 1);
		mLimitSearchTotalSpinner = new JSpinner(model);
		mLimitSearchTotalSpinner.setEnabled(mFullVersion);
		mLimitSearchTotalSpinner.addChangeListener(this);
		spinnerPanel.add(new JLabel("Max Threads"));
		spinnerPanel.add(mLimitSearchTotalSpinner);

		mainPanel.add(spinnerPanel);
	}

	@Override
	public void itemStateChanged(ItemEvent e) {

        // Only the limit check box registers with this listener, but the source is still checked
        // before saving.
        if (e.getItemSelectable() == mLimitRequestsPerSecondCheckBox) {
            mPerformanceConfig.setLimitPerformance(mLimitRequestsPerSecondCheckBox.isSelected());
        }

		// Re-evaluated on every toggle, so ticking enables the rate spinner and unticking disables
		// it.
		updateSpinnerState();
	}

    private void updateSpinnerState() {
        // if enabled 
        boolean enabled = mLimitRequestsPerSecondCheckBox.isSelected()
                && mFullVersion;

        mLimitRequestsPerSecondSpinner.setEnabled(enabled);
    }

	@Override
	public void stateChanged(ChangeEvent e) {

		Object source = e.getSource();

		// Both spinners share this listener, so the event source decides which config field gets
		// the new value: an int thread count or a double rate.
		if (source == mLimitSearchTotalSpinner) {
			SpinnerNumberModel model = (SpinnerNumberModel) mLimitSearchTotalSpinner.getModel();
			mCrawlConfig.setMaxThreads(model.getNumber().intValue());
		} else if (source == mLimitRequestsPerSecondSpinner) {
            SpinnerNumberModel model = (SpinnerNumberModel) mLimitRequestsPerSecondSpinner.getModel();
            mPerformanceConfig.setUrlRequestsPerSecond(model.getNumber().doubleValue());
		}
	}
}
