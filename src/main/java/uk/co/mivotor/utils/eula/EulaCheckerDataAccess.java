package uk.co.mivotor.utils.eula;

/**
 * Where the user's acceptance of the licence agreement is kept.
 */
public interface EulaCheckerDataAccess {

    boolean acceptedCurrentVersion();

    void userAcceptedCurrentVersion();

    int getCurrentVersion();
}
