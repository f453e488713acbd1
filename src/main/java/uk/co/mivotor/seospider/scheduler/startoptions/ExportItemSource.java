/*
 * Turns the spider's report structure into colon-separated filter key strings for the export
 * settings. The keys come either from a list of SEO elements and the filter keys their types offer
 * for a configuration state, or from walking a menu tree built for the report menu or for one
 * state. Keys taken from a menu tree are the paths of node titles below the tree's top.
 */
package uk.co.mivotor.seospider.scheduler.startoptions;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;
import java.util.function.Supplier;

import org.apache.commons.lang3.StringUtils;

import seo.spider.config.SpiderConfigPersistableState;
import seo.spider.seoelements.SeoElement;
import seo.spider.seoelements.SeoElementFilterKey;
import seo.spider.ui.DialogSaveLocations;
import seo.spider.ui.SpiderMode;
import seo.spider.ui.menu.MenuEntry;
import seo.spider.ui.menu.MenuTreeBuilder;
import seo.spider.ui.menu.ReportMenuBuilder;

import uk.co.mivotor.utils.ui.menustructure.MenuNode;

public class ExportItemSource
{
    private final List<SeoElement> elements;
    private final DialogSaveLocations config;
    private final ReportMenuBuilder menuProvider;

    public ExportItemSource(List<SeoElement> elements, DialogSaveLocations config, Supplier<SpiderMode> spiderMode)
    {
        this.elements = elements;
        this.config = config;
        this.menuProvider = new ReportMenuBuilder(config, spiderMode);
    }

    /**
     * Each element adds one entry per filter key its type allows under the given state, as element
     * name, colon, localised key name. Elements with no keys add nothing, and duplicates are kept.
     */
    public List<String> collectFilterKeys(SpiderConfigPersistableState state)
    {
        List<String> result = new ArrayList<>();
        for (SeoElement seoElement : this.elements)
        {
            List<SeoElementFilterKey> filterKeys = seoElement.getType().getConfiguredFilterKeys(state);
            for (SeoElementFilterKey filterKey : filterKeys)
            {
                result.add(seoElement.getName() + ":" + filterKey.getLocalisedName());
            }
        }
        return result;
    }

    public List<String> collectAllFilterKeys()
    {
        // Uses the same path format as collectFilterKeysForState, but reads the report menu
        // builder instead of one state's menu tree.
        MenuNode<MenuEntry> menu = menuProvider.buildMenu();
        return collectMenuKeys(menu);
    }

    public List<String> collectFilterKeysForState(SpiderConfigPersistableState state)
    {
        MenuNode<MenuEntry> keys = new MenuTreeBuilder(config, state).build();
        return collectMenuKeys(keys);
    }

    private List<String> collectMenuKeys(MenuNode<MenuEntry> menuRoot)
    {
        List<String> result = new ArrayList<>();
        // Do DFS
        for (MenuNode<MenuEntry> child : menuRoot.getChildren())
        {
            // A node that carries data is taken as a key, and its own children are not visited.
            // Nodes without data are only grouping levels and are searched recursively.
            if (child.getData().isPresent())
            {
                LinkedList<String> menuPath = new LinkedList<>();
                menuPath.add(child.getTitle());

                // Parents are followed all the way to the tree's top, not just to menuRoot, so
                // recursive calls still produce full paths.
                MenuNode<?> parent = child.getParent();
                while (parent != null)
                {
                    menuPath.add(parent.getTitle());
                    parent = parent.getParent();
                }

                // The path was collected leaf-first, so it is reversed and the top title dropped.
                // For top R, group Bulk Export and leaf Links, [Links, Bulk Export, R] becomes
                // Bulk Export:Links.
                Collections.reverse(menuPath);
                menuPath.removeFirst();
                result.add(StringUtils.join(menuPath, ':'));
            }
            else
            {
                result.addAll(collectMenuKeys(child));
            }
        }
        return result;
    }
}
