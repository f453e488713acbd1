/*
 * Stand-in for `com.apple.eawt.Application` of the macOS-only Apple Java extensions, which exist only on
 * macOS and no registry serves. It lets the project compile and run elsewhere: the handlers are
 * kept, and no operating system event ever reaches them.
 */
package com.apple.eawt;

/** The application object of the macOS desktop. */
public final class Application {
    private static final Application APPLICATION = new Application();

    private volatile OpenFilesHandler openFileHandler;
    private volatile AboutHandler aboutHandler;

    private Application() {
    }

    public static Application getApplication() {
        return APPLICATION;
    }

    public void setOpenFileHandler(OpenFilesHandler handler) {
        openFileHandler = handler;
    }

    public void setAboutHandler(AboutHandler handler) {
        aboutHandler = handler;
    }
}
