/*
 * Response body holding a list of AhrefsRankElem rows. getRows returns the pages list itself, so a
 * caller's changes affect this object.
 */
package uk.co.mivotor.seospider.api.ahrefs.pod;

import java.util.List;

import uk.co.mivotor.seospider.api.ApiErrorHolder;
import uk.co.mivotor.utils.utils.DontObfuscate;

@DontObfuscate
public class AhrefsRank extends ApiErrorHolder {
    private List<AhrefsRankElem> pages;

    public List<AhrefsRankElem> getRows() {
        return pages;
    }

    @Override
    public String toString() {
        return "AhrefsRank [pages=" + pages + "]";
    }
}
