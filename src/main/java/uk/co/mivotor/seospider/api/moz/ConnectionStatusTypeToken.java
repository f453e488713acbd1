/*
 * Gson type token capturing ConnectionStatus, used to parse a connection-check response.
 */
package uk.co.mivotor.seospider.api.moz;

import com.google.gson.reflect.TypeToken;

class ConnectionStatusTypeToken extends TypeToken<ConnectionStatus> {
    final MozApiClient client;

    ConnectionStatusTypeToken(MozApiClient mozApiClient) {
        client = mozApiClient;
    }
}
