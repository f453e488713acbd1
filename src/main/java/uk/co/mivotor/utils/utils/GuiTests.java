package uk.co.mivotor.utils.utils;

/**
 * Tells whether the program runs under its GUI tests (system property "gui.tests" set to true),
 * in which case dialogs that would wait for a user are skipped.
 */
public final class GuiTests {

    public static final String PROPERTY = "gui.tests";
    public static final String HEADLESS_PROPERTY = "gui.tests.headless";

    private GuiTests() {
    }

    public static boolean areRunning() {
        return Boolean.getBoolean(PROPERTY);
    }

    public static boolean areRunningHeadless() {
        return areRunning() && Boolean.getBoolean(HEADLESS_PROPERTY);
    }
}
