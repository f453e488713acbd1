/*
 * Stand-in for `com.apple.eawt.OpenFilesHandler` of the macOS-only Apple Java extensions, which exist only on
 * macOS and no registry serves. It lets the project compile and run elsewhere: the handlers are
 * kept, and no operating system event ever reaches them.
 */
package com.apple.eawt;

/** Called when the desktop asks the application to open files. */
public interface OpenFilesHandler {
    void openFiles(AppEvent.OpenFilesEvent event);
}
