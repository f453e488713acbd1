package uk.co.mivotor.seospider.api.majestic;

import uk.co.mivotor.seospider.api.ApiResponse;
import uk.co.mivotor.seospider.api.ApiSession;

public interface MajesticRequest extends Runnable {
    <T extends ApiResponse> void handleResponse(T response, ApiSession session);
}
