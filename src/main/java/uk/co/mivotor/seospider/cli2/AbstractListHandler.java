/*
 * Runs one export for each command-line item of an option. Every item is validated first, then the
 * items run in order, with a wait for completion after each one. Subclasses supply the option, how
 * an item runs and a per-item problem check.
 */
package uk.co.mivotor.seospider.cli2;

import java.util.LinkedList;
import java.util.List;
import java.util.Objects;

import org.apache.commons.cli.Option;

import uk.co.mivotor.seospider.cli.SpiderLauncher;

abstract class AbstractListHandler extends OutputHandlerBase
{
	private final SpiderLauncher options;

	AbstractListHandler(SpiderLauncher options)
	{
		super(options);
		this.options = options;
	}

	@Override
	public final void execute(List<String> args)
	{
		for (String arg : args)
		{
			runItem(arg);
			options.waitForCompletion();
		}
	}

	@Override
	public final List<String> validate(List<String> args)
	{
		LinkedList<String> problems = new LinkedList<>();
		for (String arg : args)
		{
			problems.add(resolveItem(arg));
		}
		// resolveItem returns null for an acceptable item, so removing nulls leaves only real
		// problems. All-valid or empty input therefore yields an empty list, with no header.
		problems.removeIf(Objects::isNull);
		if (!problems.isEmpty())
		{
			problems.addFirst("Problems with --" + getOption().getLongOpt() + ":");
			problems.addLast("");
		}
		return problems;
	}


	abstract void runItem(String item);

	// Returns a problem description for the item, or null if it can be exported
	abstract String resolveItem(String item);

    abstract Option getOption();
}
