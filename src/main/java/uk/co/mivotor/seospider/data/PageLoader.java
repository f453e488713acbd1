/*
 * Builds one page record; the version-specific readers from ResultReaderFactory are its
 * implementations.
 */
package uk.co.mivotor.seospider.data;

import java.io.IOException;

interface PageLoader
{
	MemorySpiderUrl load() throws IOException;
}
