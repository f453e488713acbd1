/*
 * Turns a command-line export name into the menu path segments to follow.
 */
package uk.co.mivotor.seospider.cli2;

import java.util.List;

interface PathResolver
{
	List<String> resolvePath(String path);
}
