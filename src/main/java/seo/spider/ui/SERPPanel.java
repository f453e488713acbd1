/*
 * Builds a scrollable Swing view that renders an HTML search-result preview and an HTML stats pane
 * for one crawled URL, beside a settings form whose edits feed back into that preview. The
 * constructor lays out the preview, stats and settings areas in a TableLayout and keeps them
 * hidden until setSerpData supplies a SerpOptions handler and a SpiderURL. Whenever the view is
 * showing, either on a hierarchy change or when new data arrives, the same three steps run in
 * order. saveSerpSettings copies the form options into the shared SerpItem, refreshEditFields
 * loads the URL's title and description into the editors, and refreshSerpPanes regenerates both
 * HTML panes. Every listener created here is given this panel as its reference.
 */
package seo.spider.ui;

import info.clearthought.layout.TableLayout;

import java.awt.Color;
import java.awt.Component;
import java.awt.Image;
import java.awt.Insets;
import java.awt.event.HierarchyEvent;
import java.awt.event.HierarchyListener;
import java.io.IOException;
import java.io.StringReader;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JEditorPane;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.border.EmptyBorder;
import javax.swing.border.EtchedBorder;
import javax.swing.event.DocumentListener;
import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;
import javax.swing.text.DefaultCaret;
import javax.swing.text.Document;
import javax.swing.text.html.HTMLDocument;
import javax.swing.text.html.HTMLEditorKit;

import org.apache.log4j.Logger;

import seo.spider.data.SpiderURL;
import seo.spider.serp.SerpItem;
import seo.spider.serp.SerpItemFactory;

/**
 * Listens to its own hierarchy so the refresh runs once it is actually on screen, and handles
 * hyperlink events for both HTML panes made by createHtmlPane.
 */
public class SERPPanel extends JScrollPane implements HierarchyListener, HyperlinkListener {

	/**
	 * This UI class displays a preview of a URL as shown in Google Search results.
	 * 
	 * In addition it also provides options to edit the title and or description
	 * to fit within the Google SERP pixel limit and display the result in the preview.
	 * 
	 * As well it adds the following options:
	 * - Provides a prefix option for the description.
	 * - Provides an extra rich-snippet (reviews, 'people', event ...).
	 * - Provides a rich-snippet review stars option.
	 * - Highlights supplied keywords in title and description.
	 */
	final static Logger logger = Logger.getLogger(SERPPanel.class.getName());
	
	private static final long serialVersionUID = 1L;
	
	/* Devices */
	private static enum BrowserCategory {
		/**
		 * Each constant carries the label shown in the device combo box, and toString returns that
		 * label.
		 */
		DESKTOP("Desktop"),
		MOBILE("Mobile"),
		TABLET("Tablet");
		
		private final String category;
		
		private BrowserCategory(String cat) {
			category = cat;
		}
		
		/* (non-Javadoc)
		 * @see java.lang.Enum#toString()
		 */
		@Override
		public String toString() {
			return category;
		}
	};
	
	/**
	 * The order here fixes the combo indices. Index 0 is Desktop, which createBrowserComboBox
	 * selects as the starting device.
	 */
	private static final String[] browserCategoryNames = { BrowserCategory.DESKTOP.toString(), BrowserCategory.MOBILE.toString(), BrowserCategory.TABLET.toString() };
	/**
	 * Labels for the rich snippet combo. Index 0, "None", is the starting selection.
	 */
	private static final String[] richSnippetOptions = { "None", "Reviews", "People", "Events" };
	
	// SERP data objects
	JEditorPane mSerpPane;
	/**
	 * Built by createHtmlPane with no CSS, unlike mSerpPane.
	 */
	private JEditorPane mSerpStatsPane;
	/**
	 * Created once in the constructor and reused for every URL. setSerpData only points it at the
	 * new SpiderURL.
	 */
	SerpItem mSerpItem;
	JTextField mTitleEditTextField;
	JTextArea mDescriptionEditTextField;
	private JTextField mSerpKeywordsTextField;
	JTextField mDescriptionPrefixTextField;
	JTextField mRichSnippetTextField;
	JCheckBox mRichSnippetStarCheckBox;
	private JPanel mSettingsPanel;
	
	// Spider data objects
	SpiderURL mSpiderURL;
	/**
	 * Rebuilt from the current URL on every setSerpData call.
	 */
	SpiderURLBackup mBackupSpiderURL;
	
	// Listeners
	private TitleDocumentListener mSerpTitleDocumentListener;
	/**
	 * Both listener fields are kept so refreshEditFields can detach and reattach them around
	 * programmatic text changes.
	 */
	private DescriptionDocumentListener mSerpDescriptionDocumentListener;
	
	// Interface parent objects
	SerpOptions mSERPDataChangeHandler;
	/**
	 * Assigned inside fillDescriptionPrefixComboBox, not returned from it.
	 */
	JComboBox mDescriptionPrefixComboBox;

	/**
	 * mSerpItem must exist before createSettingsPanel runs, because the tooltips built there read
	 * its pixel cutoffs and font sizes.
	 */
	SERPPanel() {
		this.addHierarchyListener(this);
		mSERPDataChangeHandler = new SerpDataChangeHandlerImpl();
		mSerpItem = SerpItemFactory.create();
		// While this is null, saveSerpSettings, refreshEditFields and refreshSerpPanes do nothing.
		mSpiderURL = null;
		// Create the layouts. This panel is itself the JScrollPane that scrolls the view.
		final double[][] tableSizes = { { DpiScaler.scale(5 * 3),
									      DpiScaler.scale(630),
									      DpiScaler.scale(30),
									      DpiScaler.scale(590),
									      TableLayout.FILL
									      }, 
									    { DpiScaler.scale(5 * 3), 
									      DpiScaler.scale(125), // Give title etc. vertical padding to align with the serp pane. 
									      DpiScaler.scale(50 * 3),
									      TableLayout.FILL 
									  	} };
		// Columns are a 15 margin, a 630 preview, a 30 gap, a 590 stats area and the rest. Rows
		// are a 15 margin, 125 for the panes, 150 for the settings and the rest. Every fixed size
		// goes through DpiScaler.scale.
		final TableLayout tableLayout = new TableLayout(tableSizes);
		final JPanel masterPanel = new JPanel(tableLayout);
		masterPanel.setOpaque(true);
		masterPanel.setBackground(Color.WHITE);
		
		// Html pane for the SERP preview, styled with the serp item's CSS.
		mSerpPane = createHtmlPane(mSerpItem.getCss());
		// Cell "1, 1" means column 1, row 1, the preview slot.
		masterPanel.add(mSerpPane, "1, 1");
		// Stats pane creation.
		mSerpStatsPane = createHtmlPane(null);
		masterPanel.add(mSerpStatsPane, "3, 1");
		// Settings panel.
		mSettingsPanel = createSettingsPanel();
		// "1, 2, 3, 2" spans columns 1 to 3 of row 2, so the settings run under the preview, the
		// gap and the stats pane.
		masterPanel.add(mSettingsPanel, "1, 2, 3, 2");
		// Add it to the JScrollPane.
		this.setViewportView(masterPanel);
		// Hide children until we have some data.
		setChildrenVisible(false);
	}
	
	/**
	 * Replaces the change handler and URL, then points the shared SerpItem at the new URL before
	 * any refresh reads it.
	 */
	public void setSerpData(final SerpOptions data, final SpiderURL url) {
		mSERPDataChangeHandler = data;
		mSpiderURL = url;
		mBackupSpiderURL = new SpiderURLBackup(this, mSpiderURL);
		mSerpItem.setSpiderURL(mSpiderURL);
		// When not yet showing, the refresh is left to hierarchyChanged, which runs it once the
		// panel appears.
		if (this.isShowing()) {
			// On 2nd and subsequent runs on showing hierarchy has already occurred and 
			// will not happen again so we must explicitly set the refresh.
			saveSerpSettings();
			refreshEditFields();
			refreshSerpPanes();
		}
		// Unhidden last, so when already showing the refreshed content appears rather than the
		// previous URL's.
		setChildrenVisible(true);
	}
	
	/**
	 * Only hides the children. The current URL, SerpItem and form values stay as they are.
	 */
	public void hideChildren() {
		setChildrenVisible(false);
	}
	
	/* (non-Javadoc)
	 * @see javax.swing.event.HyperlinkListener#hyperlinkUpdate(javax.swing.event.HyperlinkEvent)
	 */
	@Override
	public void hyperlinkUpdate(final HyperlinkEvent hyperEvent) {
		// Only clicks (ACTIVATED) with a resolvable URL open a browser. Entered and exited events
		// are ignored, as are links whose URL could not be formed.
		if (hyperEvent.getEventType() == HyperlinkEvent.EventType.ACTIVATED && hyperEvent.getURL() != null) {
			BrowserLauncher bl = new BrowserLauncher();
			bl.openUrl(hyperEvent.getURL().toString());
		}
	}
	
	/* (non-Javadoc)
	 * @see java.awt.event.HierarchyListener#hierarchyChanged(java.awt.event.HierarchyEvent)
	 */
	@Override
	public void hierarchyChanged(final HierarchyEvent e) {
		// This event fires for several kinds of hierarchy change, so the three refresh steps can
		// run more than once while the panel is shown.
		if (this.isShowing()) {
			saveSerpSettings();
			refreshEditFields();
			refreshSerpPanes();
		}
	}	
	
	/**
	 * Creates the JTextFields used in this class.
	 * @return JTextField with prompt text and document
	 */
	private final JTextField createTextField(final String prompt, final DocumentListener docListener) {
		// Ten columns only sets a small preferred width, and the TableLayout cell stretches the
		// field. The listener goes on the document the field holds now.
		final JTextField field = new JTextField();
		field.setColumns(10);
		final TextPrompt tp = new TextPrompt(prompt, field);
		tp.setAlpha(0.5f);
		field.getDocument().addDocumentListener(docListener);
		return field;
	}
	
	/**
	 * Builds a read-only HTML pane that reports link clicks to this panel. Any CSS given is loaded
	 * into the pane's own document style sheet.
	 */
	private final JEditorPane createHtmlPane(final String cssText) {
		final JEditorPane pane = new JEditorPane();
		// Swing's HTML kit only fires hyperlink events when the pane is not editable, so
		// hyperlinkUpdate depends on this line.
		pane.setEditable(false);
		pane.addHyperlinkListener(this);
		final DefaultCaret caret = (DefaultCaret)pane.getCaret();
		// Never move the caret (and so never scroll) when the document changes.
		caret.setUpdatePolicy(DefaultCaret.NEVER_UPDATE);
		// Create the html kit.
		final HTMLEditorKit kit = new HTMLEditorKit();
		pane.setEditorKit(kit);
		// The document is made from the kit, so it draws on the kit's style sheet, plus any rules
		// loaded below into its own style sheet.
		final Document doc = kit.createDefaultDocument();
		// Add some styles.
		if (cssText != null) {
			try {
				// A parse failure is logged and the pane is still returned, just without those
				// styles.
				((HTMLDocument)doc).getStyleSheet().loadRules(new StringReader(cssText), null);
			} catch (IOException e) {
				logger.error(e);
			}
		}
		pane.setDocument(doc);
		return pane;
	}
	
	/**
	 * Creates the JTextField used in this class.
	 * @return JTextField with prompt text and document
	 */
	private final JTextField createKeywordsField() {
		// Also stores the field in mSerpKeywordsTextField, which saveSerpSettings reads as the
		// "title_keywords" option.
		mSerpKeywordsTextField = createTextField("Enter Keywords here...", new KeywordsDocumentListener(this));
		mSerpKeywordsTextField.setToolTipText("<HTML>Highlights keywords in title and description.<br/><B>Note:</B> Does not affect pixel width and hence truncation.</HTML>");
		return mSerpKeywordsTextField;
	}
	
	/**
	 * The cutoff is read from mSerpItem when this is called, so the tooltip only shows a new
	 * device's value if it is rebuilt after a change.
	 */
	final String getTitleTooltip() {
		return "<HTML>Modify the title and dynamically see changes.<br/><B>Note:</B> Google truncates on word boundaries.<br/><b>Pixel cutoff: </b>" + mSerpItem.getTitlePixelCutoff() + "</HTML>";
	}
	
	/**
	 * Creates the JTextField used in this class.
	 * @return JTextField with prompt text and document
	 */
	private final JTextField createTitleField() {
		// Kept in a field before the text field is made so refreshEditFields can later detach this
		// same instance.
		mSerpTitleDocumentListener = new TitleDocumentListener(this);
		mTitleEditTextField = createTextField("Enter Title here...", this.mSerpTitleDocumentListener);
		mTitleEditTextField.setToolTipText(getTitleTooltip());
		return mTitleEditTextField;
	}
	
	final String getDescriptionTooltip() {
		return "<HTML>Modify the meta description and dynamically see changes.<br/><B>Note:</B> Google truncates on word boundaries.<br/><b>Pixel cutoff: </b>" + mSerpItem.getDescriptionPixelCutoff() + "</HTML>";
	}
	
	/**
	 * Creates the JTextArea used in this class.
	 * @return JScrollPane holding the description JTextArea
	 */
	private final JScrollPane createDescriptionArea() {
		mDescriptionEditTextField = new JTextArea();
		// Copies the title field's font, so createTitleField must run before this.
		// createSettingsPanel keeps that order.
		mDescriptionEditTextField.setFont(mTitleEditTextField.getFont());
		// Word wrap is only used together with line wrap. Long descriptions break between words,
		// not mid-word.
		mDescriptionEditTextField.setWrapStyleWord(true);
		mDescriptionEditTextField.setLineWrap(true);
		mDescriptionEditTextField.setMargin(new Insets(2, 2, 2, 2));
		mDescriptionEditTextField.setToolTipText(getDescriptionTooltip());
		final JScrollPane scrollDescription = new JScrollPane();
		scrollDescription.setViewportView(mDescriptionEditTextField);
		mSerpDescriptionDocumentListener = new DescriptionDocumentListener(this);
		// Attached to the area's own document and kept in a field for refreshEditFields to toggle.
		mDescriptionEditTextField.getDocument().addDocumentListener(mSerpDescriptionDocumentListener);
		return scrollDescription;
	}
	
	/**
	 * Description prefix - combo + edit combination. Allows you to select a prefix (like date) 
	 * or enter your own. Be aware the limit here is 80 characters.
	 * @return JPanel
	 */
	private final JPanel createDescriptionPrefixPanel() {
		final JPanel descriptionPrefixPanel = new JPanel();
		descriptionPrefixPanel.setLayout(new javax.swing.BoxLayout(descriptionPrefixPanel, javax.swing.BoxLayout.X_AXIS));
		mDescriptionPrefixTextField = new JTextField();
		mDescriptionPrefixTextField.setDocument(new JTextFieldLimit(80));
		// Added after setDocument, because replacing the document would drop a listener added to
		// the earlier one.
		mDescriptionPrefixTextField.getDocument().addDocumentListener(new DescriptionPrefixDocumentListener(this));
		mDescriptionPrefixTextField.setColumns(10);
		mDescriptionPrefixTextField.setToolTipText("<HTML>Choose from a preset or enter your own description prefix.<br/><B>Note:</B> Prefix text is taken into account when calculating the text cutoff point <br/>(apart from the Mobile-friendly prefix when in Mobile mode).</HTML>");
		final TextPrompt tp1 = new TextPrompt("Enter Description prefix here...", mDescriptionPrefixTextField);
		tp1.setAlpha(0.5f);
		descriptionPrefixPanel.add(mDescriptionPrefixTextField);
		// Show an option for date, product, no desc. prefixes.
		this.fillDescriptionPrefixComboBox();
		descriptionPrefixPanel.add(mDescriptionPrefixComboBox);
		return descriptionPrefixPanel;
	}
	
	/**
	 * Offers "None" at index 0, "Date" at index 1 and "Product No.s" at index 2. Both
	 * createDescriptionPrefixPanel and this method rely on that order.
	 */
	private final void fillDescriptionPrefixComboBox() {
		final Vector<String> descPrefixes =
			new Vector<String>();
		descPrefixes.add("None");
		descPrefixes.add("Date");
		descPrefixes.add("Product No.s");
		mDescriptionPrefixComboBox = new JComboBox(descPrefixes);
		// Selecting before the listener is attached means the starting selection does not fire
		// DescriptionPrefixComboListener.
		mDescriptionPrefixComboBox.setSelectedIndex(0);
		mDescriptionPrefixComboBox.addActionListener(new DescriptionPrefixComboListener(this));
	}
	
	/**
	 * The closing HTML tag sits at the end of deviceFontDescriptions, so that text must stay last
	 * in the returned string.
	 */
	final String getBrowserTooltip() {
		final String deviceFontDescriptions = "Font sizes for current mode" + 
				"<br/>Title: " + mSerpItem.getTitleFontSize() + "pt" + "<br/>" +
				"URL: " + mSerpItem.getUrlFontSize() + "pt" + "<br/>" +
				"Description: " + mSerpItem.getDescriptionFontSize() + "pt</HTML>";
		return "<HTML>Selects the type of browser to use for the SERP emulation.<br/><B>Note:</B> Font sizes and cut off points will change.<br/>" + deviceFontDescriptions;
	}
	
	/**
	 * Creates the JComboBox used in this class.
	 * @return JComboBox containing browser categories
	 */
	private final JComboBox createBrowserComboBox() {
		final JComboBox browserComboBox = new JComboBox(browserCategoryNames);
		// Selected before adding the listener, so building the combo does not fire
		// BrowserCategoryListener.
		browserComboBox.setSelectedIndex(0);
		browserComboBox.addActionListener(new BrowserCategoryListener(this));
		browserComboBox.setToolTipText(getBrowserTooltip());
		return browserComboBox;
	}
	
	/**
	 * Creates a panel for options
	 * @return JPanel with several dropdowns, checkboxes
	 */
	private final JPanel createRichSnippetPanel() {
		final JPanel richSnippetPanel = new JPanel();
		richSnippetPanel.setLayout(new javax.swing.BoxLayout(richSnippetPanel, javax.swing.BoxLayout.X_AXIS));
		// Rich snippet field.
		mRichSnippetTextField = new JTextField();
		mRichSnippetTextField.getDocument().addDocumentListener(new RichSnippetDocumentListener(this));
		mRichSnippetTextField.setColumns(10);
		mRichSnippetTextField.setToolTipText("<HTML>Choose from a preset or enter your own rich snippet.<br/><B>Note:</B> Does not affect pixel width and hence truncation.</HTML>");
		final TextPrompt tp = new TextPrompt("Enter Rich Snippet Here...", mRichSnippetTextField);
		tp.setAlpha(0.5f);
		// Suggested combo box.
		final JComboBox richSnippetComboBox = new JComboBox(richSnippetOptions);
		// As with the other combos, the first selection is made before the listener is attached.
		richSnippetComboBox.setSelectedIndex(0);
		richSnippetComboBox.addActionListener(new RichSnippetComboListener(this));
		// Rich snippet stars.
		// Display an option for a star rating
		final URL starImageUrl = getClass().getResource("/stars.png");
		final ImageIcon starImage = new ImageIcon(starImageUrl, "stars");
		// The icon's own pixel size is passed through DpiScaler so the stars match the other
		// scaled sizes, then resampled smoothly.
		final int width = DpiScaler.scale(starImage.getIconWidth());
		final int height = DpiScaler.scale(starImage.getIconHeight());
		final Image img = starImage.getImage();  
		final Image newImg = img.getScaledInstance(width, height,  java.awt.Image.SCALE_SMOOTH);
		final ImageIcon newImage = new ImageIcon(newImg);
		final JLabel starLabel = new JLabel(newImage);
		mRichSnippetStarCheckBox = new JCheckBox();
		// Starts disabled, so saveSerpSettings records "false" for stars until the box is enabled
		// and ticked.
		mRichSnippetStarCheckBox.setEnabled(false);
		mRichSnippetStarCheckBox.addActionListener(new RichSnippetStarListener(this));
		// Add it all to the panel.
		richSnippetPanel.add(mRichSnippetTextField);
		richSnippetPanel.add(richSnippetComboBox);
		richSnippetPanel.add(mRichSnippetStarCheckBox);
		richSnippetPanel.add(starLabel);
		return richSnippetPanel;
	}
	
	/**
	 * In TableLayout, sizes between 0 and 1 are fractions of the panel width. Each label column
	 * takes 11% and the separator column 0.5%, and the two FILL columns split what is left. For a
	 * 1000-pixel panel that leaves 775, about 387 each before gaps. The four FILL rows share the
	 * height equally.
	 */
	private final JPanel createSettingsPanel() {
		// Organise it into a table layout.
		final double rightMargin = 0.11;
		final double fieldSpace = 0.005;
		final double[][] panelSizes = { { rightMargin, TableLayout.FILL, fieldSpace, rightMargin, TableLayout.FILL }, 
										                            { TableLayout.FILL, TableLayout.FILL, TableLayout.FILL, TableLayout.FILL } };
		final TableLayout panelLayout = new TableLayout(panelSizes);
		panelLayout.setVGap(5);
		panelLayout.setHGap(5);
		final JPanel settingsPanel = new JPanel(panelLayout);
		final EmptyBorder padding = new EmptyBorder(5, 5, 5, 5);
		settingsPanel.setBorder(BorderFactory.createCompoundBorder(
				BorderFactory.createEtchedBorder(EtchedBorder.LOWERED), padding));
		// Create the component fields.
		final JTextField titleTextField = createTitleField();
		// Must follow createTitleField, since the description area borrows the title field's font.
		final JScrollPane descriptionChangeScroller = createDescriptionArea();
		JButton resetButton = createResetButton();
		final JComboBox browserCategoryComboBox = createBrowserComboBox();
		final JTextField keywordsTextField = createKeywordsField();
		final JPanel descriptionPrefixPanel = createDescriptionPrefixPanel();
		final JPanel richSnippetPanel = createRichSnippetPanel();
		JSeparator separator = new JSeparator(JSeparator.VERTICAL);
		// Now add it all to the layout.
		settingsPanel.add(new JLabel("Title"), "0, 0, RIGHT, CENTER");
		settingsPanel.add(titleTextField, "1, 0");
		settingsPanel.add(new JLabel("Meta Description"), "0, 1, RIGHT, CENTER");
		// The description area spans rows 1 and 2 of column 1, giving it twice the height of a
		// single-line field.
		settingsPanel.add(descriptionChangeScroller, "1, 1, 1, 2");
		settingsPanel.add(resetButton, "1, 3");
		// The vertical separator fills column 2 across all four rows, splitting the edit fields
		// from the options.
		settingsPanel.add(separator, "2, 0, 2, 3");
		settingsPanel.add(new JLabel("Device"), "3, 0, RIGHT, CENTER");
		settingsPanel.add(browserCategoryComboBox, "4, 0");
		settingsPanel.add(new JLabel("Keywords"), "3, 1, RIGHT, CENTER");
		settingsPanel.add(keywordsTextField, "4, 1");
		settingsPanel.add(new JLabel("Description Prefix"), "3, 2, RIGHT, CENTER");
		settingsPanel.add(descriptionPrefixPanel, "4, 2");
		settingsPanel.add(new JLabel("Rich Snippet"), "3, 3, RIGHT, CENTER");
		settingsPanel.add(richSnippetPanel, "4, 3");
		return settingsPanel;
	}
	
	private final JButton createResetButton() {
		JButton b = new JButton("Reset Title & Description");
		b.addActionListener(new ResetButtonListener(this));
		b.setToolTipText("<HTML>Resets title and description to original values.<br/><B>Note:</B> If you select another url any changes you have made will overwrite the originals.</HTML>");
		return b;
	}
	
	/**
	 * Copies all of the GUI settings to the SerpItem object.
	 */
	final void saveSerpSettings() {
		// Skipped until setSerpData has supplied a URL, since the options only mean something for
		// a loaded item.
		if (mSerpItem != null && mSpiderURL != null) {
			// Copy the options to the serp item.
			mSerpItem.setOption("description_prefix", mDescriptionPrefixTextField.getText());
			mSerpItem.setOption("title_keywords", mSerpKeywordsTextField.getText());
			mSerpItem.setOption("rich_snippet", mRichSnippetTextField.getText());
			// The checkbox state is stored as the string "true" or "false", like the other
			// options, which are plain strings.
			mSerpItem.setOption("rich_snippet_stars", mRichSnippetStarCheckBox.isSelected() ? "true" : "false");
		}
	}
	
	/**
	 * Refreshes the edit fields with the title and description.
	 */
	final void refreshEditFields() {
		if (mSerpItem != null && mSpiderURL != null) {
			// Set the default title and description in the EDIT box. try and minimise listener
			// events triggered
			mTitleEditTextField.getDocument().removeDocumentListener(mSerpTitleDocumentListener);
			mTitleEditTextField.setText(mSpiderURL.getTitle());
			mTitleEditTextField.getDocument().addDocumentListener(mSerpTitleDocumentListener);
			// The same detach, set and reattach sequence protects the description area.
			mDescriptionEditTextField.getDocument().removeDocumentListener(mSerpDescriptionDocumentListener);
			mDescriptionEditTextField.setText(mSpiderURL.getMetaDescription());
			mDescriptionEditTextField.getDocument().addDocumentListener(mSerpDescriptionDocumentListener);
		}
	}
	
	/**
	 * Refreshes the serp panes.
	 */
	final void refreshSerpPanes() {
		if (mSerpItem != null && mSpiderURL != null) {
			// refresh is called on the item before its SERP and stats HTML are read.
			mSerpItem.refresh();
			
			// Each setText replaces the whole document. The NEVER_UPDATE caret set in
			// createHtmlPane keeps the view from jumping when this happens.
			mSerpPane.setText(mSerpItem.getSerpHtml());
			mSerpStatsPane.setText(mSerpItem.getStatsHtml());
		}
	}
	
	/**
	 * Shows or hides the child components.
	 * @param visible
	 */
	private void setChildrenVisible(final boolean visible) {
		// The scroll pane's direct children are its viewport and scroll bars, so hiding the
		// viewport hides the whole form and both panes.
		for (final Component c : getComponents()) {
			c.setVisible(visible);
		}
	}
	
	/**
	 * Returns today's date in the local time zone as a two-digit day, the month's short name in
	 * the default locale and a four-digit year. A new formatter is made on every call.
	 */
	final String getCurrentDate() {
		final Date date = new Date();
	    final SimpleDateFormat formatter = new SimpleDateFormat("dd MMM yyyy");
	    return formatter.format(date);
	}
	
}
