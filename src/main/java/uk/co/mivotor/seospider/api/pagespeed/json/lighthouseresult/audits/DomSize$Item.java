/*
 * One labelled DOM statistic with its display value. The nested element defaults to an empty
 * instance, so getElement returns null rather than throwing when none was given.
 */
package uk.co.mivotor.seospider.api.pagespeed.json.lighthouseresult.audits;

import uk.co.mivotor.utils.utils.DontObfuscate;

@DontObfuscate
public class DomSize$Item {
    String statistic;
    String value;
    DomSize$Item$Element element = new DomSize$Item$Element();

    public String getStatistic() {
        return statistic;
    }

    public String getValue() {
        return value;
    }

    public String getElement() {
        return element.value;
    }
}
