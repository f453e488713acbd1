package uk.co.mivotor.seospider.cli2;

import java.util.List;
import java.util.Optional;

import seo.spider.ui.menu.MenuEntry;
import uk.co.mivotor.seospider.cli.SpiderLauncher;
import uk.co.mivotor.utils.ui.menustructure.MenuNode;

abstract class MenuExportHandler extends AbstractListHandler
{
	private final MenuNode<MenuEntry> menuRoot;
	private final PathResolver resolver;

	MenuExportHandler(SpiderLauncher options, MenuNode<MenuEntry> menuRoot, PathResolver resolver)
	{
		super(options);
		this.menuRoot = menuRoot;
		this.resolver = resolver;
	}

	@Override
	String resolveItem(String item)
	{
        List<String> path = resolver.resolvePath(item);
        MenuNode<MenuEntry> menu = menuRoot;
		String problem = "Unknown export: " + item;
        for (String pathItem : path)
        {
            menu = menu.get(pathItem);
            if (menu == null)
			{
				return problem;
			}
        }
		Optional<MenuEntry> entry = menu.getData();
		if (!entry.isPresent())
		{
			return problem;
		}
		String filename = entry.get().getTitle() + '.' + outputType;
		return findExistingOutput(filename);
	}

	@Override
	void runItem(String item)
	{
        List<String> path = resolver.resolvePath(item);
        MenuNode<MenuEntry> menu = menuRoot;
        for (String pathItem : path)
        {
            menu = menu.get(pathItem);
		}

        menu.getData().ifPresent(data -> data.getAction().run());
	}
}
