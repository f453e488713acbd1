/*
 * The two data types a visualisation can use: DIRECTORY and CRAWL_MAP.
 */
package uk.co.mivotor.ui.visualisations;

public enum VisDataType {
	DIRECTORY,

	CRAWL_MAP
}
