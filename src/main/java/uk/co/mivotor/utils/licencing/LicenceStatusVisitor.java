package uk.co.mivotor.utils.licencing;

/**
 * Does what fits each licence status.
 */
public interface LicenceStatusVisitor {

    void onValid();

    void onExpired();

    void onInvalid();

    void onMissing();
}
