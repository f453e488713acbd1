/*
 * Bulk exports: names resolved by TabPathResolver select entries in the view model's menu, under
 * the bulk export option.
 */
package uk.co.mivotor.seospider.cli2;

import org.apache.commons.cli.Option;

import uk.co.mivotor.seospider.cli.CliOptions;
import uk.co.mivotor.seospider.cli.SpiderLauncher;

public class MenuTabExportHandler extends MenuExportHandler
{
    public MenuTabExportHandler(SpiderLauncher options)
    {
        super(options, exporter -> options.createViewModel(exporter).build(), new TabPathResolver());
    }

    @Override
    Option getOption()
    {
        return CliOptions.bulkExport;
    }
}
