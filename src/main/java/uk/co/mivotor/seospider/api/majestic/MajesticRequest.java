package uk.co.mivotor.seospider.api.majestic;

import uk.co.mivotor.seospider.api.ApiErrorHolder;
import uk.co.mivotor.seospider.api.ApiSession;

public interface MajesticRequest extends Runnable {
    <T extends ApiErrorHolder> void handleResponse(T response, ApiSession session);
}
