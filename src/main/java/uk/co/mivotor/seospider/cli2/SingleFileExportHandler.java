/*
 * Base for exports that write one fixed file. Validation checks that file name against existing
 * output, and execution runs the export once, ignoring the arguments, then waits for completion.
 */
package uk.co.mivotor.seospider.cli2;

import java.util.List;

import org.apache.commons.cli.Option;

import uk.co.mivotor.seospider.cli.SpiderLauncher;

abstract class SingleFileExportHandler extends OutputHandlerBase
{
	private final SpiderLauncher options;

	SingleFileExportHandler(SpiderLauncher options)
	{
		super(options);
		this.options = options;
	}

	@Override
	public final void execute(List<String> args)
	{
		exportFile();
		options.waitForCompletion();
	}

	@Override
	public final List<String> validate(List<String> args)
	{
		return problemsFor(findExistingOutput(fileName()), getOption());
	}

	abstract String fileName();

	abstract Option getOption();

	abstract void exportFile();
}
