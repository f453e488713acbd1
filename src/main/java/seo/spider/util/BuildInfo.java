/*
 * Builds display and HTTP identity strings from a fixed application name plus the version and
 * qualifier read from a ProjectProperties instance, which is created once when the class loads.
 */
package seo.spider.util;

import org.apache.commons.text.WordUtils;

import uk.co.mivotor.utils.systeminfo.ProjectProperties;

/**
 * Build and version information
 */
public class BuildInfo {
	private static ProjectProperties projectProperties = new ProjectProperties();

	public static String getAppName() {
		return "Screaming Frog SEO Spider";
	}

	/**
	 * Hyphens become spaces, then each word gets a capital first letter and lower-case rest, e.g.
	 * "beta-release" becomes "Beta Release".
	 */
	private static String capitalizeQualifier(String qualifier) {
		return WordUtils.capitalizeFully(qualifier.replaceAll("-", " "));
	}

	public static String getVersionString() {
		StringBuilder builder = new StringBuilder();
		builder.append(getVersion());
		String qualifier = projectProperties.getQualifier();
		// An empty qualifier gives just the version, e.g. "1.0"; otherwise "1.0 Beta Release".
		if (!qualifier.isEmpty()) {
			builder.append(" ");
			builder.append(capitalizeQualifier(qualifier));
		}
		return builder.toString();
	}

	public static String getVersion() {
		return projectProperties.getVersion();
	}

	public static String getFullName() {
		return getAppName() + " " + getVersionString();
	}

	/**
	 * Uses a slash where getFullName uses a space, e.g. name + "/1.0 Beta Release".
	 */
	public static String getUserAgent() {
		return getAppName() + "/" + getVersionString();
	}

	public static String getDefaultUserAgent() {
		return getUserAgent();
	}

	public static String getDefaultRobotsUserAgent() {
		return getAppName();
	}

	public static String getUpgradePage() {
		return "seo-spider/#download";
	}
}
