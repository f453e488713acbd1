/*
 * Stand-in for `com.apple.eawt.AboutHandler` of the macOS-only Apple Java extensions, which exist only on
 * macOS and no registry serves. It lets the project compile and run elsewhere: the handlers are
 * kept, and no operating system event ever reaches them.
 */
package com.apple.eawt;

/** Called when the user picks About from the application menu. */
public interface AboutHandler {
    void handleAbout(AppEvent.AboutEvent event);
}
