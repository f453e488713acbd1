/*
 * Picks the MemoryManager implementation for the current operating system by checking the
 * SystemUtils flags in the order Mac, Linux, Windows, and gives each implementation its own fixed
 * names.
 */
package seo.spider.util;

import java.util.Arrays;

import org.apache.commons.lang3.SystemUtils;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import uk.co.mivotor.utils.memorymanager.LinuxMemoryManger;
import uk.co.mivotor.utils.memorymanager.MacMemoryManager;
import uk.co.mivotor.utils.memorymanager.MemoryManager;
import uk.co.mivotor.utils.memorymanager.WindowsMemoryManager;

public class MemoryManagerFactory {

	private static final Logger logger = LogManager.getLogger(MemoryManagerFactory.class);

	private MemoryManagerFactory() {
	}

	public static MemoryManager createMemoryManager() {
		// Stays null on any system that is not Mac, Linux or Windows. The assert below fires only
		// when assertions are enabled with -ea, so callers can receive null.
		MemoryManager memoryManager = null;
		if (SystemUtils.IS_OS_MAC) {
			logger.info("Creating MacMemoryManager");
			memoryManager = new MacMemoryManager("uk.co.mivotor.seo.spider");
		} else if (SystemUtils.IS_OS_LINUX) {
			logger.info("Creating LinuxMemoryManager");
			memoryManager = new LinuxMemoryManger(".screamingfrogseospider");
		} else if (SystemUtils.IS_OS_WINDOWS) {
			logger.info("Creating WindowsMemoryManager");
			// Windows is the only case given a list, two .ini file names, along with a
			// dot-prefixed name.
			memoryManager = new WindowsMemoryManager(
					Arrays.asList("MivoTorSEOSpider.l4j.ini", "MivoTorSEOSpiderCli.l4j.ini"),
					".MivoTorSEOSpider");
		} else {
			assert false : "Unsupported platform for memory management";
		}
		return memoryManager;
	}

}
