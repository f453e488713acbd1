/*
 * Holds either a value or an error message. Success means only that the message is null, so a null
 * value still counts as success, and so would ofError(null).
 */
package uk.co.mivotor.seospider.api.moz;

class MozResult<T> {
    private T value;
    private String errorMessage;

    private MozResult() {
    }

    public static <S> MozResult<S> of(S value) {
        final MozResult<S> mozResult = new MozResult<>();
        mozResult.value = value;
        return mozResult;
    }

    public static <S> MozResult<S> ofError(String errorMessage) {
        final MozResult<S> apiBaseResponse = new MozResult<>();
        apiBaseResponse.errorMessage = errorMessage;
        return apiBaseResponse;
    }

    public boolean isSuccess() {
        return errorMessage == null;
    }

    public T getValue() {
        return value;
    }

    public String getErrorMessage() {
        return errorMessage;
    }
}
