/*
 * Key-value preference store backed by a Java Properties file named spider.config in the given
 * directory. The file is read once in the constructor, and every setter writes the whole file back
 * at once. Typed getters parse the stored text and return the caller's default when the key is
 * missing or the text does not parse. A missing or unreadable file therefore yields defaults
 * everywhere.
 */
package seo.spider.config;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Optional;
import java.util.Properties;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import seo.spider.util.AppPaths;

public class PreferenceStore {
	
	private static final Logger logger = LogManager.getLogger(PreferenceStore.class.getName());
	/**
	 * In-memory copy of the file. All reads come from here; disk is not read again after
	 * construction.
	 */
	private Properties mProperties = new Properties();
	private final String mFilePath;
	
	
	public PreferenceStore(String safeDir){
		// Any load failure is only logged. Construction continues with whatever was loaded, and
		// getters return their defaults for missing keys.
		mFilePath = resolveConfigPath(safeDir); 	
		
		try(final FileInputStream inStream = new FileInputStream(mFilePath)){
			mProperties.load(inStream);
		} catch(final FileNotFoundException e) {
		    logger.info("Persistent config file does not exist, {}", mFilePath);
		} catch(final IOException e) {
		    logger.warn("IO Exception when loading persistent config, file " + mFilePath + " " + e.toString(), e);
		} catch(final Exception e) {
		    logger.warn("Exception while loading persistent config file " + mFilePath + " " + e, e);
		}
	}
	
	/**
	 * Stores properties in the application's default directory
	 */
	public PreferenceStore(){
		this(AppPaths.getDefaultDatabasePath());		
	}
	

	public boolean getBoolean(final String key, final boolean defaultValue){
		boolean result = defaultValue;
		// A present key whose value is anything other than "true", ignoring case, reads as false,
		// not as the default.
		if(mProperties.containsKey(key)){
			result = Boolean.parseBoolean(mProperties.getProperty(key));
		}
		return result;
	}
	
	public void setBoolean(final String key, boolean value){
		mProperties.setProperty(key, Boolean.toString(value));
		save();
	}

	public String getString(final String key, final String defaultValue){
		String result = defaultValue;
		if(mProperties.containsKey(key)){
			result = mProperties.getProperty(key);
		}
		return result;
	}
	
	public void setString(final String key, final String value){
		// A null value is logged and dropped, so any stored value stays and no save happens.
		if(value!=null){
			mProperties.setProperty(key, value);
			save();		
		} else{
			logger.error("null string passed in for key: {}", key);
		}
	}
	
	/** Short form of getString, used by the API services for their keys. */
	public String get(final String key, final String defaultValue){
		return getString(key, defaultValue);
	}

	/** Short form of setString, used by the API services for their keys. */
	public void put(final String key, final String value){
		setString(key, value);
	}

	public int getInt(final String key, final int defaultValue){
		int result = defaultValue;
		if(this.mProperties.containsKey(key)){
		    try {
		        // Trims before parsing, so " 42 " reads as 42. getLong does not trim, so the same
		        // text there falls back to the default.
		        result = Integer.parseInt(mProperties.getProperty(key).trim());
		    } catch(final NumberFormatException e) {
		        // The logged default is the caller's value, because result is unchanged when
		        // parsing fails.
		        logger.warn("Invalid value for '{}'. Defaulting to {}. {}", key, result, e);
		    }
		}
		return result;
	}
	
	public void setInt(final String key, final int value){
		mProperties.setProperty(key, Integer.toString(value));
		save();
	}
	
	public long getLong(final String key, final long defaultValue){
		long result = defaultValue;
		if(this.mProperties.containsKey(key)){
		    try {
		        result = Long.parseLong(mProperties.getProperty(key));
		    } catch(final NumberFormatException  e) {
		        logger.warn("Invalid value for '{}'. Defaulting to {}. {}", key, result, e);
		    }
		}
		return result;
	}

	public void setLong(final String key, final long value){
		mProperties.setProperty(key, Long.toString(value));
		save();
	}
	
	public double getDouble(final String key, final double defaultValue){
		double result = defaultValue;
		if(mProperties.containsKey(key)){
		    try {
		        result = Double.parseDouble(mProperties.getProperty(key));
		    } catch(final NumberFormatException e) {
		        logger.warn("Invalid value for '{}'. Defaulting to {}. {}", key, result, e);
		    }
		}
		return result;
	}

	/**
	 * As the default is left to the code, the Optional indicates a 'Use the default' return
	 * if empty
	 */
	public Optional<Double> getOptionalDouble(final String key) {
		// Empty both when the key is absent and when its text is not a number, such as "abc";
		// callers cannot tell these cases apart.
		Optional<Double> ret = Optional.empty();
		if(mProperties.containsKey(key)){
			try {
		        ret = Optional.of(Double.parseDouble(mProperties.getProperty(key)));
		    } catch(final NumberFormatException e) {
		        logger.warn("Invalid value for '{}'. Defaulting to {}. {}", key, ret, e);
		    }
		}
		return ret;
	}

	public void setDouble(final String key, final double value){
		mProperties.setProperty(key, Double.toString(value));
		save();
	}

	/**
	 * Writes every property, not only the changed one, and replaces the file. On failure the new
	 * value stays in memory only, so it is gone after a restart unless a later save succeeds.
	 */
	private void save(){
		try(final FileOutputStream out = new FileOutputStream(mFilePath)){
			mProperties.store(out, null);			
		} catch(final IOException e) {
		    logger.warn("Failed to save config file " + mFilePath + " " + e, e);
		}
	}

	private String resolveConfigPath(final String safeDir) {
		// For example, a directory "/data" gives "/data/spider.config" where the separator is "/".
		return safeDir + File.separator + "spider.config";
	}
}
