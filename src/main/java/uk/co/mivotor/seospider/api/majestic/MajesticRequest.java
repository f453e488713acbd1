/*
 * A request is run on the work executor and then handed its response together with the current
 * session.
 */
package uk.co.mivotor.seospider.api.majestic;

import uk.co.mivotor.seospider.api.ApiErrorHolder;
import uk.co.mivotor.seospider.api.SemrushApiRequestObserver;

public interface MajesticRequest extends Runnable {
    <T extends ApiErrorHolder> void handleResponse(T response, SemrushApiRequestObserver session);
}
