/*
 * Validates RDF data against Google-oriented SHACL shapes that are built once, at class
 * initialisation, from Turtle resources: an AMP or a non-AMP article shape file plus a shared set
 * of schema files. Before parsing, every line containing #include is replaced by text from
 * IncludeRegistry or, failing that, from an includes resource. validateGoogle picks the shapes
 * graph by the AMP flag and optionally normalises shapes and data for case-insensitive matching.
 * It then runs TopBraid SHACL validation and hands the report to ValidationResultProcessor, which
 * fills the returned ValidationReport.
 */
package uk.co.mivotor.seospider.structured.data.validation.constraints;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.Optional;
import java.util.regex.Pattern;

import org.apache.commons.io.IOUtils;
import org.apache.jena.rdf.model.Model;
import org.apache.jena.rdf.model.Resource;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.topbraid.jenax.util.JenaUtil;
import org.topbraid.shacl.validation.ValidationUtil;

import seo.spider.time.StopWatch;
import seo.spider.time.StopWatchResult;

import uk.co.mivotor.seospider.structured.data.rdf.RdfNormalizer;
import uk.co.mivotor.utils.io.Unobfuscator;
import uk.co.mivotor.utils.io.UnobfuscatorFactory;

public class GoogleValidator {

	private static final Logger logger = LogManager.getLogger(GoogleValidator.class);

	/**
	 * Leading whitespace before #include is allowed, and group 1 takes the rest of the line after
	 * #include and any whitespace that follows it.
	 */
	private static final Pattern includePattern = Pattern.compile("^\\s*#include\\s*(.*)\\s*$");

	private static final Unobfuscator resourceLoader = UnobfuscatorFactory.create("/structured_data/ttl");

	private static final IncludeRegistry includeRegistry = IncludeRegistry.create();

	private GoogleValidator() {

	}

	/**
	 * Static fields initialise in text order, so these models must stay below the pattern, loader
	 * and registry that readTurtle uses; moved above them, those fields would still be null. Each
	 * model is parsed once and shared by every call.
	 */
	private static final Model ampModel = createAmpModel();
	private static final Model articleModel = createArticleModel();

	/**
	 * Normalised copies are built once from the finished models above, so case-insensitive runs do
	 * not renormalise the shapes on each call.
	 */
	private static final Model normalizedAmpModel = normalizeModel(ampModel);
	private static final Model normalizedArticleModel = normalizeModel(articleModel);

	public static ValidationReport validateGoogle(Model data, boolean isAmp, boolean caseSensitive) {
		logger.debug("Performing Google Validation");

		final ValidationReport result = new ValidationReport();
		final StopWatch sw = new StopWatch();
		sw.start();

		final Model model = selectModel(isAmp);
		// In case-sensitive mode shapes and data are used unchanged; otherwise both sides go
		// through RdfNormalizer so they compare in the same normalised form.
		final Model normalizedModel = caseSensitive ? model : selectNormalizedModel(isAmp);
		final Model normalizedData = caseSensitive ? data : RdfNormalizer.normalize(data);

		try {
			final Resource r = ValidationUtil.validateModel(normalizedData, normalizedModel, true);
			// The processor gets the original shapes and data together with the graph that holds
			// the SHACL report resource.
			ValidationResultProcessor.validate(model, data, r.getModel(), result, caseSensitive);
		} catch (Exception e) {
			logger.error("validateModel failed " + e, e);
		}

		final StopWatchResult res = sw.getResult();

		logger.debug("Google Validation duration: {}", res);
		return result;
	}

	private static Model selectModel(boolean isAmp) {
		return isAmp ? ampModel : articleModel;
	}

	private static Model selectNormalizedModel(boolean isAmp) {
		return isAmp ? normalizedAmpModel : normalizedArticleModel;
	}

	private static String replaceInclude(String x) {

		final var m = includePattern.matcher(x);

		// Callers pass only lines containing #include, but a line where #include is not the first
		// non-blank text fails here; during class initialisation that stops the class from
		// loading.
		if (!m.find()) throw new AssertionError("include line doesn't match regex");

		final String filename = m.group(1);

		Optional<String> include = lookupInclude(filename);
		// Registry entries take precedence over include files, and if neither yields text the
		// directive becomes an empty string.
		if (include.isEmpty()) include = loadInclude(filename);

		return include.isPresent() ? include.get() : "";
	}

	private static Optional<String> lookupInclude(String filename) {
		return includeRegistry.lookup(filename);
	}

	private static Optional<String> loadInclude(String filename) {

		Optional<String> result = Optional.empty();
		final String filePath = "/structured_data/ttl/includes/" + filename;

		try {
			result = Optional.of(IOUtils.toString(resourceLoader.unobfuscate(filePath), StandardCharsets.UTF_8));
		} catch (IOException e) {
			// A missing or unreadable include is logged and yields an empty Optional instead of
			// stopping the model build.
			logger.fatal("Could not get include file: '{}'", filePath);
		}

		return result;
	}

	private static InputStream expandIncludes(InputStream in) {
		final var builder = new StringBuilder();

		new BufferedReader(new InputStreamReader(in))
				.lines().forEach(line -> {
					// The directive line is dropped and its replacement text is appended with no
					// line separator after it, while other lines keep one.
					if (line.contains("#include")) {
						builder.append(replaceInclude(line));
					} else {
						builder.append(line);
						builder.append(System.lineSeparator());
					}
				});

		return IOUtils.toInputStream(builder.toString(), StandardCharsets.UTF_8);
	}

	private static void readTurtle(Model model, String file) {
		// Each call adds triples to the given model, so repeated reads accumulate into one shapes
		// graph.
		model.read(expandIncludes(resourceLoader.unobfuscate(file)), null, "TURTLE");
	}

	private static void loadGoogleSchemas(Model model) {
		readTurtle(model,"/structured_data/ttl/google_aggregate_rating.ttl");
		readTurtle(model,"/structured_data/ttl/google_breadcrumb.ttl");
		readTurtle(model,"/structured_data/ttl/google_book.ttl");
		readTurtle(model,"/structured_data/ttl/google_carousel.ttl");
		readTurtle(model,"/structured_data/ttl/google_course.ttl");
		readTurtle(model,"/structured_data/ttl/google_covid19_announcements.ttl");
		readTurtle(model,"/structured_data/ttl/google_critic_review.ttl");
		readTurtle(model,"/structured_data/ttl/google_dataset.ttl");
		readTurtle(model,"/structured_data/ttl/google_employer_aggregate_rating.ttl");
		readTurtle(model,"/structured_data/ttl/google_estimated_salary.ttl");
		readTurtle(model,"/structured_data/ttl/google_event.ttl");
		readTurtle(model,"/structured_data/ttl/google_fact_check.ttl");
		readTurtle(model,"/structured_data/ttl/google_faq.ttl");
		readTurtle(model,"/structured_data/ttl/google_home_activities.ttl");
		readTurtle(model,"/structured_data/ttl/google_how_to.ttl");
		readTurtle(model,"/structured_data/ttl/google_image_license.ttl");
		readTurtle(model,"/structured_data/ttl/google_job_posting.ttl");
		readTurtle(model,"/structured_data/ttl/google_job_training.ttl");
		readTurtle(model,"/structured_data/ttl/google_local_business.ttl");
		readTurtle(model,"/structured_data/ttl/google_logo.ttl");
		readTurtle(model,"/structured_data/ttl/google_movie.ttl");
		readTurtle(model,"/structured_data/ttl/google_product.ttl");
		readTurtle(model,"/structured_data/ttl/google_qa.ttl");
		readTurtle(model,"/structured_data/ttl/google_recipe.ttl");
		readTurtle(model,"/structured_data/ttl/google_review_snippet.ttl");
		readTurtle(model,"/structured_data/ttl/google_searchbox.ttl");
		readTurtle(model,"/structured_data/ttl/google_software_app.ttl");
		readTurtle(model,"/structured_data/ttl/google_speakable.ttl");
		readTurtle(model,"/structured_data/ttl/google_subscription_paywall_content.ttl");
		readTurtle(model,"/structured_data/ttl/google_video.ttl");
	}

	private static Model createAmpModel() {
		final var ampModel = JenaUtil.createMemoryModel();
		readTurtle(ampModel,"/structured_data/ttl/google_article_amp.ttl");
		loadGoogleSchemas(ampModel);
		return ampModel;
	}

	private static Model createArticleModel() {
		final var articleModel = JenaUtil.createMemoryModel();
		readTurtle(articleModel, "/structured_data/ttl/google_article.ttl");
		loadGoogleSchemas(articleModel);
		return articleModel;
	}

	private static Model normalizeModel(Model model) {
		return RdfNormalizer.normalize(model);
	}
}
