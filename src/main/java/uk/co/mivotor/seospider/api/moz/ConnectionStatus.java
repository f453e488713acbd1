/*
 * Connection-check result whose only content is the inherited error state.
 */
package uk.co.mivotor.seospider.api.moz;

import uk.co.mivotor.seospider.api.ApiErrorHolder;
import uk.co.mivotor.utils.utils.DontObfuscate;

@DontObfuscate
public class ConnectionStatus extends ApiErrorHolder {}
