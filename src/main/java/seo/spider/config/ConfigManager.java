package seo.spider.config;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.List;
import java.util.stream.Collectors;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import seo.spider.spider.pagerenderer.devtools.CdpLauncher;
import seo.spider.ui.SpiderMode;
import seo.spider.util.AppPaths;

import uk.co.mivotor.utils.io.SFFileUtils;

public class ConfigManager
{

	private static final Logger LOGGER = LogManager.getLogger(ConfigManager.class.getName());

	private static String configDirectory = AppPaths.getConfigDirectory();


	public SpiderConfigPersistableState load(File configFile) throws IOException, ClassNotFoundException
	{
		SpiderConfigPersistableState config = readState(configFile);
		initState(config);
		return config;
	}


	/**
	 * Load the default config for a mode.
	 *
	 * If the user is licenced will check if there is a default config in the user's config directory to load, otherwise
	 * will load system default config.
	 *
	 * If the user is not licenced will load system default config.
	 *
	 * @param config to be loaded with mode default config.
	 * @return false if a user default config could not be loaded because of an error, otherwise true.
	 */
	public boolean loadDefault(SpiderConfig config)
	{
		LOGGER.debug(() -> "Loading default config, isLicenced: " + config.isFullVersion());
		if (config.isFullVersion())
		{
			return loadUserDefault(config);
		}
		else
		{
			loadSystemDefault(config);
			return true;
		}
	}


	/**
	 * Loads config from given file.
	 *
	 * @param file File to load config from.
	 * @param config Config to load into
	 */
	public void loadFromFile(File file, SpiderConfig config) throws IOException, ClassNotFoundException
	{
		config.setState(readState(file));
		initState(config.getState());
		LOGGER.info(() -> "Config loaded from " + file.getAbsolutePath());
	}


	public void saveAll(SpiderConfig config) throws IOException
	{
		saveCurrentMode(config);
		saveOtherModes(config);
		saveDefault(config);
	}


	/**
	 * Saves config to file
	 *
	 * @param file File to save to
	 * @param config Config to save
	 */
	public void saveToFile(File file, SpiderConfig config) throws IOException
	{
		writeState(file, config.getState());
		LOGGER.info(() -> "Config saved to " + file.getAbsolutePath());
	}


	public void resetConfig(SpiderConfig config)
	{
		config.getModeConfigs().getProfiles().forEach(ModeConfig::reset);
		config.setState(new SpiderConfigPersistableState(config.isFullVersion()));
		SpiderMode mode = config.getMode();
		config.getModeConfigs().getProfile(mode).applyDefaults(config.getState());
		SFFileUtils.delete(getDefaultConfigFile());
	}


	/**
	 * @param crawlConfig to check
	 * @return Boolean true, if the crawl mode configuration is changed by this method
	 */
	public static boolean ensureRenderingSupported(SpiderCrawlConfig crawlConfig)
	{
		boolean configChanged = false;

		if ((crawlConfig.getCrawlerMode() == CrawlerMode.RENDER) && !CdpLauncher.isAvailable())
		{
			final CrawlerMode newMode = CrawlerMode.STANDARD;
			LOGGER.info(() -> "Java Script rendering not supported on this platform, changing mode to: " + newMode);
			crawlConfig.setCrawlerMode(newMode);
			configChanged = true;
		}

		return configChanged;
	}


	static String getConfigDirectory()
	{
		return configDirectory;
	}


	private SpiderConfigPersistableState readState(File configFile)
	{
		try (FileInputStream fis = new FileInputStream(configFile);
			BufferedInputStream bis = new BufferedInputStream(fis);
			ObjectInputStream ois = new ObjectInputStream(bis))
		{
			return (SpiderConfigPersistableState) ois.readObject();
		}
		catch (Throwable generated) { throw rethrow(generated); }
	}


	private void writeState(File configFile, SpiderConfigPersistableState configState)
	{
		try (FileOutputStream fos = new FileOutputStream(configFile);
			BufferedOutputStream bos = new BufferedOutputStream(fos);
			ObjectOutputStream oos = new ObjectOutputStream(bos))
		{
			oos.writeObject(configState);
		}
		catch (Throwable generated) { throw rethrow(generated); }
	}


	private void initState(SpiderConfigPersistableState config)
	{
		// Nothing in this version's state needs setting up after a load: readObject of each
		// sub-config rebuilds its own transient parts, and SpiderConfig.setState hands over the
		// shared counters. (The filter and session configs this called belong to another version.)
	}


	private File getDefaultConfigFile()
	{
		return new File(configDirectory + System.getProperty("file.separator") + "defaultconfig");
	}


	private void saveCurrentMode(SpiderConfig config)
	{
		SpiderMode currentMode = config.getMode();
		ModeConfig modeConfig = config.getModeConfigs().getProfile(currentMode);
		modeConfig.captureSettings(config.getState());
		writeState(modeConfig.getFile(), modeConfig.getState());
	}


	private void saveOtherModes(SpiderConfig config)
	{
		SpiderMode currentMode = config.getMode();
		List<ModeConfig> otherModeConfigs = config.getModeConfigs().getProfiles()
			.stream()
			.filter(c -> !c.getMode().equals(currentMode))
			.collect(Collectors.toList());

		otherModeConfigs.forEach(c -> writeState(c.getFile(), c.getState()));
	}


	private void saveDefault(SpiderConfig config)
	{
		writeState(getDefaultConfigFile(), config.getState());
	}


	private void applyCurrentMode(SpiderConfig config)
	{
		SpiderMode currentMode = config.getMode();
		ModeConfig modeConfig = config.getModeConfigs().getProfile(currentMode);

		if (modeConfig != null)
		{
			modeConfig.applyDefaults(config.getState());
		}
	}


	private boolean loadUserDefault(SpiderConfig config)
	{
		LOGGER.debug("Loading user default config");
		boolean loaded = true;

		try
		{
			config.getModeConfigs().getProfiles().forEach(c -> c.setLoader(this::readState));
			config.setState(readState(getDefaultConfigFile()));
			initState(config.getState());
			applyCurrentMode(config);

			LOGGER.debug(() -> "User default config loaded, config: " + config);
		}
		catch (Exception e)
		{
			// readState throws checked exceptions without declaring them, so a missing file arrives here
			if (e instanceof FileNotFoundException)
			{
				LOGGER.info("No user default config to load");
				loadSystemDefault(config);
			}
			else
			{
				LOGGER.info(() -> "Unable to load user default config: " + e);
				loadSystemDefault(config);
				loaded = false;
			}
		}

		return loaded;
	}


	private void loadSystemDefault(SpiderConfig config)
	{
		config.getModeConfigs().getProfiles().forEach(ModeConfig::applyDefaults);
		config.setState(new SpiderConfigPersistableState(config.isFullVersion()));
		initState(config.getState());
		applyCurrentMode(config);

		LOGGER.debug(() -> "System default config loaded, config: " + config);
	}


	/**
	 * Rethrows any throwable, including checked exceptions, without declaring it.
	 */
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T
	{
		throw (T) thrown;
	}

}
