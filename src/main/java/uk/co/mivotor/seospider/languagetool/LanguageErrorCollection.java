/*
 * Gathers the spelling and grammar errors found on one crawled page, along with the language code
 * used to check it. The language is decided first: either the configured code, or in AUTO mode the
 * page's html lang attribute. Visible content, meta description and title are then each checked
 * through LanguageChecker, and their errors and counts are added together. For storage, a
 * collection becomes gzipped Gson JSON in a ByteArray, and EMPTY stands for no result, stored as
 * an empty ByteArray.
 */
package uk.co.mivotor.seospider.languagetool;

import com.google.gson.Gson;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import net.htmlparser.jericho.Element;
import net.htmlparser.jericho.Source;

import org.apache.commons.lang3.builder.EqualsBuilder;
import org.apache.commons.lang3.builder.HashCodeBuilder;

import seo.spider.config.LanguageMode;
import seo.spider.config.SpiderConfig;
import seo.spider.util.ContentAreaExtractor;

import uk.co.mivotor.db.utils.ByteArray;
import uk.co.mivotor.seospider.data.UrlRecord;
import uk.co.mivotor.seospider.ui.languagetool.PageSection;
import uk.co.mivotor.utils.string.SfStringUtils;
import uk.co.mivotor.utils.string.SfToStringBuilder;
import uk.co.mivotor.utils.utils.DontObfuscate;

@DontObfuscate
public class LanguageErrorCollection {
  /**
   * Shared instance; toJson recognises it by identity, so a separately built empty collection is
   * still written out as JSON.
   */
  public static final LanguageErrorCollection EMPTY = new LanguageErrorCollection();

  private String langCode;
  private int numSpellingErrors;
  private int numGrammarErrors;
  private List<LanguageError> errors = new ArrayList<>();

  public LanguageErrorCollection() {}

  /**
   * Runs the whole check at once on a Source that has already been parsed.
   */
  public LanguageErrorCollection(Source source, final UrlRecord urlInfo, final SpiderConfig spiderConfig) {
    setValuesImpl(source, urlInfo, spiderConfig);
  }

  /**
   * If ContentAreaExtractor yields no Source, nothing changes. A second call on the same instance
   * replaces langCode but adds to the existing errors and counts, because accumulate only appends.
   */
  public void setValues(final UrlRecord urlInfo, final SpiderConfig spiderConfig) {
    ContentAreaExtractor.parse(spiderConfig.getCrawlConfig().getCrawlerMode(), urlInfo.getContent())
        .ifPresent(source -> setValuesImpl(source, urlInfo, spiderConfig));
  }

  public static ByteArray toJson(final LanguageErrorCollection errorCollection) {
    ByteArray gzippedJson = new ByteArray();

    // The identity check means EMPTY becomes an empty ByteArray instead of JSON.
    if (errorCollection != EMPTY) {
      final String json = new Gson().toJson(errorCollection);
      gzippedJson = new ByteArray(SfStringUtils.compress(json));
    }

    return gzippedJson;
  }

  public static LanguageErrorCollection fromJson(final ByteArray gzippedJson) {
    LanguageErrorCollection errorCollection = EMPTY;
    String json = "";

    // An IOException from decompression, or blank decompressed text, both leave the result as
    // EMPTY.
    try {
      json = SfStringUtils.uncompress(gzippedJson.getBytes());
    } catch (final IOException ex) {
      // Ignore and return EMPTY
    }

    if (!json.isBlank()) {
      // Gson builds a new instance, so a deserialized collection is never the EMPTY instance by
      // identity, even when it holds no errors.
      errorCollection = new Gson().fromJson(json, LanguageErrorCollection.class);
    }

    return errorCollection;
  }

  public String getLangCode() {
    return langCode;
  }

  public int getNumSpellingErrors() {
    return numSpellingErrors;
  }

  public int getNumGrammarErrors() {
    return numGrammarErrors;
  }

  public List<LanguageError> getErrors() {
    return errors;
  }

  @Override
  public String toString() {
    return new SfToStringBuilder("LanguageErrorCollection", this)
        .append("langCode", langCode)
        .append("numSpellingErrors", numSpellingErrors)
        .append("numGrammarErrors", numGrammarErrors)
        .append("errors", errors)
        .toString();
  }

  @Override
  public boolean equals(Object obj) {
    if (this == obj) {
      return true;
    }

    if (obj == null || getClass() != obj.getClass()) {
      return false;
    }

    final LanguageErrorCollection rhs = (LanguageErrorCollection) obj;

    return new EqualsBuilder()
        .append(langCode, rhs.langCode)
        .append(numSpellingErrors, rhs.numSpellingErrors)
        .append(numGrammarErrors, rhs.numGrammarErrors)
        .append(errors, rhs.errors)
        .isEquals();
  }

  @Override
  public int hashCode() {
    return new HashCodeBuilder(17, 37)
        .append(langCode)
        .append(numSpellingErrors)
        .append(numGrammarErrors)
        .append(errors)
        .toHashCode();
  }

  /**
   * langCode must be set before the three checks, because each one passes it to LanguageChecker.
   * Errors are appended in the order content, meta description, title.
   */
  private void setValuesImpl(Source source, final UrlRecord urlInfo, final SpiderConfig spiderConfig) {
    langCode = getLangCode(source, spiderConfig);
    processPageContentErrors(urlInfo, spiderConfig);
    processMetaDescriptionErrors(urlInfo, spiderConfig);
    processTitleErrors(urlInfo, spiderConfig);
  }

  private void processPageContentErrors(final UrlRecord url, final SpiderConfig spiderConfig) {
    // When no visible text can be extracted, an empty string is still sent to the checker. The
    // meta description and title, by contrast, are skipped when empty.
    final String contentText =
        ContentAreaExtractor.getVisibleText(url.getContent(), spiderConfig.getCrawlConfig().getCrawlerMode(), spiderConfig.getContentConfig())
            .orElse("");
    accumulate(LanguageChecker.getLanguageErrors(langCode, PageSection.CONTENT, contentText, spiderConfig));
  }

  private void processMetaDescriptionErrors(final UrlRecord url, final SpiderConfig spiderConfig) {
    final String metaDescription = url.getMetaDescription();

    if (!metaDescription.isEmpty()) {
      accumulate(LanguageChecker.getLanguageErrors(langCode, PageSection.META_DESCRIPTION, metaDescription, spiderConfig));
    }
  }

  private void processTitleErrors(final UrlRecord url, final SpiderConfig spiderConfig) {
    final String titleContent = url.getTitle();

    if (!titleContent.isEmpty()) {
      accumulate(LanguageChecker.getLanguageErrors(langCode, PageSection.TITLE, titleContent, spiderConfig));
    }
  }

  private void accumulate(final LanguageErrors languageErrors) {
    errors.addAll(languageErrors.getErrors());
    numSpellingErrors += languageErrors.getNumSpellingErrors();
    numGrammarErrors += languageErrors.getNumGrammarErrors();
  }

  /**
   * Starts from the configured code. Only in AUTO mode is the lang attribute of the first html
   * element read and resolved through LanguageTags.resolveLanguageTag, with the configured code
   * passed as the second argument. In any other mode the page's lang attribute is ignored.
   */
  private String getLangCode(final Source source, final SpiderConfig spiderConfig) {
    String langCode = spiderConfig.getLanguageToolConfig().getLanguageModeData().getLanguageCode();

    if (spiderConfig.getLanguageToolConfig().getLanguageModeData().getLanguageMode() == LanguageMode.AUTO) {
      final Element el = source.getFirstElement("html");

      if (el != null) {
        final String lang = el.getAttributeValue("lang");

        if (lang != null) {
          langCode = LanguageTags.resolveLanguageTag(lang, langCode);
        }
      }
    }

    return langCode;
  }
}
