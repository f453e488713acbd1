/*
 * Stand-in for `com.apple.eawt.AppEvent` of the macOS-only Apple Java extensions, which exist only on
 * macOS and no registry serves. It lets the project compile and run elsewhere: the handlers are
 * kept, and no operating system event ever reaches them.
 */
package com.apple.eawt;

import java.io.File;
import java.util.List;

/** Events of the macOS desktop. */
public abstract class AppEvent {
    AppEvent() {
    }

    /** The desktop asks the application to open files. */
    public static final class OpenFilesEvent extends AppEvent {
        private final List<File> files;

        public OpenFilesEvent(List<File> files) {
            this.files = files;
        }

        public List<File> getFiles() {
            return files;
        }
    }

    /** The user picked About. */
    public static final class AboutEvent extends AppEvent {
        public AboutEvent() {
        }
    }
}
