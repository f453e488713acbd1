/*
 * Diffs two strings line by line at construction and keeps the resulting rows. Changed words are
 * marked with bracket tokens rather than HTML tags, and renderHtml joins one side of those rows.
 */
package seo.spider.ui.duplicatecontent;

import com.github.difflib.algorithm.DiffException;
import com.github.difflib.text.DiffRow;
import com.github.difflib.text.DiffRowGenerator;

import java.util.List;

public class TagDiffRenderer implements DiffHtmlRenderer {

    private final List<DiffRow> diffRows;

    public TagDiffRenderer(String from, String to) {
        try {
            // Lines are split on any line break, whitespace differences are ignored and tabs
            // become four spaces. For "a b" against "a c", the old line becomes "a [@-]b[/@-]" and
            // the new line becomes "a [@+]c[/@+]".
            diffRows = DiffRowGenerator.create()
                .showInlineDiffs(true)
                .inlineDiffByWord(true)
                .ignoreWhiteSpaces(true)
                .oldTag(text -> Boolean.TRUE.equals(text) ? "[@-]" : "[/@-]")
                .newTag(text -> Boolean.TRUE.equals(text) ? "[@+]" : "[/@+]")
                .lineNormalizer(text -> text.replace("\t", "    "))
                .build()
                .generateDiffRows(List.of(from.split("\\R")), List.of(to.split("\\R")));
        } catch (DiffException e) {
            // A diff failure is rethrown unchecked, so the constructor fails and no renderer
            // exists.
            throw new RuntimeException(e);
        }
    }

    @Override
    public String renderHtml(boolean old) {
        StringBuilder result = new StringBuilder();
        diffRows.forEach(row -> {
            result.append(old ? row.getOldLine() : row.getNewLine());
            // A carriage return follows every row, including the last.
            result.append("\r");
        });
        return result.toString();
    }
}
