/*
 * Keeps one spider mode's own settings in a SpiderConfigPersistableState and moves a fixed group
 * of crawl and internal-URL settings between it and the live config state. The constructor builds
 * a fresh state and fills it through the subclass's applyDefaults(). setLoader replaces that state
 * from the mode's file, or falls back to defaults if reading fails. applyDefaults(state) pushes
 * the stored settings into a target and stamps the mode, and captureSettings pulls them back.
 */
package seo.spider.config;

import java.io.File;
import java.io.IOException;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import seo.spider.ui.SpiderMode;

import uk.co.mivotor.utils.io.SFFileUtils;

public abstract class AbstractModeConfig implements ModeConfig
{

	private static final Logger LOGGER = LogManager.getLogger(AbstractModeConfig.class);

	private final SpiderMode mode;

	protected SpiderConfigPersistableState state;


	/**
	 * The subclass's applyDefaults() runs here, before the subclass's own field initialisers, so
	 * it may only touch state.
	 */
	protected AbstractModeConfig(SpiderMode mode, boolean isLicenced)
	{
		this.mode = mode;
		state = new SpiderConfigPersistableState(isLicenced);
		applyDefaults();
	}


	@Override
	public SpiderMode getMode()
	{
		return mode;
	}


	@Override
	public SpiderConfigPersistableState getState()
	{
		return state;
	}


	@Override
	public void reset()
	{
		applyDefaults();
		// Deleting the file means a later setLoader finds nothing to read and falls back to
		// defaults.
		SFFileUtils.delete(getFile());
	}


	@Override
	public void setLoader(ConfigReader reader)
	{
		try
		{
			state = reader.load(getFile());
		}
		catch (IOException | ClassNotFoundException e)
		{
			// Any IOException lands here, so an unreadable file is logged and handled the same way
			// as a missing one.
			LOGGER.info("No " + mode + " mode default config file found, setting to defaults");
			applyDefaults();
		}
	}


	@Override
	public void applyDefaults(SpiderConfigPersistableState configState)
	{
		// The stored mode state is the source here; the mode is set last so the target records
		// which mode it now holds.
		copySettings(state, configState);
		configState.setSpiderMode(mode);
	}


	@Override
	public void captureSettings(SpiderConfigPersistableState configState)
	{
		// This is the reverse of applyDefaults: the live state is copied into the stored mode
		// state.
		copySettings(configState, state);
	}


	@Override
	public File getFile()
	{
		// The name is the mode's string form followed by "_defaultconfig", inside the shared
		// config directory.
		return new File(ConfigManager.getConfigDirectory() + System.getProperty("file.separator") + mode
			+ "_defaultconfig");
	}


	/**
	 * Override this method to copy mode specific properties from source state to target state.
	 *
	 * @param source config to copy from
	 * @param target config to copy to
	 */
	protected void copySettings(SpiderConfigPersistableState source, SpiderConfigPersistableState target)
	{
		// Only these eight values count as mode-specific; nothing else in either state is touched.
		target.getCrawlConfig().setLimitSearchDepth(source.getCrawlConfig().getLimitSearchDepth());
		target.getCrawlConfig().setSearchDepthLimit(source.getCrawlConfig().getSearchDepthLimit());
		target.getCrawlConfig().setRobotsTxtMode(source.getCrawlConfig().getRobotsTxtMode());
		target.getCrawlConfig().setCheckLinksOutsideFolder(source.getCrawlConfig().getCheckLinksOutsideFolder());
		target.getCrawlConfig().setCrawlSitemaps(source.getCrawlConfig().getCrawlSitemaps());
		target.getCrawlConfig().setAutoDiscoverSitemaps(source.getCrawlConfig().getAutoDiscoverSitemaps());
		target.getInternalUrlConfig().setSearchAllSubdomains(source.getInternalUrlConfig().isSearchAllSubdomains());
		target.getInternalUrlConfig().setCrawlOutsideStartFolder(source.getInternalUrlConfig().isCrawlOutsideStartFolder());
	}
}
