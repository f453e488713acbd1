/*
 * Shows one radio item per spider mode, except crawl diff, and keeps the checked item in step with
 * currentMode. Clicking a different mode asks the ModeSwitcher whether it may switch. The
 * selection moves only if it agrees; otherwise the old mode's item is checked again. As a
 * CrawlStateListener it disables the mode items whenever an activity is set and re-enables them on
 * refresh, while the other callbacks do nothing.
 */
package seo.spider.ui.menu;

import java.util.LinkedList;
import java.util.List;

import javafx.application.Platform;
import javafx.scene.control.Menu;
import javafx.scene.control.RadioMenuItem;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import seo.spider.config.SpiderConfig;
import seo.spider.ui.CrawlSettings;
import seo.spider.ui.CrawlStateListener;
import seo.spider.ui.ModeSwitcher;
import seo.spider.ui.SpiderActivity;
import seo.spider.ui.SpiderMode;

import uk.co.mivotor.seospider.messages.UiStrings;

public class ModeMenu implements CrawlStateListener {

  private static final Logger logger = LogManager.getLogger(ModeMenu.class.getName());
  private final ModeSwitcher modeListener;
  private final List<RadioMenuItem> modeItems;
  private final Menu menu;
  /**
   * Set by selectMode, first from the config in the constructor, so it is non-null before any
   * click handler can run.
   */
  private SpiderMode currentMode;

  public ModeMenu(SpiderConfig config, ModeSwitcher modeListener) {
    this.modeListener = modeListener;

    modeItems = new LinkedList<>();
    menu = new Menu(UiStrings.getMenuModeTitle());
    menu.setId("mode_menu");

    // The items must exist before selectMode runs, because it matches against them.
    buildModeItems();

    selectMode(config.getMode());
  }

  public Menu getMenu() {
    return menu;
  }

  public void selectMode(SpiderMode mode) {
    logger.debug(() -> "Updating menu to select mode: " + mode);
    for (RadioMenuItem item : modeItems) {
      // Items are matched by their displayed text, not their ID. Each non-matching item is
      // unchecked explicitly, because the items share no ToggleGroup.
      final boolean isSelected = item.getText().equals(mode.getLocalizedName());
      logger.debug(() -> "menuItem: " + item.getText() + " select: " + isSelected);
      item.setSelected(isSelected);
    }
    currentMode = mode;
  }

  @Override
  public void setActivity(SpiderActivity mode) {
    // Any activity disables mode switching, whatever its value; only refresh enables it again.
    setItemsEnabled(false);
  }

  @Override
  public void exportResults() {
  }

  @Override
  public void clearFilters() {
  }

  @Override
  public void setCrawlState(CrawlSettings crawlSettings) {
  }

  @Override
  public void refresh() {
    setItemsEnabled(true);
  }

  @Override
  public void applyFilters() {
  }

  /**
   * The clicked item has already toggled itself by now, and with no ToggleGroup, clicking the
   * checked item unchecks it.
   */
  private void onModeClicked(SpiderMode mode) {
    if (!currentMode.equals(mode)) {
      switchMode(mode);
    } else {
      // Same mode clicked again: reapply the current selection.
      selectMode(mode);
    }
  }

  private void switchMode(SpiderMode newMode) {
    if (canSwitchTo(newMode)) {
      selectMode(newMode);
    } else {
      // Switch refused: restore the selection of the current mode.
      selectMode(currentMode);
    }
  }

  private void buildModeItems() {
    final List<SpiderMode> modes = SpiderMode.getModeList();
    // getModeList must return a modifiable list, since crawl diff is removed from it here and gets
    // no item.
    modes.remove(SpiderMode.CRAWL_DIFF);
    for (final SpiderMode mode : modes) {
      final String localizedMode = mode.getLocalizedName();
      final RadioMenuItem menuItem = new RadioMenuItem(localizedMode);
      menuItem.setId(mode.toString());
      // Each handler captures its own mode, and runLater defers the switch until the click event
      // is done.
      menuItem.setOnAction(event -> Platform.runLater(() -> onModeClicked(mode)));
      menu.getItems().add(menuItem);
      modeItems.add(menuItem);
    }
  }

  private void setItemsEnabled(boolean enabled) {
    for (final RadioMenuItem modeItem : modeItems) {
      modeItem.setDisable(!enabled);
    }
  }

  /**
   * Returns the ModeSwitcher's answer, or false for a mode with no case. For example, clicking
   * List while in Spider calls switchToListMode; if that returns false, switchMode checks the
   * Spider item again.
   */
  private boolean canSwitchTo(SpiderMode newMode) {
    logger.info("Switching to view: " + newMode);
    boolean canSwitch = false;
    switch (newMode) {
      case SPIDER:
        canSwitch = modeListener.switchToSpiderMode();
        break;
      case LIST:
        canSwitch = modeListener.switchToListMode();
        break;
      case SERP:
        canSwitch = modeListener.switchToSerpMode();
        break;
      case CRAWL_DIFF:
        canSwitch = modeListener.switchToCrawlDiffMode();
        break;
      default:
        break;
    }
    return canSwitch;
  }
}
