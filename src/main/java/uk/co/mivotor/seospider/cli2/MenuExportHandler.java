/*
 * Exports items named by menu paths: it walks a tree of menu entries and runs the matching entry's
 * action, using the PathResolver to split each item into path segments. Validation walks a second
 * copy of the menu. That copy is built on a save-locations object that records the target file
 * name in the fileName field instead of giving a real file, and the recorded name is then checked
 * against existing output.
 */
package uk.co.mivotor.seospider.cli2;

import java.io.File;
import java.util.List;
import java.util.Optional;
import java.util.function.Function;

import seo.spider.reports.CompositeReportListener;
import seo.spider.ui.ReportExporter;
import seo.spider.ui.ReportSaveLocations;
import seo.spider.ui.menu.MenuEntry;
import uk.co.mivotor.seospider.cli.SpiderLauncher;
import uk.co.mivotor.utils.savelocation.SaveLocationData;
import uk.co.mivotor.utils.ui.menustructure.MenuNode;

abstract class MenuExportHandler extends AbstractListHandler
{
	private final MenuNode<MenuEntry> menuRoot;
	// The same menu on an exporter that stops each export at the name of the file it would write
	private final MenuNode<MenuEntry> fileNameRoot;
	private final PathResolver resolver;
	private String fileName;

	MenuExportHandler(SpiderLauncher options, Function<ReportExporter, MenuNode<MenuEntry>> menu, PathResolver resolver)
	{
		super(options);
		this.menuRoot = menu.apply(options.getReportExporter());
		this.fileNameRoot = menu.apply(new ReportSaveLocations(new CompositeReportListener(), options.getResultsStore(), outputDir, outputType, null, null)
		{
			@Override
			protected SaveLocationData resolveReportLocation(String baseName)
			{
				// Resolves the full report location as usual but keeps only its file name.
				return nameOnly(super.resolveReportLocation(baseName).getFile().getName());
			}

			@Override
			protected SaveLocationData resolveFileLocation(String baseName)
			{
				return nameOnly(baseName);
			}
		});
		this.resolver = resolver;
	}

	private SaveLocationData nameOnly(String name)
	{
		fileName = name;
		// Records the name for resolveItem to read and returns a location holding a null File.
		return new SaveLocationData((File) null);
	}

	@Override
	String resolveItem(String item)
	{
        List<String> path = resolver.resolvePath(item);
        MenuNode<MenuEntry> menu = fileNameRoot;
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
		// Cleared first so that a name left by an earlier item is not reused. If the action
		// resolves no location, the item passes.
		fileName = null;
		entry.get().getAction().run();
		return fileName == null ? null : findExistingOutput(fileName);
	}

	@Override
	void runItem(String item)
	{
        // There are no null checks here, because the path is expected to have been accepted by
        // resolveItem during validation.
        List<String> path = resolver.resolvePath(item);
        MenuNode<MenuEntry> menu = menuRoot;
        for (String pathItem : path)
        {
            menu = menu.get(pathItem);
		}

        menu.getData().ifPresent(data -> data.getAction().run());
	}
}
