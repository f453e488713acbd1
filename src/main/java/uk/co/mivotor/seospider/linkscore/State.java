package uk.co.mivotor.seospider.linkscore;

/**
 * The states of the LinkScore Process
 *
 * Implementing the State Pattern.
 */
interface State {

    /**
     * Perform one step of the process.
     *
     * @return true if there are more steps, false otherwise
     */
    boolean step();

    /**
     * Called when the task is started.
     */
    void start();

    /**
     * Get the name of the state
     */
    String getName();

    /**
     * Called when the state becomes the current state.
     */
    void enter();

    /**
     * Called when the state stops being the current state.
     */
    void exit();
}
