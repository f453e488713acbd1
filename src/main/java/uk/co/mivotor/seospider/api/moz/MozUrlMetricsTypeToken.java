/*
 * Gson type token capturing List<MozUrlMetrics>, used to parse a metrics response.
 */
package uk.co.mivotor.seospider.api.moz;

import com.google.gson.reflect.TypeToken;

import java.util.List;

class MozUrlMetricsTypeToken extends TypeToken<List<MozUrlMetrics>> {
    final MozApiClient client;

    MozUrlMetricsTypeToken(MozApiClient client) {
        this.client = client;
    }
}
