/*
 * Handles a dropped file whose extension is exactly "seospiderconfig" by passing it to the file
 * menu's loadFile, reached through the MenuBarBuilder given at construction.
 */
package uk.co.mivotor.seospider.ui.drop;

import java.io.File;

import seo.spider.ui.menu.MenuBarBuilder;

/**
 * Handles opening seospiderconfig files
 *
 */
class ConfigFileHandler extends ExtensionFileHandler {

    private final MenuBarBuilder menuBarBuilder;

    ConfigFileHandler(MenuBarBuilder menuBarBuilder) {
        super("seospiderconfig");
        this.menuBarBuilder = menuBarBuilder;
    }

    @Override
    public void handle(File file) {
        menuBarBuilder.getFileMenu().loadFile(file);
    }
}
