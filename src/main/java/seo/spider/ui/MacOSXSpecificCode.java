/*
 * Registers the main window with the macOS Application object, so the system About menu item and
 * open-file requests reach it through MacAboutHandler and OpenFileHandler.
 */
package seo.spider.ui;

import com.apple.eawt.Application;

import seo.spider.ui.window.MainWindow;

public class MacOSXSpecificCode {

    private MacOSXSpecificCode() {
        //non-instantiable
    }

    public static void wireUpMacWindowEvents(MainWindow mainFrame) {
        wireUpAboutButton(mainFrame);
        wireUpOpenFileRequestHander(mainFrame);
    }

    private static void wireUpOpenFileRequestHander(MainWindow mainFrame) {
        Application.getApplication().setOpenFileHandler(new OpenFileHandler(mainFrame));
    }

    private static void wireUpAboutButton(MainWindow mainWindow) {
        Application.getApplication().setAboutHandler(new MacAboutHandler(mainWindow));
    }
}
