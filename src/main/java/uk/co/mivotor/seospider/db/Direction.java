/*
 * Marks whether stored links are read as leaving or entering a URL.
 */
package uk.co.mivotor.seospider.db;

enum Direction {
	INBOUND ,
	OUTBOUND
}
