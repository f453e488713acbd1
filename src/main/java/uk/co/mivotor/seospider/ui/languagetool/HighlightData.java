/*
 * Pairs one error highlight with a vertical and a horizontal scroll position. The positions are
 * mutable fields that stay at zero until a caller sets them.
 */
package uk.co.mivotor.seospider.ui.languagetool;

import uk.co.mivotor.utils.string.SfToStringBuilder;

class HighlightData {
    final ErrorHighlight highlight;
    double verticalScrollPos;
    double horizontalScrollPos;

    HighlightData(ErrorHighlight errorHighlight) {
        highlight = errorHighlight;
    }

    @Override
    public String toString() {
        return new SfToStringBuilder("HighlightData", this)
                .append("mVScrollPos", verticalScrollPos)
                .append("mHScrollPos", horizontalScrollPos)
                .toString();
    }
}
