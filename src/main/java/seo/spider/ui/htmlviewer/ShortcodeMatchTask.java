/*
 * Renders a two-sided diff of two texts and reports each side's highlight ranges. Bracket markers
 * already present in the inputs are escaped first. In each rendered side, the unescaped markers
 * become ranges and are stripped, and the escaped ones are restored as text; both sides then go to
 * the submitter. A cancelled task submits nothing.
 */
package seo.spider.ui.htmlviewer;

import java.util.regex.MatchResult;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javafx.util.Pair;

import seo.spider.ui.duplicatecontent.DiffHtmlRenderer;
import seo.spider.ui.duplicatecontent.TagDiffRenderer;

import uk.co.mivotor.utils.utils.AbstractCancellableTask;

final class ShortcodeMatchTask extends AbstractCancellableTask {
	/**
	 * Group 2 is an optional escaping backslash; group 4 is "@" in an opening marker and "/@" in a
	 * closing one.
	 */
	private static final Pattern pattern = Pattern.compile("(\\[)(\\\\?)(\\\\*(/?@)([-+])])");
	private final ChangeSubmitter submitter;
	private final String firstText;
	private final String secondText;

	ShortcodeMatchTask(ChangeSubmitter submitter, String firstText, String secondText) {
		this.submitter = submitter;
		this.firstText = firstText;
		this.secondText = secondText;
	}

	@Override
	public void perform() {
		if (!mCancelled) {
			submitComparison(new TagDiffRenderer(
					escapeBrackets(firstText), escapeBrackets(secondText)));
		}
	}

	private static boolean isEscapedBracket(MatchResult result) {
		return result.group(2).equals("\\");
	}

	private static boolean isAtTag(MatchResult result) {
		return result.group(4).equals("@");
	}

	private static boolean isSlashAtTag(MatchResult result) {
		return result.group(4).equals("/@");
	}

	static String escapeBrackets(CharSequence string) {
		// Adds a backslash after the bracket, so "[@+]" becomes "[\@+]" and survives stripping as
		// ordinary text.
		return pattern.matcher(string).replaceAll("$1\\\\$2$3");
	}

	private void submitComparison(DiffHtmlRenderer diffRenderer) {
		if (!mCancelled) {
			String left = diffRenderer.renderHtml(true);
			MatchList leftMatches = collectMatches(left);
			String leftText = stripUnescapedBrackets(left);
			String right = diffRenderer.renderHtml(false);
			MatchList rightMatches = collectMatches(right);
			String rightText = stripUnescapedBrackets(right);
			notifySubmitter(leftMatches, leftText, rightMatches, rightText);
		}
	}

	static String stripUnescapedBrackets(CharSequence string) {
		return pattern.matcher(string).replaceAll(result ->
		{
			if (isEscapedBracket(result)) {
				// Escaped markers drop one backslash (group 2) and stay as text; unescaped markers
				// are removed whole.
				return "$1$3";
			} else {
				return "";
			}
		});
	}

	static MatchList collectMatches(CharSequence characters) {
		MatchList matches = new MatchList();
		Matcher matcher = pattern.matcher(characters);
		// Counts the characters that stripping removes before the current position, so offsets
		// refer to the stripped text. Example: in "ab[@+]cd[/@+]e", the opener at 2 gives start 2
		// and matchedChars 4; the closer at 8 gives end 8 - 4 = 4, which is "cd" in "abcde".
		int matchedChars = 0;
		while (matcher.find()) {
			int matchLength = matcher.end() - matcher.start();
			if (isEscapedBracket(matcher)) {
				// Only the escaping backslash disappears when stripped.
				matchedChars += 1;
			} else {
				assert isAtTag(matcher);
				int start = matcher.start() - matchedChars;
				matchedChars += matchLength;
				// Try looking for the closing tag.
				while (matcher.find()) {
					if (isEscapedBracket(matcher)) {
						matchedChars += 1;
						assert !matcher.hitEnd() : "Hit the end before finding a corresponding closing tag";
					} else {
						assert isSlashAtTag(matcher);
						int closeMatchLength = matcher.end() - matcher.start();
						matches.add(new Pair<>(start, matcher.start() - matchedChars));
						matchedChars += closeMatchLength;
						break;
					}
				}
			}
		}
		matcher.reset();
		return matches;
	}

	private void notifySubmitter(MatchList leftMatches, String leftText, MatchList rightMatches, String rightText) {
		if (!mCancelled) {
			submitter.submitChanges(leftMatches, leftText, rightMatches, rightText);
		}
	}
}
