/*
 * Records one problem the LanguageTool checker reported in a page section: the rule id, whether it
 * is a spelling or grammar issue, its character span, the message and the suggested replacements.
 * Only offsets are stored, not the offending text. getText and the context methods re-read the
 * section text from a UrlRecord, so the offsets are meaningful only against the same text that was
 * checked. When LanguageErrorCollection is deserialized, Gson fills these plain fields directly.
 */
package uk.co.mivotor.seospider.languagetool;

import java.util.List;
import java.util.stream.Collectors;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.builder.EqualsBuilder;
import org.apache.commons.lang3.builder.HashCodeBuilder;
import org.languagetool.rules.RuleMatch;
import org.languagetool.rules.spelling.SpellingCheckRule;

import uk.co.mivotor.seospider.data.UrlRecord;
import uk.co.mivotor.seospider.ui.languagetool.PageSection;
import uk.co.mivotor.utils.string.SfToStringBuilder;
import uk.co.mivotor.utils.utils.DontObfuscate;

@DontObfuscate
public class LanguageError {
  /**
   * Number of characters of context kept on each side of a grammar error.
   */
  private static final int TEXT_CONTEXT_CHARS = 12;

  private String ruleId;
  private LanguageErrorType errorType;
  private PageSection pageSection;
  private WordCharPos errorPos;
  private String error;
  private List<String> suggestions;

  public static LanguageError fromRuleMatch(final RuleMatch match, final PageSection section) {
    final LanguageError error = new LanguageError();
    error.ruleId = match.getRule().getId();
    error.errorType = getErrorType(match);
    error.pageSection = section;
    // Offsets into the checked section text. The end offset is used as the exclusive end of
    // substring.
    error.errorPos = new WordCharPos(match.getFromPos(), match.getToPos());
    error.error = match.getMessage();
    error.suggestions = match.getSuggestedReplacements();

    return error;
  }

  public String getRuleId() {
    return ruleId;
  }

  public LanguageErrorType getErrorType() {
    return errorType;
  }

  public PageSection getPageSection() {
    return pageSection;
  }

  public WordCharPos getErrorPos() {
    return errorPos;
  }

  /**
   * Returns an empty string when an offset runs past the current section text, for example when
   * the page text is shorter than the text that was checked.
   */
  public String getText(final UrlRecord url) {
    String errorText = "";
    final String sectionText = pageSection.getText(url);

    if (inRange(sectionText)) {
      errorText = sectionText.substring(errorPos.getFrom(), errorPos.getTo());
    }

    return errorText;
  }

  public String getTextWithContext(final UrlRecord url) {
    String errorTextWithContext = "";

    // Only grammar errors get surrounding context; a TYPO returns just the flagged word.
    if (errorType == LanguageErrorType.GRAMMAR) {
      errorTextWithContext = getTextWithContextImpl(url);
    } else {
      // Just return the short error text for a spelling error
      errorTextWithContext = getText(url);
    }

    return errorTextWithContext;
  }

  public String getError() {
    return error;
  }

  public List<String> getSuggestions() {
    return suggestions;
  }

  public String getSuggestionsAsString() {
    return suggestions.stream().collect(Collectors.joining(", "));
  }

  /**
   * The key combines the flagged text with the rule id, so the same word caught by the same rule
   * gives the same key on any page or at any position.
   */
  public String getKey(final UrlRecord url) {
    return LanguageCacheKey.hashKey(getText(url), ruleId);
  }

  @Override
  public String toString() {
    return new SfToStringBuilder("LanguageError", this)
        .append("ruleId", ruleId)
        .append("errorType", errorType)
        .append("pageSection", pageSection)
        .append("errorPos", errorPos)
        .append("error", error)
        .append("suggestions", suggestions)
        .toString();
  }

  @Override
  public boolean equals(final Object obj) {
    if (this == obj) {
      return true;
    }

    if (obj == null || getClass() != obj.getClass()) {
      return false;
    }

    final LanguageError rhs = (LanguageError) obj;

    return new EqualsBuilder()
        .append(ruleId, rhs.ruleId)
        .append(errorType, rhs.errorType)
        .append(pageSection, rhs.pageSection)
        .append(errorPos, rhs.errorPos)
        .append(error, rhs.error)
        .append(suggestions, rhs.suggestions)
        .isEquals();
  }

  /**
   * Hashes the error type's name and the section's string form, while equals compares those
   * objects themselves.
   */
  @Override
  public int hashCode() {
    return new HashCodeBuilder(17, 37)
        .append(ruleId)
        .append(errorType.getName())
        .append(pageSection.toString())
        .append(errorPos)
        .append(error)
        .append(suggestions)
        .toHashCode();
  }

  private String getTextWithContextImpl(final UrlRecord url) {
    String errorTextWithContext = "";
    final String sectionText = pageSection.getText(url);

    if (inRange(sectionText)) {
      // Example: an error at 5..9 in a 40-character text gives contextStart max(5-12,0)=0 and
      // contextEnd min(9+12,40)=21. The ellipses are added even when the context reaches the start
      // or the end of the text.
      final int contextStart = Math.max(getErrorPos().getFrom() - TEXT_CONTEXT_CHARS, 0);
      final int contextEnd = Math.min(getErrorPos().getTo() + TEXT_CONTEXT_CHARS, sectionText.length());

      errorTextWithContext = "..."
          + StringUtils.normalizeSpace(sectionText.substring(contextStart, contextEnd))
          + "...";
    }

    return errorTextWithContext;
  }

  /**
   * An offset equal to the length is accepted, because substring treats the end as exclusive.
   */
  private boolean inRange(final String text) {
    return errorPos.getFrom() <= text.length() && errorPos.getTo() <= text.length();
  }

  /**
   * Any rule that is a SpellingCheckRule, including subclasses, counts as TYPO; every other rule
   * counts as GRAMMAR.
   */
  private static LanguageErrorType getErrorType(final RuleMatch match) {
    return match.getRule() instanceof SpellingCheckRule ? LanguageErrorType.TYPO : LanguageErrorType.GRAMMAR;
  }
}
