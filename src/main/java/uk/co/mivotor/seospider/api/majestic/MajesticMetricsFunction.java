/*
 * Lookup signature stored in each MajesticRequestLevel constant. Given a metrics store and a
 * crawled URL record, it returns that level's stored metrics record, if one exists.
 */
package uk.co.mivotor.seospider.api.majestic;

import java.util.Optional;

import uk.co.mivotor.seospider.api.results.AhrefsMetricsRecord;
import uk.co.mivotor.seospider.data.UrlRecord;
import uk.co.mivotor.seospider.storage.MetricsStore;

@FunctionalInterface
interface MajesticMetricsFunction {
	
	Optional<AhrefsMetricsRecord> getMetrics(MetricsStore storage, UrlRecord urlRecord);

}
