/*
 * Report exports: names resolved by ReportPathResolver select entries in the mode view's menu,
 * under the save report option.
 */
package uk.co.mivotor.seospider.cli2;

import org.apache.commons.cli.Option;

import uk.co.mivotor.seospider.cli.CliOptions;
import uk.co.mivotor.seospider.cli.SpiderLauncher;

public class ReportExportHandler extends MenuExportHandler
{
    public ReportExportHandler(SpiderLauncher options)
    {
        super(options, exporter -> options.createModeView(exporter).buildMenu(), new ReportPathResolver());
    }

    @Override
    Option getOption()
    {
        return CliOptions.saveReport;
    }
}
