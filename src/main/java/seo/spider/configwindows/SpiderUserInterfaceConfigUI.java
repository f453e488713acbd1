/*
 * Builds the user interface options panel: an optional notice, a graphs check box and, on Windows
 * only, a look-and-feel check box, each saved to the UI config as soon as it is toggled. Graph
 * support depends on JavaFX being present. That is checked once in the constructor and used by
 * both the notice and the graphs check box, so it must be set before either is built. Both options
 * take effect only after a restart, as their labels say.
 */
package seo.spider.configwindows;

import java.awt.BorderLayout;
import java.awt.ItemSelectable;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.JCheckBox;
import javax.swing.JPanel;

import org.apache.commons.lang.SystemUtils;

import seo.spider.urls.ApplicationLinks;
import seo.spider.platform.SystemChecks;
import seo.spider.ui.DpiScaler;
import seo.spider.ui.HtmlPane;
import seo.spider.ui.JavaFXUtils;
import seo.spider.ui.UIConfig;

public class SpiderUserInterfaceConfigUI extends JPanel implements ItemListener
{
	private static final long serialVersionUID = 1L;

	// Data
	private UIConfig mUIConfig;

	// Components
	private JCheckBox mEnabledCheckBox;
	private JCheckBox mWindowsLookAndFeelCheckBox;
	private boolean mJavaFXAvailable;

	// Help HTML
	private static final String HELP_TEXT = "We have detected that your Mac may experience user interface slow downs.<br/>"
			+ "<br/>"
			+ "If this happens either open in \"Low Resolution Mode\" or disable graphs in the section below.<br/>"
			+ "<br/>Please see our <a href='"
			+ ApplicationLinks.getFaqUrl()
			+ "'>FAQ</a> for more information.<br/><br/>";

	public SpiderUserInterfaceConfigUI(UIConfig uiConfig)
	{
		super(new BorderLayout());

		this.mUIConfig = uiConfig;
		mJavaFXAvailable = JavaFXUtils.isJavaFXAvailable();

		addGraphsNotice();
		addGraphsCheckBox();
		addWindowsLookAndFeelCheckBox();
		
		// resize for high DPI
		DpiScaler.scaleComponent(this);
	}

	private void addGraphsNotice()
	{
		// The Mac slowdown notice takes priority; the JavaFX warning appears only when no slowdown
		// is expected, so at most one notice fills the top region.
		if (SystemChecks.isMacUiSlowdownLikely())
		{
			HtmlPane helpText = new HtmlPane(HELP_TEXT, this);
			add(helpText, BorderLayout.PAGE_START);
		}
		else
		{
			if (!mJavaFXAvailable)
			{
				HtmlPane helpText = new HtmlPane(
						"Graphs not available on this system.<br/>Please ensure you are running Java 7 from Oracle.<br/><br/>",
						this);
				add(helpText, BorderLayout.PAGE_START);
			}
		}
	}

	private void addGraphsCheckBox()
	{
		mEnabledCheckBox = new JCheckBox("Enable Graphs (Restart Required)");
		// Shown unticked whenever JavaFX is missing, even if the config has graphs on, and the
		// next line then locks it.
		mEnabledCheckBox.setSelected(mUIConfig.getGraphsEnabled(Boolean.valueOf(true)) && mJavaFXAvailable);
		mEnabledCheckBox.addItemListener(this);
		mEnabledCheckBox.setEnabled(mJavaFXAvailable);
		add(mEnabledCheckBox, BorderLayout.CENTER);
	}

	private void addWindowsLookAndFeelCheckBox()
	{
		// On other systems the field stays null; itemStateChanged compares sources by identity, so
		// a null field never matches.
		if (SystemUtils.IS_OS_WINDOWS)
		{
			mWindowsLookAndFeelCheckBox = new JCheckBox("Enable Windows Look and Feel (Restart Required)");
			mWindowsLookAndFeelCheckBox.setSelected(mUIConfig.getWindowsLookAndFeel(Boolean.valueOf(false)));
			mWindowsLookAndFeelCheckBox.addItemListener(this);
			add(mWindowsLookAndFeelCheckBox, BorderLayout.SOUTH);
		}
	}

	/**
	 * Invoked when an item has been selected or deselected by the user. The code written for this method performs the
	 * operations that need to occur when an item is selected (or deselected).
	 */
	@Override
	public void itemStateChanged(ItemEvent e)
	{
		ItemSelectable source = e.getItemSelectable();
		// Both check boxes share this listener; the source decides whether the graphs setting or
		// the look-and-feel setting is written.
		if (source == mEnabledCheckBox)
		{
			mUIConfig.setGraphsEnabled(Boolean.valueOf(mEnabledCheckBox.isSelected()));
		}
		else if (source == mWindowsLookAndFeelCheckBox)
		{
			mUIConfig.setWindowsLookAndFeel(Boolean.valueOf(mWindowsLookAndFeelCheckBox.isSelected()));
		}
	}

}
