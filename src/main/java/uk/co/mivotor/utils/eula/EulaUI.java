package uk.co.mivotor.utils.eula;

/**
 * Shows the licence agreement and returns whether the user accepted it.
 */
public interface EulaUI {

    boolean showEula(int version);
}
