package uk.co.mivotor.utils.eula;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import uk.co.mivotor.utils.shutdown.ShutdownControl;

/**
 * Makes sure the user has accepted the current licence agreement: asks when not, records the
 * acceptance, and ends the program when the user declines.
 */
public class EulaChecker {

    private static final Logger LOGGER = LogManager.getLogger(EulaChecker.class);

    private final EulaCheckerDataAccess mData;
    private final EulaUI mUi;
    private final ShutdownControl mShutdownControl;

    public EulaChecker(EulaCheckerDataAccess data, EulaUI ui, ShutdownControl shutdownControl) {
        mData = data;
        mUi = ui;
        mShutdownControl = shutdownControl;
    }

    public void check() {
        if (mData.acceptedCurrentVersion()) {
            return;
        }
        if (mUi.showEula(mData.getCurrentVersion())) {
            LOGGER.info("User accepted EULA version {}", mData.getCurrentVersion());
            mData.userAcceptedCurrentVersion();
        } else {
            LOGGER.info("User declined EULA version {}", mData.getCurrentVersion());
            mShutdownControl.shutdown();
        }
    }
}
