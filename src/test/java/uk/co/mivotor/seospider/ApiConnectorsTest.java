/*
 * Tests ApiConnectors.connect at startup against a Moz stub server, which is installed before each
 * test and closed after it. startupContext builds the context much as startup does: a config over
 * the given preference store, results, the --use-mozscape argument and an ApiManager. The errors
 * and progress lists collect what connect reports through its two callbacks, so each test checks
 * exactly which messages were given.
 */
package uk.co.mivotor.seospider;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTimeoutPreemptively;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import seo.spider.config.PreferenceStore;
import seo.spider.config.SpiderConfig;
import seo.spider.results.ResultsManager;
import seo.spider.ui.SpiderContext;

import uk.co.mivotor.seospider.api.ApiManager;
import uk.co.mivotor.seospider.apistubs.MozStub;
import uk.co.mivotor.seospider.cli.CliArguments;
import uk.co.mivotor.utils.app.StartupException;

/**
 * An API named on the command line is connected at startup with the credentials saved for it;
 * without saved credentials the startup stops with the reason.
 */
class ApiConnectorsTest {

	@TempDir
	Path dir;

	private MozStub moz;
	/**
	 * These lists are new for each test, because JUnit makes a new instance for every test method;
	 * failure messages go to errors and connected API names go to progress.
	 */
	private final List<String> errors = new ArrayList<>();
	private final List<String> progress = new ArrayList<>();

	@BeforeEach
	void start() throws Exception {
		moz = new MozStub("member-1", "secret-1");
		moz.install();
	}

	@AfterEach
	void stop() {
		moz.close();
		// Clearing the property named by property() stops it outliving this test's stub.
		System.clearProperty(moz.property());
	}

	private SpiderContext startupContext(PreferenceStore store) {
		SpiderConfig config = new SpiderConfig(store, true);
		ResultsManager results = new ResultsManager(config);
		// The --use-mozscape argument is what names Moz as an API to connect at startup.
		SpiderContext context = new SpiderContext(CliArguments.create(new String[] {"--use-mozscape"}), null, null, store);
		context.setCrawlConfig(config);
		context.setResults(results);
		context.setApiService(new ApiManager(config, results));
		return context;
	}

	@Test
	void savedCredentialsConnectTheApiNamedOnTheCommandLine() {
		PreferenceStore store = new PreferenceStore(dir.toString());
		// The stub was made with member-1 and secret-1, so these saved credentials match it.
		store.put("moz.accessid", "member-1");
		store.put("moz.secretkey", "secret-1");
		SpiderContext context = startupContext(store);

		ApiConnectors.connect(context, errors::add, progress::add);

		assertTrue(context.getApiService().getMozApi().isEnabled());
		// A successful connect reports the display name Mozscape exactly once and no error.
		assertEquals(List.of("Mozscape"), progress);
		assertEquals(List.of(), errors);
	}

	@Test
	void refusedSavedCredentialsStopTheStartupInsteadOfWaiting() {
		PreferenceStore store = new PreferenceStore(dir.toString());
		store.put("moz.accessid", "member-1");
		store.put("moz.secretkey", "wrong-secret");
		SpiderContext context = startupContext(store);

		// the replacement server answers the wrong signature with 401: the refusal ends the wait
		StartupException e = assertTimeoutPreemptively(Duration.ofSeconds(30),
				() -> assertThrows(StartupException.class, () -> ApiConnectors.connect(context, errors::add, progress::add)));

		// A refusal gives the short message, and missing credentials give the longer one, so the
		// two causes can be told apart.
		assertEquals("Failed to connect to Mozscape", e.getMessage());
		// The exception's message is also passed once to the error callback.
		assertEquals(List.of(e.getMessage()), errors);
		assertFalse(context.getApiService().getMozApi().isEnabled());
	}

	@Test
	void missingCredentialsStopTheStartup() {
		// The store is empty, so nothing is saved under moz.accessid or moz.secretkey.
		SpiderContext context = startupContext(new PreferenceStore(dir.toString()));

		StartupException e = assertThrows(StartupException.class, () -> ApiConnectors.connect(context, errors::add, progress::add));

		assertEquals("Failed to connect to Mozscape. Please check the account credentials or user name.", e.getMessage());
		assertEquals(List.of(e.getMessage()), errors);
		assertFalse(context.getApiService().getMozApi().isEnabled());
	}
}
