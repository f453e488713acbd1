/*
 * Chooses whether loaded or walked crawl folders are expanded or collapsed.
 */
package uk.co.mivotor.ui.dbcrawls;

enum ExpandNodes
{
	EXPAND_NODES_TRUE,
	EXPAND_NODES_FALSE
}
