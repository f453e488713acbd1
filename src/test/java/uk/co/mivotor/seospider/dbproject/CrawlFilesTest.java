/*
 * Checks how crawl project folders are created, found, upgraded, locked, version-checked and
 * archived by CrawlFiles, Crawl and ProjectArchiver. Before each test the database path is pointed
 * at a temporary folder, and afterwards the previous path is restored. Folders made by
 * createProjectDir and createInstanceDir land under that path, so every test works on its own
 * files. Crawl key files are plain Properties files, written and read by the helpers at the end.
 */
package uk.co.mivotor.seospider.dbproject;

import static org.junit.jupiter.api.Assertions.assertDoesNotThrow;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Comparator;
import java.util.List;
import java.util.Properties;
import java.util.stream.Collectors;
import java.util.stream.Stream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import seo.spider.spider.UnsupportedProjectVersionException;
import seo.spider.ui.SpiderMode;
import seo.spider.util.AppPaths;

import uk.co.mivotor.utils.utils.IpcLock;

class CrawlFilesTest
{
	private Path dir;
	private String previousDatabasePath;

	@BeforeEach
	void useTempDatabasePath() throws IOException
	{
		dir = Files.createTempDirectory("crawl_files");
		previousDatabasePath = AppPaths.getDatabasePath();
		// AppPaths holds the database path as shared static state, so the previous value is kept
		// and restored in the teardown.
		AppPaths.setDatabasePath(dir.resolve("data").toString());
	}

	@AfterEach
	void removeTempFiles() throws IOException
	{
		AppPaths.setDatabasePath(previousDatabasePath);
		// crawlsInUseAreRefused sets the instance id to one of its crawl folders, so a fresh
		// project id is set here to keep it from leaking into later tests.
		AppPaths.setInstanceId(CrawlFiles.newProjectId());
		try (Stream<Path> files = Files.walk(dir))
		{
			files.sorted(Comparator.reverseOrder()).forEach(p -> p.toFile().delete());
		}
	}

	@Test
	void olderFileKeysAreUpgradedWhenLoaded() throws IOException
	{
		// version 2 kept the mode under "spiderMode"
		String v2 = CrawlFiles.createProjectDir();
		// These are version-2 keys: the mode is stored as an ordinal under "spiderMode".
		writeProperties(v2, "DbSeoSpiderFileKey", "version", "2", "url", "https://example.com/",
				"instanceDirName", new File(v2).getName(), "spiderMode", Integer.toString(SpiderMode.SERP.ordinal()));
		Crawl crawl = Crawl.load(v2);
		assertEquals(SpiderMode.SERP, crawl.getSpiderMode());
		assertTrue(crawl.hasUrl());
		Properties upgraded = readProperties(v2, "DbSeoSpiderFileKey");
		// Loading rewrites the key file on disk: the version becomes "3" and the mode moves to
		// "spiderMode_v3".
		assertEquals("3", upgraded.getProperty("version"));
		assertEquals(Integer.toString(SpiderMode.SERP.ordinal()), upgraded.getProperty("spiderMode_v3"));
		// A second load reads the upgraded file, which shows that the rewritten form can be loaded
		// too.
		assertEquals(SpiderMode.SERP, Crawl.load(v2).getSpiderMode());

		// version 1 also kept the crawl details in the key file
		String v1 = CrawlFiles.createProjectDir();
		writeProperties(v1, "DbSeoSpiderFileKey", "version", "1", "url", "https://example.org/",
				"instanceDirName", new File(v1).getName(), "path", "Clients/Example", "urlsCrawled", "42");
		Crawl old = Crawl.load(v1);
		assertEquals(42, old.getUrlsCrawled());
		// The crawled count moves out of the key file into the "DbSeoSpiderFileKeyDynamic" file
		// during the load.
		assertEquals("42", readProperties(v1, "DbSeoSpiderFileKeyDynamic").getProperty("urlsCrawled"));
		assertEquals(42, Crawl.load(v1).getUrlsCrawled());
	}

	@Test
	void crawlsInUseAreRefused() throws Exception
	{
		Crawl first = newCrawl("First");
		Crawl second = newCrawl("Second");
		// Neither crawl is locked yet, so the check passes.
		assertDoesNotThrow(() -> CrawlFiles.checkNoneOpenElsewhere(List.of(first, second)));

		// another instance holds both crawls' lock files
		IpcLock otherFirst = lockElsewhere(first);
		// A separate IpcLock on each crawl's "sf_project_lock" file stands for the other instance
		// holding it.
		IpcLock otherSecond = lockElsewhere(second);
		try
		{
			DbProjectException both = assertThrows(DbProjectException.class, () -> CrawlFiles.checkNoneOpenElsewhere(List.of(first, second)));
			// With several crawls locked, the message is plural and the names are joined by commas
			// without spaces, in the order the list gives them.
			assertEquals("Crawls in use in another SEO Spider instance: First,Second", both.getMessage());
			DbProjectException one = assertThrows(DbProjectException.class, () -> CrawlFiles.checkNoneOpenElsewhere(List.of(second)));
			// With one crawl locked, the message is singular and names just that crawl.
			assertEquals("Crawl in use in another SEO Spider instance: Second", one.getMessage());
			assertThrows(DbProjectException.class, () -> CrawlFiles.checkNotOpenElsewhere(first));
		}
		finally
		{
			// The locks are released in finally, so a failed assertion cannot leave lock files
			// that break the checks below.
			otherFirst.release();
			otherSecond.release();
		}
		// a lock this instance holds is not somebody else's
		CrawlFiles.lockProject(CrawlFiles.getProjectPath(first));
		// After lockProject, the check passes because this instance is the one holding the lock.
		assertDoesNotThrow(() -> CrawlFiles.checkNotOpenElsewhere(first));
		CrawlFiles.unlockProject(CrawlFiles.getProjectPath(first));
		// Unlocking removes the lock file itself, not just the lock on it.
		assertFalse(new File(CrawlFiles.getProjectPath(first), "sf_project_lock").exists());

		// the crawl open in this instance can't be opened again
		AppPaths.setInstanceId(first.getInstanceDirName());
		// The crawl counts as open here when the instance id equals the crawl's instance folder
		// name.
		DbProjectException open = assertThrows(DbProjectException.class, () -> CrawlFiles.checkNotOpenHere(first));
		assertEquals("Selected crawl is already open", open.getMessage());
		assertDoesNotThrow(() -> CrawlFiles.checkNotOpenHere(second));
	}

	@Test
	void crawlFoldersAreFoundByTheirRules() throws IOException
	{
		String instanceDir = CrawlFiles.createInstanceDir();
		// A folder from createInstanceDir has a results folder whose name starts with "results_".
		assertTrue(CrawlFiles.getDbFolderName(instanceDir).startsWith("results_"));
		String empty = CrawlFiles.createProjectDir();
		// A folder from createProjectDir has no such folder, so asking for one throws
		// IllegalArgumentException.
		assertThrows(IllegalArgumentException.class, () -> CrawlFiles.getDbFolderName(empty));

		String withUrl = CrawlFiles.createProjectDir();
		new NewProject("https://example.com/", SpiderMode.SPIDER, new File(withUrl).getName()).save();
		Files.createDirectories(Path.of(AppPaths.getProjectInstancePath(), ".hidden"));
		List<String> listed = CrawlFiles.listProjectFiles().stream().map(File::getName).collect(Collectors.toList());
		// Entries whose names start with a dot are left out of the listing, while an empty project
		// folder is still listed.
		assertFalse(listed.contains(".hidden"));
		assertTrue(listed.contains(new File(empty).getName()));

		// crawls without a URL are removed, the others stay
		CrawlFiles.deleteClosedProjects();
		assertFalse(new File(empty).exists());
		// The instance folder also goes, as it was made without a saved URL as well.
		assertFalse(new File(instanceDir).exists());
		assertTrue(new File(withUrl).exists());

		// A project file is recognised by the ".dbseospider" extension; a ".seospider" file is not
		// one.
		assertTrue(CrawlFiles.isProjectFile(new File("crawl.dbseospider")));
		assertFalse(CrawlFiles.isProjectFile(new File("crawl.seospider")));
	}

	@Test
	void projectVersionIsChecked() throws IOException
	{
		// A folder that does not exist fails with DbProjectException.
		assertThrows(DbProjectException.class, () -> CrawlFiles.checkProjectVersion(dir.resolve("missing").toString()));
		String project = CrawlFiles.createProjectDir();
		// A new folder has no version file, and that passes the check.
		assertDoesNotThrow(() -> CrawlFiles.checkProjectVersion(project));
		writeVersion(project, "1.0");
		assertDoesNotThrow(() -> CrawlFiles.checkProjectVersion(project));
		writeVersion(project, "99.0");
		// A version above the supported one fails with its own exception type rather than
		// DbProjectException.
		assertThrows(UnsupportedProjectVersionException.class, () -> CrawlFiles.checkProjectVersion(project));
	}

	@Test
	void archiveKeepsTheCrawlFolderAndRefusesEntriesOutsideIt() throws Exception
	{
		String project = CrawlFiles.createInstanceDir();
		Files.writeString(Path.of(project, "DbSeoSpiderFileKey"), "version=3\n");
		File zip = dir.resolve("crawl.dbseospider").toFile();
		try (OutputStream out = new FileOutputStream(zip))
		{
			// The progress callback does nothing; the test only needs the archive.
			new ProjectArchiver(p -> { }).compress(new File(project), out);
		}
		try (ZipFile zipFile = new ZipFile(zip))
		{
			List<String> names = zipFile.stream().map(ZipEntry::getName).collect(Collectors.toList());
			assertTrue(names.contains("DbSeoSpiderFileKey"));
			// Entries keep the names they have relative to the crawl folder, so the key file and
			// the results folder sit at the top of the archive.
			assertTrue(names.stream().anyMatch(n -> n.startsWith("results_")));
		}
		File unpacked = dir.resolve("unpacked").toFile();
		new ProjectArchiver(p -> { }).uncompress(zip, unpacked);
		assertEquals("version=3\n", Files.readString(unpacked.toPath().resolve("DbSeoSpiderFileKey")));

		File evil = dir.resolve("evil.dbseospider").toFile();
		try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(evil)))
		{
			// The entry name climbs out of the target folder with "..".
			out.putNextEntry(new ZipEntry("../outside.txt"));
			out.write(1);
			out.closeEntry();
		}
		File target = dir.resolve("target").toFile();
		assertThrows(IOException.class, () -> new ProjectArchiver(p -> { }).uncompress(evil, target));
		// Besides the exception, no file may have been written next to the target folder before
		// the entry was refused.
		assertFalse(dir.resolve("outside.txt").toFile().exists());
	}

	private static Crawl newCrawl(String name)
	{
		String folder = CrawlFiles.createProjectDir();
		// The crawl is saved, so its key files exist and the lock and open checks can read its
		// name.
		Crawl crawl = Crawl.createNew(SpiderMode.SPIDER, folder);
		crawl.setCrawlName(name);
		crawl.save();
		return crawl;
	}

	private static IpcLock lockElsewhere(Crawl crawl)
	{
		IpcLock lock = new IpcLock(new File(CrawlFiles.getProjectPath(crawl), "sf_project_lock"));
		// tryAquire must succeed, or the test would run without the lock it relies on.
		assertTrue(lock.tryAquire());
		return lock;
	}

	private static void writeVersion(String project, String version) throws IOException
	{
		// The version is stored with writeUTF in "serialised_data/software_version" under the
		// project folder; the parent folders are created first.
		File file = new File(project, "serialised_data/software_version");
		file.getParentFile().mkdirs();
		try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(file)))
		{
			out.writeUTF(version);
		}
	}

	private static void writeProperties(String folder, String name, String... keysAndValues) throws IOException
	{
		Properties properties = new Properties();
		// The arguments alternate key and value; an odd count would throw
		// ArrayIndexOutOfBoundsException at i + 1.
		for (int i = 0; i < keysAndValues.length; i += 2)
		{
			properties.setProperty(keysAndValues[i], keysAndValues[i + 1]);
		}
		try (OutputStream out = Files.newOutputStream(Path.of(folder, name)))
		{
			properties.store(out, null);
		}
	}

	private static Properties readProperties(String folder, String name) throws IOException
	{
		Properties properties = new Properties();
		try (InputStream in = Files.newInputStream(Path.of(folder, name)))
		{
			properties.load(in);
		}
		return properties;
	}
}
