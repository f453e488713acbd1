/*
 * Builds a Swing panel of tabs whose check boxes and spinners edit three config objects taken from
 * the SpiderConfig given to the constructor: crawl settings, filter watermark thresholds and
 * internal URL settings. Each control starts from its config value, and this panel is registered
 * as its item or change listener. itemStateChanged and stateChanged find the control that fired by
 * reference and pass its new value straight to the matching setter. A licence flag, read once,
 * decides whether any control starts enabled, and updateEnabledStates also ties the five limit
 * spinners to their check boxes. The constructor must build every tab before updateEnabledStates
 * runs, because that method reads the limit controls.
 */
package seo.spider.configwindows;

import java.awt.Container;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.ItemSelectable;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.JTabbedPane;
import javax.swing.SpinnerModel;
import javax.swing.SpinnerNumberModel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import seo.spider.config.SpiderConfig;
import seo.spider.config.SpiderCrawlConfig;
import seo.spider.config.SpiderFilterWatermarkConfig;
import seo.spider.config.SpiderInternalURLConfig;
import seo.spider.ui.DisplaySettings;

/**
 * Tabbed panel for editing the spider's crawl, limit and preference settings.
 */
public class SpiderConfigUI
   extends JPanel
   implements ItemListener, ChangeListener
  {
  private static final long serialVersionUID = 1L;

  /**
   * These three objects are fetched once in the constructor and then written by the two listener
   * methods on each user edit. Crawl settings come from check boxes and spinners, internal URL
   * settings only from the two subdomain and start-folder boxes, and watermark thresholds only
   * from Preferences spinners.
   */
  private SpiderCrawlConfig 		  mCrawlConfig;
  private SpiderFilterWatermarkConfig mWatermarkConfig;
  private SpiderInternalURLConfig	  mInternalUrlConfig;

  /**
   * Each control is kept in a field because the listeners match the event source against these
   * references with ==. A control that is built but not stored here would fire events that fall
   * through every branch and change no setting.
   */
  private JCheckBox mImagesCheckBox;
  private JCheckBox mCssCheckBox;
  private JCheckBox mJavaScriptCheckBox;
  private JCheckBox mSwfCheckBox;
  private JCheckBox mExternalCheckBox;
  private JCheckBox mOutsideFolderCheckBox;
  private JCheckBox mInternalNoFollowCheckBox;
  private JCheckBox mExternalNoFollowCheckBox;
  private JCheckBox mSubdomainsCheckBox;
  private JCheckBox mCrawlOutsideStartFolderCheckBox;
  private JCheckBox mCrawlCanonicalsCheckBox;
  private JCheckBox mIgnoreRobots;
  private JCheckBox mAllowCookies;
  private JCheckBox mShowInternalBlockedByRobotsCheckBox;
  private JCheckBox mShowExternalBlockedByRobotsCheckBox;
  private JCheckBox mRequestAuthentication;
  private JCheckBox mPauseOnHighMemoryUsage;
  private JCheckBox mAlwaysFollowRedirects;
  private JCheckBox mRespectNoIndex;
  private JCheckBox mRespectCanonical;

  /**
   * Each limit check box pairs with the spinner declared after it, on the same grid row. Response
   * timeout, 5xx retries and max redirects have no box, so their enabled state comes from the
   * licence flag alone.
   */
  private JCheckBox mLimitSearchTotalCheckBox;
  private JSpinner  mLimitSearchTotalSpinner;
  private JCheckBox mLimitSearchDepthCheckBox;
  private JSpinner  mLimitSearchDepthSpinner;
  private JSpinner  mResponseTimeoutSpinner;
  private JSpinner  mMax5xxRetrySpinner;
  private JSpinner  mMaxRedirectsSpinner;
  private JCheckBox mLimitMaxURLLengthCheckBox;
  private JSpinner  mLimitMaxURLLengthSpinner;
  private JCheckBox mLimitMaxFolderDepthCheckBox;
  private JSpinner  mLimitMaxFolderDepthSpinner;
  private JCheckBox mMaxNumQueryStringsCheckBox;
  private JSpinner  mMaxNumQueryStringsSpinner;

  /**
   * Watermark thresholds edited on the Preferences tab. Each min and max is a separate spinner
   * with its own model, so stateChanged writes each bound on its own.
   */
  private JSpinner mMinTitlePixelsSpinner;
  private JSpinner mMaxTitlePixelsSpinner;
  private JSpinner mMinTitleCharactersSpinner;
  private JSpinner mMaxTitleCharactersSpinner;
  private JSpinner mMinDescriptionPixelsSpinner;
  private JSpinner mMaxDescriptionPixelsSpinner;
  private JSpinner mMinDescriptionCharactersSpinner;
  private JSpinner mMaxDescriptionCharactersSpinner;
  private JSpinner mUriOverXCharactesr;
  private JSpinner mH1OverXCharactesr;
  private JSpinner mH2iOverXCharactesr;
  private JSpinner mImagesOverXKiloBytes;
  private JSpinner mImagesAltTextOverXCharacters;

  /**
   * Set from spiderConfig.isFullVersion() in the constructor and not reassigned in this class.
   * When it is false, every control is built disabled and buildLicenceNotePanel puts its note at
   * the top of each of the four tabs.
   */
  private boolean mFullVersion = false;

  public SpiderConfigUI(final SpiderConfig spiderConfig, final DisplaySettings displaySettings)
    {
    // GridLayout(0,1) with a single child makes the tabbed pane fill this panel.
    super(new GridLayout(0,1));

    // These fields must be set before any create*Tab call, because every add* helper reads its
    // starting value and its enabled state from them.
    mCrawlConfig = spiderConfig.getCrawlConfig();
    mWatermarkConfig = spiderConfig.getSettings().mFilterWaterMarksConfig;
    mInternalUrlConfig = spiderConfig.getSettings().mInteralURLConfig;
    mFullVersion = spiderConfig.isFullVersion();

    JTabbedPane tabbedPane = new JTabbedPane();

    // All three optional tabs are built even when they will not be shown, so every control field
    // is non-null. updateEnabledStates and both listeners depend on this, and a hidden tab's
    // controls still hold their config values and listeners.
    JComponent panel1 = createBasicTab();
    JComponent panel2 = createLimitsTab();
    JComponent panel3 = createAdvancedTab();

    // Tabs are added in a fixed order, and a hidden one is simply skipped. For example, with only
    // showLimitsTab true the pane holds "Limits" then "Preferences".
    if (displaySettings.showBasicTab())
      {
      tabbedPane.add(panel1, "Basic");
      }
    if (displaySettings.showLimitsTab())
      {
      tabbedPane.add(panel2, "Limits");
      }
    if (displaySettings.showAdvancedTab())
      {
      tabbedPane.add(panel3, "Advanced");
      }

    // always add the preferences pane
    JComponent preferencesPanel = createPreferencesTab(displaySettings);
    tabbedPane.add(preferencesPanel, "Preferences");

    add(tabbedPane);

    // For a licensed user the limit spinners start enabled, and this pass disables each one whose
    // box is unticked. For example, with "Limit Search Depth" off in the config, its spinner
    // starts greyed out.
    updateEnabledStates(); // ensure consistent enabled status
    }

  /**
   * Creates the GridBagLayout panel for a tab and, only for unlicensed users, adds a note spanning
   * two columns at the caller's current row. It changes the caller's constraints: after the note,
   * gridy is one higher and gridwidth is back to 1, so the next row lands below the note. When
   * licensed, nothing is added and c is left as passed, so the first control takes row 0.
   */
  private JPanel buildLicenceNotePanel(final GridBagConstraints c)
    {
    JPanel panel = new JPanel(new GridBagLayout());

    if (!mFullVersion)
      {
      c.gridwidth = 2;
      panel.add(new JLabel("Note: These options are only available to licenced users."), c);
      c.gridy++;
      c.gridwidth = 1;
      }

    return panel;
    }



  /**
   * Adds numberRows single-space labels, one per row, using c's anchor and padding, and advances
   * c.gridy past them. Trace for the licensed Limits tab: five control rows leave gridy at 5,
   * seven blanks fill rows 5 to 11, and gridy ends at 12.
   */
  private final void addBlankRows(final JPanel panel,
                                  final GridBagConstraints c,
                                  final int numberRows)
    {
    for (int i=0;i<numberRows;i++)
      {
      panel.add(new JLabel(" "), c);
      c.gridy++;
      }
    }



  /**
   * Only this tab sets weightx. With every weight zero, GridBagLayout keeps the grid at its
   * preferred width and centres it, so only the Basic rows share extra horizontal space.
   */
  private final JComponent createBasicTab()
    {
    GridBagConstraints c = new GridBagConstraints();
    c.gridy = 0;
    c.anchor = GridBagConstraints.LINE_START;
    c.ipady = 20;
    c.weightx = 100;

    JPanel panel = buildLicenceNotePanel(c);

    // Basic checkbox options

    addImagesCheckBox(panel, c);
    // Each add* helper places its row at c.gridy but never changes it, so the caller advances the
    // row after every call. Dropping one increment would put two controls in the same cell.
    c.gridy++;

    addCssCheckBox(panel, c);
    c.gridy++;

    addJavaScriptCheckBox(panel, c);
    c.gridy++;

    addSwfCheckBox(panel, c);
    c.gridy++;

    addExternalLinksCheckBox(panel, c);
    c.gridy++;

    addOutsideFolderCheckBox(panel, c);
    c.gridy++;

    addInternalNoFollowCheckBox(panel, c);
    c.gridy++;

    addExternalNoFollowCheckBox(panel, c);
    c.gridy++;

    addSubdomainsCheckBox(panel, c);
    c.gridy++;

    addCrawlOutsideStartFolderCheckBox(panel, c);
    c.gridy++;

    addCrawlCanonicalsCheckBox(panel, c);
    c.gridy++;

    // The robots options sit in a bordered sub-panel that occupies one cell of this grid, with its
    // three boxes stacked inside it.
    addRobotsPanel(panel, c);
    c.gridy++;

    return panel;
    }



  /**
   * Each Limits row is a check box placed with c, plus a spinner that its helper puts in column 1
   * of the same row. The closing blank rows come after the five limit rows.
   */
  private final JComponent createLimitsTab()
    {
    GridBagConstraints c = new GridBagConstraints();
    c.gridy = 0;
    c.anchor = GridBagConstraints.LINE_START;
    c.ipady = 20;

    JPanel panel = buildLicenceNotePanel(c);

    // Limits options

    addLimitSearchTotal(panel, c);
    c.gridy++;

    addLimitSearchDepth(panel, c);
    c.gridy++;

    addLimitMaxUrlLength(panel, c);
    c.gridy++;

    addLimitMaxFolderDepth(panel, c);
    c.gridy++;

    addLimitQueryStrings(panel, c);
    c.gridy++;

    // pad the bottom with blank rows
    addBlankRows(panel, c, 7);

    return panel;
    }



  /**
   * The title and description groups are separate GridBagLayout panels with titled borders, each
   * added as one cell of the tab's panel. addMinMaxSpinnerPair builds its own constraints for the
   * components inside them.
   */
  private final JComponent createPreferencesTab(final DisplaySettings displaySettings)
    {
    GridBagConstraints c = new GridBagConstraints();
    c.gridy = 0;
    c.anchor = GridBagConstraints.LINE_START;
    c.ipady = 20;

    JPanel panel = buildLicenceNotePanel(c);

    GridBagConstraints titleConstraints = new GridBagConstraints();
    titleConstraints.gridy = 0;
    titleConstraints.anchor = GridBagConstraints.LINE_START;
    titleConstraints.ipady = 20;

    // add pane for the Title Width options
    JPanel titlePanel = new JPanel(new GridBagLayout());
    titlePanel.setBorder(BorderFactory.createTitledBorder("Page Title Width"));
    addTitlePixelsRow(titlePanel);
    titleConstraints.gridy++;
    addTitleCharsRow(titlePanel);
    panel.add(titlePanel, c);
    c.gridy++;

    // add pane for the Meta Description Width options
    GridBagConstraints descriptionConstraints = new GridBagConstraints();
    descriptionConstraints.gridy = 0;
    descriptionConstraints.anchor = GridBagConstraints.LINE_START;
    descriptionConstraints.ipady = 20;

    JPanel descriptionPanel = new JPanel(new GridBagLayout());
    descriptionPanel.setBorder(BorderFactory.createTitledBorder("Meta Description Width"));
    addDescriptionPixelsRow(descriptionPanel);
    descriptionConstraints.gridy++;
    addDescriptionCharsRow(descriptionPanel);
    descriptionConstraints.gridy++;
    panel.add(descriptionPanel, c);
    c.gridy++;

    // add pane for the 'Other' options
    JPanel otherPanel = createOtherPanel();

    // The Other panel is built whether or not it is shown. When showOtherPanel() is false, its
    // five spinners exist and keep their listeners but are never displayed.
    if (displaySettings.showOtherPanel())
      {
      panel.add(otherPanel, c);
      c.gridy++;
      }

    return panel;
    }



  /**
   * Five labelled spinners, one per row. addLabelledSpinner puts each label at c and its spinner
   * in column 2, and this method advances the row after each one.
   */
  private JPanel createOtherPanel()
    {
    GridBagConstraints c = new GridBagConstraints();
    c.gridy = 0;
    c.anchor = GridBagConstraints.LINE_START;
    c.ipady = 20;

    JPanel otherPanel = new JPanel(new GridBagLayout());
    otherPanel.setBorder(BorderFactory.createTitledBorder("Other"));
    addMaxUriLengthSpinner(otherPanel, c);
    c.gridy++;
    addMaxH1LengthSpinner(otherPanel, c);
    c.gridy++;
    addMaxH2LengthSpinner(otherPanel, c);
    c.gridy++;
    addMaxImageAltTextSpinner(otherPanel, c);
    c.gridy++;
    addMaxImageSizeSpinner(otherPanel, c);
    c.gridy++;

    return otherPanel;
    }



  /**
   * Six check boxes come first, then three label-and-spinner rows from addSpinner, each placed at
   * the current c.gridy.
   */
  private final JComponent createAdvancedTab()
    {
    GridBagConstraints c = new GridBagConstraints();
    c.gridy = 0;
    c.anchor = GridBagConstraints.LINE_START;
    c.ipady = 20;

    JPanel panel = buildLicenceNotePanel(c);

    // Advanced options

    addAllowCookiesCheckBox(panel,c);
    c.gridy++;

    addRequestAuthenticationCheckBox(panel, c);
    c.gridy++;

    addPauseOnHighMemoryCheckBox(panel,c);
    c.gridy++;

    addAlwaysFollowRedirectsCheckBox(panel,c);
    c.gridy++;

    addRespectNoIndexCheckBox(panel,c);
    c.gridy++;

    addRespectCanonicalCheckBox(panel, c);
    c.gridy++;

    addResponseTimeoutSpinner(panel,c);
    c.gridy++;

    addMax5xxRetrySpinner(panel,c);
    c.gridy++;

    addMaxRedirectsSpinner(panel,c);
    c.gridy++;

    // pad the bottom with blank rows
    addBlankRows(panel, c, 3);

    return panel;
    }



  /**
   * BoxLayout on the Y axis stacks the ignore box above the two blocked-URL boxes, in the order
   * they are added. The ignore box gets its selection before its listener is attached, so building
   * it does not reach itemStateChanged, whose ignore branch touches the two boxes that do not
   * exist yet.
   */
  private void addRobotsPanel(final JPanel panel, final GridBagConstraints c)
    {
    // create pane for the robots.txt options
    JPanel robotsPanel = new JPanel();
    robotsPanel.setLayout(new BoxLayout(robotsPanel, BoxLayout.Y_AXIS));
    robotsPanel.setBorder(BorderFactory.createTitledBorder("Robots.txt"));

    mIgnoreRobots = new JCheckBox("Ignore robots.txt");
    mIgnoreRobots.setSelected(mCrawlConfig.isIgnoreRobots());
    mIgnoreRobots.setEnabled(mFullVersion);
    mIgnoreRobots.addItemListener(this);
    robotsPanel.add(mIgnoreRobots);

    // The blocked-URL boxes read the ignore setting from mCrawlConfig rather than from
    // mIgnoreRobots. Both hold the same value at this point, because no edit can happen during
    // construction.
    addRobotsBlockedOptions(robotsPanel);

    panel.add(robotsPanel, c);
    }



  private void addRobotsBlockedOptions(final JPanel robotsPanel)
    {
    // allow configuration of urls blocked by robots.txt only if we are processing robots.txt
    boolean enabled = mFullVersion && !mCrawlConfig.isIgnoreRobots();

    // Worked cases: licensed and not ignoring robots gives enabled; licensed and ignoring gives
    // both boxes greyed; unlicensed gives both greyed whatever the ignore setting.
    mShowInternalBlockedByRobotsCheckBox = createCheckBox("Show Internal URLs Blocked By Robots.txt",
                                                          enabled,
                                                          mCrawlConfig.isShowInternalBlockedByRobots());
    robotsPanel.add(mShowInternalBlockedByRobotsCheckBox);

    mShowExternalBlockedByRobotsCheckBox = createCheckBox("Show External URLs Blocked By Robots.txt",
                                                          enabled,
                                                          mCrawlConfig.isShowExternalBlockedByRobots());
    robotsPanel.add(mShowExternalBlockedByRobotsCheckBox);
    }



  /**
   * Selection is set before the listener is attached, so construction fires no ItemEvent to this
   * panel. Such an event during the Basic tab build would run updateEnabledStates while the limit
   * controls are still null.
   */
  JCheckBox createCheckBox(final String label,
                           final boolean enabled,
                           final boolean selected)
    {
    JCheckBox checkBox = new JCheckBox(label);
    checkBox.setSelected(selected);
    checkBox.setEnabled(enabled);
    checkBox.addItemListener(this);

    return checkBox;
    }



  /**
   * Follows the pattern shared by the other check box helpers: starting value from mCrawlConfig,
   * enabled only when licensed, and the listener attached last. The tooltip is the only extra
   * here.
   */
  private void addAllowCookiesCheckBox(final JPanel panel,
                                       final GridBagConstraints c)
    {
    mAllowCookies = new JCheckBox("Allow Cookies");
    mAllowCookies.setToolTipText("This is useful for crawling sites that mandate the client accepts cookies to be able to crawl it");
    mAllowCookies.setSelected(mCrawlConfig.isAllowCookies());
    mAllowCookies.setEnabled(mFullVersion);
    mAllowCookies.addItemListener(this);
    panel.add(mAllowCookies, c);
    }



  private void addRequestAuthenticationCheckBox(final JPanel panel,
                                                final GridBagConstraints c)
    {
    // An ItemEvent from this box reaches the setRequestAuthentication branch of itemStateChanged.
    // The box has no other effect in this class.
    mRequestAuthentication = new JCheckBox("Request Authentication");
    mRequestAuthentication.setSelected(mCrawlConfig.isRequestAuthentication());
    mRequestAuthentication.setEnabled(mFullVersion);
    mRequestAuthentication.addItemListener(this);
    panel.add(mRequestAuthentication, c);
    }



  private void addPauseOnHighMemoryCheckBox(final JPanel panel,
                                            final GridBagConstraints c)
    {
    // Ticking this box only writes the flag to mCrawlConfig through itemStateChanged. It does not
    // change the enabled state of any other control.
    mPauseOnHighMemoryUsage = new JCheckBox("Pause On High Memory Usage");
    mPauseOnHighMemoryUsage.setSelected(mCrawlConfig.isPauseOnHighMemoryUsage());
    mPauseOnHighMemoryUsage.setEnabled(mFullVersion);
    mPauseOnHighMemoryUsage.addItemListener(this);
    panel.add(mPauseOnHighMemoryUsage, c);
    }



  private void addAlwaysFollowRedirectsCheckBox(final JPanel panel,
                                                final GridBagConstraints c)
    {
    mAlwaysFollowRedirects = new JCheckBox("Always Follow Redirects");
    mAlwaysFollowRedirects.setSelected(mCrawlConfig.isAlwaysFollowRedirects());
    mAlwaysFollowRedirects.setEnabled(mFullVersion);
    mAlwaysFollowRedirects.addItemListener(this);
    panel.add(mAlwaysFollowRedirects, c);
    }



  private void addRespectNoIndexCheckBox(final JPanel panel,
                                         final GridBagConstraints c)
    {
    // This box and the Respect Canonical box below, together with Crawl Canonicals on the Basic
    // tab, write three separate crawl-config flags. Changing one does not alter the others here.
    mRespectNoIndex = new JCheckBox("Respect Noindex");
    mRespectNoIndex.setSelected(mCrawlConfig.isRespectNoIndex());
    mRespectNoIndex.setEnabled(mFullVersion);
    mRespectNoIndex.addItemListener(this);
    panel.add(mRespectNoIndex, c);
    }



  private void addRespectCanonicalCheckBox(final JPanel panel,
                                           final GridBagConstraints c)
    {
    mRespectCanonical = new JCheckBox("Respect Canonical");
    mRespectCanonical.setSelected(mCrawlConfig.isRespectCanonical());
    mRespectCanonical.setEnabled(mFullVersion);
    mRespectCanonical.addItemListener(this);
    panel.add(mRespectCanonical, c);
    }



  private void addInternalNoFollowCheckBox(final JPanel panel,
                                           final GridBagConstraints c)
    {
    // The escaped quotes make the label read Follow Internal "nofollow", and a tick means the
    // crawl config's follow-internal flag is true.
    mInternalNoFollowCheckBox = new JCheckBox("Follow Internal \"nofollow\"");
    mInternalNoFollowCheckBox.setSelected(mCrawlConfig.isFollowInternalNoFollow());
    mInternalNoFollowCheckBox.setEnabled(mFullVersion);
    mInternalNoFollowCheckBox.addItemListener(this);
    panel.add(mInternalNoFollowCheckBox, c);
    }



  private void addExternalNoFollowCheckBox(final JPanel panel,
                                           final GridBagConstraints c)
    {
    // Same as the internal box but bound to the follow-external flag. Each box writes only its own
    // setter.
    mExternalNoFollowCheckBox = new JCheckBox("Follow External \"nofollow\"");
    mExternalNoFollowCheckBox.setSelected(mCrawlConfig.isFollowExternalNoFollow());
    mExternalNoFollowCheckBox.setEnabled(mFullVersion);
    mExternalNoFollowCheckBox.addItemListener(this);
    panel.add(mExternalNoFollowCheckBox, c);
    }



  private void addExternalLinksCheckBox(final JPanel panel,
                                        final GridBagConstraints c)
    {
    // Starts from isCheckExternalLinks() and writes back through setCheckExternalLinks() when
    // toggled.
    mExternalCheckBox = new JCheckBox("Check External Links");
    mExternalCheckBox.setSelected(mCrawlConfig.isCheckExternalLinks());
    mExternalCheckBox.setEnabled(mFullVersion);
    mExternalCheckBox.addItemListener(this);
    panel.add(mExternalCheckBox, c);
    }



  private void addOutsideFolderCheckBox(final JPanel panel,
                                        final GridBagConstraints c)
    {
    mOutsideFolderCheckBox = new JCheckBox("Check Links Outside Folder");
    mOutsideFolderCheckBox.setSelected(mCrawlConfig.isCheckLinksOutsideFolder());
    mOutsideFolderCheckBox.setEnabled(mFullVersion);
    mOutsideFolderCheckBox.addItemListener(this);
    panel.add(mOutsideFolderCheckBox, c);
    }



  private void addJavaScriptCheckBox(final JPanel panel,
                                     final GridBagConstraints c)
    {
    // The JavaScript, SWF, CSS and images boxes are built the same way and differ only in the
    // getter and setter pair they use.
    mJavaScriptCheckBox = new JCheckBox("Check JavaScript");
    mJavaScriptCheckBox.setSelected(mCrawlConfig.isCheckJavaScript());
    mJavaScriptCheckBox.setEnabled(mFullVersion);
    mJavaScriptCheckBox.addItemListener(this);
    panel.add(mJavaScriptCheckBox, c);
    }



  private void addSwfCheckBox(final JPanel panel,
                              final GridBagConstraints c)
    {
    mSwfCheckBox = new JCheckBox("Check SWF");
    mSwfCheckBox.setSelected(mCrawlConfig.isCheckSwf());
    mSwfCheckBox.setEnabled(mFullVersion);
    mSwfCheckBox.addItemListener(this);
    panel.add(mSwfCheckBox, c);
    }



  private void addCssCheckBox(final JPanel panel,
                              final GridBagConstraints c)
    {
    mCssCheckBox = new JCheckBox("Check CSS");
    mCssCheckBox.setSelected(mCrawlConfig.isCheckCss());
    mCssCheckBox.setEnabled(mFullVersion);
    mCssCheckBox.addItemListener(this);
    panel.add(mCssCheckBox, c);
    }



  private void addImagesCheckBox(final JPanel panel,
                                 final GridBagConstraints c)
    {
    mImagesCheckBox = new JCheckBox("Check Images");
    mImagesCheckBox.setSelected(mCrawlConfig.isCheckImages());
    mImagesCheckBox.setEnabled(mFullVersion);
    mImagesCheckBox.addItemListener(this);
    panel.add(mImagesCheckBox, c);
    }



  private void addResponseTimeoutSpinner(final JPanel panel,
                                         final GridBagConstraints c)
    {
    // The model range is 1 to Integer.MAX_VALUE. SpinnerNumberModel throws
    // IllegalArgumentException when the starting value is outside its bounds, so a stored timeout
    // of 0 would stop this panel from being built.
    mResponseTimeoutSpinner = addSpinner(panel,
                                        c,
                                        "Response Timeout (secs)",
                                        new SpinnerNumberModel(mCrawlConfig.getResponseTimeout(), 1, Integer.MAX_VALUE, 1),
                                        mFullVersion);
    }



  private void addMax5xxRetrySpinner(final JPanel panel,
                                     final GridBagConstraints c)
    {
    // The lower bound here is 0, so zero retries is a valid stored value, unlike the timeout.
    mMax5xxRetrySpinner = addSpinner(panel,
                                     c,
                                     "5xx Response Retries",
                                     new SpinnerNumberModel(mCrawlConfig.getMax5xxRetries(), 0, Integer.MAX_VALUE, 1),
                                     mFullVersion);
    }



  private void addMaxRedirectsSpinner(final JPanel panel,
                                      final GridBagConstraints c)
    {
    // The range is 1 to 20. A stored value of 25 would make the model constructor throw, and the
    // arrows cannot move the value past 20.
    mMaxRedirectsSpinner = addSpinner(panel,
                                      c,
                                      "Max Redirects To Follow",
                                      new SpinnerNumberModel(mCrawlConfig.getMaxRedirects(), 1, 20, 1),
                                      mFullVersion);
    }



  /**
   * The tooltip is set on the check box rather than the spinner. The box's selection is set before
   * its listener is attached, for the reason given at createCheckBox.
   */
  private void addLimitSearchTotal(final JPanel panel,
                                   final GridBagConstraints c)
    {
    mLimitSearchTotalCheckBox = new JCheckBox("Limit Search Total");
    mLimitSearchTotalCheckBox.setToolTipText("Limits the number of URIs in the crawl to the configured value.");
    mLimitSearchTotalCheckBox.setSelected(mCrawlConfig.isLimitSearchTotal());
    mLimitSearchTotalCheckBox.addItemListener(this);
    mLimitSearchTotalCheckBox.setEnabled(mFullVersion);
    panel.add(mLimitSearchTotalCheckBox, c);

    // The minimum is 1, so a search-total limit of 0 cannot be shown or entered. The spinner
    // starts enabled for licensed users until updateEnabledStates applies the box's state.
    SpinnerNumberModel model = new SpinnerNumberModel(mCrawlConfig.getSearchTotalLimit(), 1, Integer.MAX_VALUE, 1);
    mLimitSearchTotalSpinner = new JSpinner(model);
    mLimitSearchTotalSpinner.setEnabled(mFullVersion);
    mLimitSearchTotalSpinner.addChangeListener(this);

    // The fresh constraints copy only the row from c and add a 10-pixel right inset. The spinner
    // does not inherit c's anchor or ipady, and c is not changed.
    GridBagConstraints cx = new GridBagConstraints();
    cx.gridx = 1;
    cx.gridy = c.gridy;
    cx.insets = new Insets(0,0,0,10);
    panel.add(mLimitSearchTotalSpinner, cx);
    }



  /**
   * For example, lower 0 and upper 10000 give "Range: 0 to 10000", the tooltip on every
   * Preferences spinner.
   */
  private String formatRange(final int lower, final int upper)
    {
    return "Range: " + lower + " to " + upper;
    }



  /**
   * Places the label with the caller's c and the spinner in column 2 of the same row, anchored
   * east. The spinner is returned so the caller can store it in the field that stateChanged
   * compares against. c.gridy is not advanced here.
   */
  private JSpinner addLabelledSpinner(final String labelText,
                                      final int initialValue,
                                      final int lowerLimit,
                                      final int upperLimit,
                                      final JPanel panel,
                                      final GridBagConstraints c)
    {
    panel.add(new JLabel(labelText), c);

    SpinnerNumberModel model = new SpinnerNumberModel(initialValue, lowerLimit, upperLimit, 1);
    JSpinner spinner = new JSpinner(model);
    spinner.setEnabled(mFullVersion);
    spinner.setToolTipText(formatRange(lowerLimit, upperLimit));
    spinner.addChangeListener(this);
    GridBagConstraints cx = new GridBagConstraints();
    cx.anchor = GridBagConstraints.EAST;
    cx.gridx = 2;
    cx.gridy = c.gridy;
    cx.insets = new Insets(0,0,0,10);
    panel.add(spinner, cx);

    return spinner;
    }



  /**
   * Lays one row out across columns 1 to 5: the text label, "Min:", the min spinner, " Max:", then
   * the max spinner, with c.gridx stepped before each add after the first. Each spinner has its
   * own model and bounds. The tooltip shows the bounds, for example "Range: 0 to 10000" for both
   * spinners in all four calls here.
   */
  private SpinnerPair addMinMaxSpinnerPair(final String labelText,
                                           final int currentMinValue,
                                           final int minLimitMin,
                                           final int minLimitMax,
                                           final int currentMaxValue,
                                           final int maxLimitMin,
                                           final int maxLimitMax,
                                           final JPanel pane)
    {
    GridBagConstraints c = new GridBagConstraints();
    c.gridx = 1;
    c.insets = new Insets(0,0,0,10);

    JLabel label = new JLabel(labelText);
    pane.add(label, c);
    c.gridx++;

    JLabel labelMin= new JLabel("Min:");
    pane.add(labelMin, c);

    // fill in the Min box
    SpinnerNumberModel minModel = new SpinnerNumberModel(currentMinValue,minLimitMin,minLimitMax, 1);
    JSpinner minSpinner = new JSpinner(minModel);
    minSpinner.setToolTipText(formatRange(minLimitMin, minLimitMax));
    minSpinner.setEnabled(mFullVersion);
    minSpinner.addChangeListener(this);
    c.gridx++;
    pane.add(minSpinner, c);

    // fill in the Max box
    c.gridx++;
    JLabel labelMax= new JLabel(" Max:");
    pane.add(labelMax, c);
    c.gridx++;
    SpinnerNumberModel maxModel = new SpinnerNumberModel(currentMaxValue,maxLimitMin,maxLimitMax, 1);
    JSpinner maxSpinner = new JSpinner(maxModel);
    maxSpinner.setToolTipText(formatRange(maxLimitMin, maxLimitMax));
    maxSpinner.setEnabled(mFullVersion);
    maxSpinner.addChangeListener(this);
    pane.add(maxSpinner, c);

    return new SpinnerPair(minSpinner, maxSpinner);
    }



  private void addTitlePixelsRow(final JPanel pane)
    {
    final int LowerLimit = 0;
    final int UpperLimit = 10000;
    // The returned spinners are copied into fields, so stateChanged can send their changes to
    // setMinTitlePixels and setMaxTitlePixels.
    SpinnerPair spinners = addMinMaxSpinnerPair("Pixels",
                                                mWatermarkConfig.getMinTitlePixels(), LowerLimit, UpperLimit,
                                                mWatermarkConfig.getMaxTitlePixels(), LowerLimit, UpperLimit,
                                                pane);
    mMinTitlePixelsSpinner = spinners.getMinSpinner();
    mMaxTitlePixelsSpinner = spinners.getMaxSpinner();
    }



  private void addTitleCharsRow(final JPanel pane)
    {
    final int LowerLimit = 0;
    final int UpperLimit = 10000;
    // Same as the pixels row, but its spinners feed setMinTitleChars and setMaxTitleChars.
    SpinnerPair spinners = addMinMaxSpinnerPair("Chars",
                                                mWatermarkConfig.getMinTitleChars(), LowerLimit, UpperLimit,
                                                mWatermarkConfig.getMaxTitleChars(), LowerLimit, UpperLimit,
                                                pane);
    mMinTitleCharactersSpinner = spinners.getMinSpinner();
    mMaxTitleCharactersSpinner = spinners.getMaxSpinner();
    }



  private void addDescriptionPixelsRow(final JPanel pane)
    {
    final int LowerLimit = 0;
    final int UpperLimit = 10000;
    // Shares the "Pixels" label text with the title row. It is a separate sub-panel and writes the
    // description bounds instead.
    SpinnerPair spinners = addMinMaxSpinnerPair("Pixels",
                                                mWatermarkConfig.getMinDescriptionPixels(), LowerLimit, UpperLimit,
                                                mWatermarkConfig.getMaxDescriptionPixels(), LowerLimit, UpperLimit,
                                                pane);
    mMinDescriptionPixelsSpinner = spinners.getMinSpinner();
    mMaxDescriptionPixelsSpinner = spinners.getMaxSpinner();
    }



  private void addDescriptionCharsRow(final JPanel pane)
    {
    final int LowerLimit = 0;
    final int UpperLimit = 10000;
    // Completes the description group; its two spinners feed setMinDescriptionChars and
    // setMaxDescriptionChars.
    SpinnerPair spinners = addMinMaxSpinnerPair("Chars",
                                                mWatermarkConfig.getMinDescriptionChars(), LowerLimit, UpperLimit,
                                                mWatermarkConfig.getMaxDescriptionChars(), LowerLimit, UpperLimit,
                                                pane);
    mMinDescriptionCharactersSpinner = spinners.getMinSpinner();
    mMaxDescriptionCharactersSpinner = spinners.getMaxSpinner();
    }



  private void addMaxUriLengthSpinner(final JPanel panel,
                                       final GridBagConstraints c)
    {
    final int LowerLimit = 0;
    final int UpperLimit = 10000;
    // A stored maximum URI length above 10000 would make the model constructor throw while the
    // Preferences tab is built.
    mUriOverXCharactesr = addLabelledSpinner("Max URI Length Chars",
                                             mWatermarkConfig.getMaxUriLength(),
                                             LowerLimit,
                                             UpperLimit,
                                             panel,
                                             c);
    }



  private void addMaxH1LengthSpinner(final JPanel panel,
                                      final GridBagConstraints c)
    {
    final int LowerLimit = 0;
    final int UpperLimit = 10000;
    // The H1 and H2 spinners have the same 0 to 10000 bounds but feed separate setters in
    // stateChanged.
    mH1OverXCharactesr = addLabelledSpinner("Max H1 Length Chars",
                                            mWatermarkConfig.getMaxH1Length(),
                                            LowerLimit,
                                            UpperLimit,
                                            panel,
                                            c);
    }



  private void addMaxH2LengthSpinner(final JPanel panel,
                                     final GridBagConstraints c)
    {
    final int LowerLimit = 0;
    final int UpperLimit = 10000;
    mH2iOverXCharactesr = addLabelledSpinner("Max H2 Length Chars",
                                             mWatermarkConfig.getMaxH2Length(),
                                             LowerLimit,
                                             UpperLimit,
                                             panel,
                                             c);
    }



  private void addMaxImageSizeSpinner(final JPanel panel,
                                      final GridBagConstraints c)
    {
    final int LowerLimit = 0;
    final int UpperLimit = 10000;
    // Edited in kilobytes and stored as that whole number through setMaxImageSizeKilobytes.
    mImagesOverXKiloBytes = addLabelledSpinner("Max Image Size Kilobytes",
                                               mWatermarkConfig.getMaxImageSizeKilobytes(),
                                               LowerLimit,
                                               UpperLimit,
                                               panel,
                                               c);
    }



  private void addMaxImageAltTextSpinner(final JPanel panel,
                                         final GridBagConstraints c)
    {
    final int LowerLimit = 0;
    final int UpperLimit = 10000;
    // Added before the image size row in createOtherPanel, so it appears above it.
    mImagesAltTextOverXCharacters = addLabelledSpinner("Max Image Alt Text Chars",
                                                       mWatermarkConfig.getMaxImageAltTextLength(),
                                                       LowerLimit,
                                                       UpperLimit,
                                                       panel,
                                                       c);
    }



  private void addLimitSearchDepth(final JPanel panel,
                                   final GridBagConstraints c)
    {
    mLimitSearchDepthCheckBox = new JCheckBox("Limit Search Depth");
    mLimitSearchDepthCheckBox.setToolTipText("Excludes from the crawl any URI with a level greater than the configured value.");
    mLimitSearchDepthCheckBox.setSelected(mCrawlConfig.isLimitSearchDepth());
    mLimitSearchDepthCheckBox.addItemListener(this);
    mLimitSearchDepthCheckBox.setEnabled(mFullVersion);
    panel.add(mLimitSearchDepthCheckBox, c);

    // The minimum is 0 here, unlike the search total, so a depth limit of 0 is accepted.
    SpinnerNumberModel model = new SpinnerNumberModel(mCrawlConfig.getSearchDepthLimit(), 0, Integer.MAX_VALUE, 1);
    mLimitSearchDepthSpinner = new JSpinner(model);
    mLimitSearchDepthSpinner.setEnabled(mFullVersion);
    mLimitSearchDepthSpinner.addChangeListener(this);

    GridBagConstraints cx = new GridBagConstraints();
    cx.gridx = 1;
    cx.gridy = c.gridy;
    cx.insets = new Insets(0,0,0,10);
    panel.add(mLimitSearchDepthSpinner, cx);
    }



  private void addLimitMaxUrlLength(final JPanel panel,
                                    final GridBagConstraints c)
    {
    mLimitMaxURLLengthCheckBox = new JCheckBox("Limit Max URI Length to Crawl");
    mLimitMaxURLLengthCheckBox.setToolTipText("Excludes from the crawl any URIs longer than the configured length.");
    mLimitMaxURLLengthCheckBox.setSelected(mCrawlConfig.isLimitMaxUrlLength());
    mLimitMaxURLLengthCheckBox.addItemListener(this);
    mLimitMaxURLLengthCheckBox.setEnabled(mFullVersion);
    panel.add(mLimitMaxURLLengthCheckBox, c);

    // The URL length, folder depth and query string limits all allow 0 to Integer.MAX_VALUE, and
    // each pairs with its check box in updateEnabledStates.
    SpinnerNumberModel model = new SpinnerNumberModel(mCrawlConfig.getMaxUrlLength(), 0, Integer.MAX_VALUE, 1);
    mLimitMaxURLLengthSpinner = new JSpinner(model);
    mLimitMaxURLLengthSpinner.setEnabled(mFullVersion);
    mLimitMaxURLLengthSpinner.addChangeListener(this);

    GridBagConstraints cx = new GridBagConstraints();
    cx.gridx = 1;
    cx.gridy = c.gridy;
    cx.insets = new Insets(0,0,0,10);
    panel.add(mLimitMaxURLLengthSpinner, cx);
    }



  private void addLimitMaxFolderDepth(final JPanel panel,
                                      final GridBagConstraints c)
    {
    mLimitMaxFolderDepthCheckBox = new JCheckBox("Limit Max Folder Depth");
    mLimitMaxFolderDepthCheckBox.setToolTipText("Excludes from the crawl any URIs containing more than the configured number of folders.");
    mLimitMaxFolderDepthCheckBox.setSelected(mCrawlConfig.isLimitMaxFolderDepth());
    mLimitMaxFolderDepthCheckBox.addItemListener(this);
    mLimitMaxFolderDepthCheckBox.setEnabled(mFullVersion);
    panel.add(mLimitMaxFolderDepthCheckBox, c);

    SpinnerNumberModel model = new SpinnerNumberModel(mCrawlConfig.getMaxFolderDepth(), 0, Integer.MAX_VALUE, 1);
    mLimitMaxFolderDepthSpinner = new JSpinner(model);
    mLimitMaxFolderDepthSpinner.setEnabled(mFullVersion);
    mLimitMaxFolderDepthSpinner.addChangeListener(this);

    GridBagConstraints cx = new GridBagConstraints();
    cx.gridx = 1;
    cx.gridy = c.gridy;
    cx.insets = new Insets(0,0,0,10);
    panel.add(mLimitMaxFolderDepthSpinner, cx);
    }



  private void addLimitQueryStrings(final JPanel panel,
                                    final GridBagConstraints c)
    {
    mMaxNumQueryStringsCheckBox = new JCheckBox("Limit Number of Query Strings");
    mMaxNumQueryStringsCheckBox.setToolTipText("Excludes from the crawl any URIs containing more than the configured number of query strings.");
    // The box reads isLimitNumQueryStrings(), while the spinner beside it holds the count from
    // getMaxNumQueryStrings().
    mMaxNumQueryStringsCheckBox.setSelected(mCrawlConfig.isLimitNumQueryStrings());
    mMaxNumQueryStringsCheckBox.addItemListener(this);
    mMaxNumQueryStringsCheckBox.setEnabled(mFullVersion);
    panel.add(mMaxNumQueryStringsCheckBox, c);

    SpinnerNumberModel model = new SpinnerNumberModel(mCrawlConfig.getMaxNumQueryStrings(), 0, Integer.MAX_VALUE, 1);
    mMaxNumQueryStringsSpinner = new JSpinner(model);
    mMaxNumQueryStringsSpinner.setEnabled(mFullVersion);
    mMaxNumQueryStringsSpinner.addChangeListener(this);

    GridBagConstraints cx = new GridBagConstraints();
    cx.gridx = 1;
    cx.gridy = c.gridy;
    cx.insets = new Insets(0,0,0,10);
    panel.add(mMaxNumQueryStringsSpinner, cx);
    }



  private void addSubdomainsCheckBox(final JPanel panel,
                                     final GridBagConstraints c)
    {
    mSubdomainsCheckBox = new JCheckBox("Crawl All Subdomains");
    // Unlike most boxes on this tab, this one and the start-folder box read from and write to
    // mInternalUrlConfig.
    mSubdomainsCheckBox.setSelected(mInternalUrlConfig.isCrawlAllSubdomains());
    mSubdomainsCheckBox.setEnabled(mFullVersion);
    mSubdomainsCheckBox.addItemListener(this);
    panel.add(mSubdomainsCheckBox, c);
    }



  private void addCrawlOutsideStartFolderCheckBox(final JPanel panel,
                                                  final GridBagConstraints c)
    {
    mCrawlOutsideStartFolderCheckBox = new JCheckBox("Crawl Outside Of Start Folder");
    mCrawlOutsideStartFolderCheckBox.setSelected(mInternalUrlConfig.isCrawlOutsideStartFolder());
    mCrawlOutsideStartFolderCheckBox.setEnabled(mFullVersion);
    mCrawlOutsideStartFolderCheckBox.setToolTipText("When checked will crawl www.example.com even when a crawl starts in www.example.com/folder/page.html");
    mCrawlOutsideStartFolderCheckBox.addItemListener(this);
    panel.add(mCrawlOutsideStartFolderCheckBox, c);
    }



  private void addCrawlCanonicalsCheckBox(final JPanel panel,
                                          final GridBagConstraints c)
    {
    mCrawlCanonicalsCheckBox = new JCheckBox("Crawl Canonicals");
    mCrawlCanonicalsCheckBox.setSelected(mCrawlConfig.isCrawlCanonicals());
    mCrawlCanonicalsCheckBox.setEnabled(mFullVersion);
    mCrawlCanonicalsCheckBox.setToolTipText("When checked will crawl canonical URLs");
    mCrawlCanonicalsCheckBox.addItemListener(this);
    panel.add(mCrawlCanonicalsCheckBox, c);
    }


  @Override
  public void itemStateChanged(final ItemEvent e)
    {
    // ItemEvent fires on both select and deselect. Each branch reads isSelected() from the box
    // itself, so either event stores the box's current state. The fields are distinct objects, so
    // at most one branch matches, and an unmatched source changes no setting.
    ItemSelectable source = e.getItemSelectable();

    if (source == mImagesCheckBox)
      {
      mCrawlConfig.setCheckImages(mImagesCheckBox.isSelected());
      }
    else if (source == mCssCheckBox)
      {
      mCrawlConfig.setCheckCss(mCssCheckBox.isSelected());
      }
    else if (source == mJavaScriptCheckBox)
      {
      mCrawlConfig.setCheckJavaScript(mJavaScriptCheckBox.isSelected());
      }
    else if (source == mSwfCheckBox)
      {
      mCrawlConfig.setCheckSwf(mSwfCheckBox.isSelected());
      }
    else if (source == mExternalCheckBox)
      {
      mCrawlConfig.setCheckExternalLinks(mExternalCheckBox.isSelected());
      }
    else if (source == mOutsideFolderCheckBox)
      {
      mCrawlConfig.setCheckLinksOutsideFolder(mOutsideFolderCheckBox.isSelected());
      }
    else if (source == mInternalNoFollowCheckBox)
      {
      mCrawlConfig.setFollowInternalNoFollow(mInternalNoFollowCheckBox.isSelected());
      }
    else if (source == mExternalNoFollowCheckBox)
      {
      mCrawlConfig.setFollowExternalNoFollow(mExternalNoFollowCheckBox.isSelected());
      }
    else if (source == mSubdomainsCheckBox)
      {
      mInternalUrlConfig.setCrawlAllSubdomains(mSubdomainsCheckBox.isSelected());
      }
    else if (source == mCrawlOutsideStartFolderCheckBox)
      {
      mInternalUrlConfig.setCrawlOutsideStartFolder(mCrawlOutsideStartFolderCheckBox.isSelected());
      }
    else if (source == mIgnoreRobots)
      {
      mCrawlConfig.setIgnoreRobots(mIgnoreRobots.isSelected());

      // The two blocked-URL boxes take the inverse of the ignore box. For example, ticking "Ignore
      // robots.txt" greys both, and unticking it enables both again, with their selections
      // unchanged.
      mShowInternalBlockedByRobotsCheckBox.setEnabled(!mIgnoreRobots.isSelected());
      mShowExternalBlockedByRobotsCheckBox.setEnabled(!mIgnoreRobots.isSelected());
      }
    else if (source == mAllowCookies)
      {
      mCrawlConfig.setAllowCookies(mAllowCookies.isSelected());
      }
    else if (source == mShowInternalBlockedByRobotsCheckBox)
      {
      mCrawlConfig.setShowInternalBlockedByRobots(mShowInternalBlockedByRobotsCheckBox.isSelected());
      }
    else if (source == mShowExternalBlockedByRobotsCheckBox)
      {
      mCrawlConfig.setShowExternalBlockedByRobots(mShowExternalBlockedByRobotsCheckBox.isSelected());
      }
    else if (source == mRequestAuthentication)
      {
      mCrawlConfig.setRequestAuthentication(mRequestAuthentication.isSelected());
      }
    else if (source == mLimitSearchTotalCheckBox)
      {
      mCrawlConfig.setLimitSearchTotal(mLimitSearchTotalCheckBox.isSelected());
      }
    else if (source == mLimitSearchDepthCheckBox)
      {
      mCrawlConfig.setLimitSearchDepth(mLimitSearchDepthCheckBox.isSelected());
      }
    else if (source == mPauseOnHighMemoryUsage)
      {
      mCrawlConfig.setPauseOnHighMemoryUsage(mPauseOnHighMemoryUsage.isSelected());
      }
    else if (source == mAlwaysFollowRedirects)
      {
      mCrawlConfig.setAlwaysFollowRedirects(mAlwaysFollowRedirects.isSelected());
      }
    else if (source == mRespectNoIndex)
      {
      mCrawlConfig.setRespectNoIndex(mRespectNoIndex.isSelected());
      }
    else if (source == mRespectCanonical)
      {
      mCrawlConfig.setRespectCanonical(mRespectCanonical.isSelected());
      }
    else if (source == mLimitMaxURLLengthCheckBox)
      {
      mCrawlConfig.setLimitMaxUrlLength(mLimitMaxURLLengthCheckBox.isSelected());
      }
    else if (source == mLimitMaxFolderDepthCheckBox)
      {
      mCrawlConfig.setLimitMaxFolderDepth(mLimitMaxFolderDepthCheckBox.isSelected());
      }
    else if (source == mMaxNumQueryStringsCheckBox)
      {
      mCrawlConfig.setLimitNumQueryStrings(mMaxNumQueryStringsCheckBox.isSelected());
      }
    else if (source == mCrawlCanonicalsCheckBox)
      {
      mCrawlConfig.setCrawlCanonicals(mCrawlCanonicalsCheckBox.isSelected());
      }

    // refresh the limit spinners; they stay disabled unless licenced
    updateEnabledStates();
    }



  /**
   * Each limit spinner is enabled only when its box is ticked and the licence flag is true. For
   * example, a licensed user with "Limit Max Folder Depth" ticked gets an enabled spinner, and
   * unlicensed users get all five disabled. Disabling a spinner changes neither its value nor the
   * config's stored number.
   */
  private void updateEnabledStates()
    {
    boolean enabled = mLimitSearchTotalCheckBox.isSelected() && mFullVersion;
    mLimitSearchTotalSpinner.setEnabled(enabled);

    enabled = mLimitSearchDepthCheckBox.isSelected() && mFullVersion;
    mLimitSearchDepthSpinner.setEnabled(enabled);

    enabled = mLimitMaxURLLengthCheckBox.isSelected() && mFullVersion;
    mLimitMaxURLLengthSpinner.setEnabled(enabled);

    enabled = mLimitMaxFolderDepthCheckBox.isSelected() && mFullVersion;
    mLimitMaxFolderDepthSpinner.setEnabled(enabled);

    enabled = mMaxNumQueryStringsCheckBox.isSelected() && mFullVersion;
    mMaxNumQueryStringsSpinner.setEnabled(enabled);
    }



  /**
   * Puts the label at c and the spinner in column 1 of the same row, anchored at the line end,
   * with no inset. The model is typed as SpinnerModel, but stateChanged casts it to
   * SpinnerNumberModel, and all three callers pass one.
   */
  private JSpinner addSpinner(final Container container,
                              final GridBagConstraints c,
                              final String labelText,
                              final SpinnerModel model,
                              final boolean enabledState)
    {
    JLabel label = new JLabel(labelText);
    container.add(label, c);

    JSpinner spinner = new JSpinner(model);
    spinner.setEnabled(enabledState);
    spinner.addChangeListener(this);

    GridBagConstraints cx = new GridBagConstraints();
    cx.anchor = GridBagConstraints.LINE_END;
    cx.gridx = 1;
    cx.gridy = c.gridy;
    container.add(spinner, cx);

    return spinner;
    }



  @Override
  public void stateChanged(final ChangeEvent e)
    {
    // JSpinner reports its own reference as the source when its model value changes. Each branch
    // then reads the model and stores the value at once, with no separate apply step.
    Object source = e.getSource();

    if (source == mLimitSearchTotalSpinner)
      {
      // The cast holds because every spinner in this class is built over a SpinnerNumberModel. The
      // model keeps the value within its bounds, so intValue() passes on a value already inside
      // them.
      SpinnerNumberModel model = (SpinnerNumberModel)mLimitSearchTotalSpinner.getModel();
      mCrawlConfig.setSearchTotalLimit(model.getNumber().intValue());
      }
    else if (source == mLimitSearchDepthSpinner)
      {
      SpinnerNumberModel model = (SpinnerNumberModel)mLimitSearchDepthSpinner.getModel();
      mCrawlConfig.setSearchDepthLimit(model.getNumber().intValue());
      }
    else if (source == mResponseTimeoutSpinner)
      {
      SpinnerNumberModel model = (SpinnerNumberModel)mResponseTimeoutSpinner.getModel();
      mCrawlConfig.setResponseTimeout(model.getNumber().intValue());
      }
    else if (source == mMax5xxRetrySpinner)
      {
      SpinnerNumberModel model = (SpinnerNumberModel)mMax5xxRetrySpinner.getModel();
      mCrawlConfig.setMax5xxRetries(model.getNumber().intValue());
      }
    else if (source == mMaxRedirectsSpinner)
      {
      SpinnerNumberModel model = (SpinnerNumberModel)mMaxRedirectsSpinner.getModel();
      mCrawlConfig.setMaxRedirects(model.getNumber().intValue());
      }
    else if (source == mLimitMaxURLLengthSpinner)
      {
      SpinnerNumberModel model = (SpinnerNumberModel)mLimitMaxURLLengthSpinner.getModel();
      mCrawlConfig.setMaxUrlLength(model.getNumber().intValue());
      }
    else if (source == mLimitMaxFolderDepthSpinner)
      {
      SpinnerNumberModel model = (SpinnerNumberModel)mLimitMaxFolderDepthSpinner.getModel();
      mCrawlConfig.setMaxFolderDepth(model.getNumber().intValue());
      }
    else if (source == mMaxNumQueryStringsSpinner)
      {
      SpinnerNumberModel model = (SpinnerNumberModel)mMaxNumQueryStringsSpinner.getModel();
      mCrawlConfig.setMaxNumQueryStrings(model.getNumber().intValue());
      }
    else if (source == mMinTitlePixelsSpinner)
      {
      SpinnerNumberModel model = (SpinnerNumberModel)mMinTitlePixelsSpinner.getModel();
      // The watermark branches write to mWatermarkConfig rather than mCrawlConfig. None of them
      // calls updateEnabledStates, because no spinner affects any control's enabled state.
      mWatermarkConfig.setMinTitlePixels(model.getNumber().intValue());
      }
    else if (source == mMaxTitlePixelsSpinner)
      {
      SpinnerNumberModel model = (SpinnerNumberModel)mMaxTitlePixelsSpinner.getModel();
      mWatermarkConfig.setMaxTitlePixels(model.getNumber().intValue());
      }
    else if (source == mMinTitleCharactersSpinner)
      {
      SpinnerNumberModel model = (SpinnerNumberModel)mMinTitleCharactersSpinner.getModel();
      mWatermarkConfig.setMinTitleChars(model.getNumber().intValue());
      }
    else if (source == mMaxTitleCharactersSpinner)
      {
      SpinnerNumberModel model = (SpinnerNumberModel)mMaxTitleCharactersSpinner.getModel();
      mWatermarkConfig.setMaxTitleChars(model.getNumber().intValue());
      }
    else if (source == mMinDescriptionPixelsSpinner)
      {
      SpinnerNumberModel model = (SpinnerNumberModel)mMinDescriptionPixelsSpinner.getModel();
      mWatermarkConfig.setMinDescriptionPixels(model.getNumber().intValue());
      }
    else if (source == mMaxDescriptionPixelsSpinner)
      {
      SpinnerNumberModel model = (SpinnerNumberModel)mMaxDescriptionPixelsSpinner.getModel();
      mWatermarkConfig.setMaxDescriptionPixels(model.getNumber().intValue());
      }
    else if (source == mMinDescriptionCharactersSpinner)
      {
      SpinnerNumberModel model = (SpinnerNumberModel)mMinDescriptionCharactersSpinner.getModel();
      mWatermarkConfig.setMinDescriptionChars(model.getNumber().intValue());
      }
    else if (source == mMaxDescriptionCharactersSpinner)
      {
      SpinnerNumberModel model = (SpinnerNumberModel)mMaxDescriptionCharactersSpinner.getModel();
      mWatermarkConfig.setMaxDescriptionChars(model.getNumber().intValue());
      }
    else if (source == mUriOverXCharactesr)
      {
      SpinnerNumberModel model = (SpinnerNumberModel)mUriOverXCharactesr.getModel();
      mWatermarkConfig.setMaxUriLength(model.getNumber().intValue());
      }
    else if (source == mH1OverXCharactesr)
      {
      SpinnerNumberModel model = (SpinnerNumberModel)mH1OverXCharactesr.getModel();
      mWatermarkConfig.setMaxH1Length(model.getNumber().intValue());
      }
    else if (source == mH2iOverXCharactesr)
      {
      SpinnerNumberModel model = (SpinnerNumberModel)mH2iOverXCharactesr.getModel();
      mWatermarkConfig.setMaxH2Length(model.getNumber().intValue());
      }
    else if (source == mImagesOverXKiloBytes)
      {
      SpinnerNumberModel model = (SpinnerNumberModel)mImagesOverXKiloBytes.getModel();
      // The value is passed on as the whole number of kilobytes shown in the spinner.
      mWatermarkConfig.setMaxImageSizeKilobytes(model.getNumber().intValue());
      }
    else if (source == mImagesAltTextOverXCharacters)
      {
      SpinnerNumberModel model = (SpinnerNumberModel)mImagesAltTextOverXCharacters.getModel();
      mWatermarkConfig.setMaxImageAltTextLength(model.getNumber().intValue());
      }
    }

  }
