/*
 * Holds the output settings shared by the export handlers and checks whether an output name is
 * already taken, either as a Google Drive spreadsheet or as a file in the output directory.
 * problemsFor wraps one such message in the block format used for validation output.
 */
package uk.co.mivotor.seospider.cli2;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.cli.Option;

import uk.co.mivotor.seospider.cli.CliOptions;
import uk.co.mivotor.seospider.cli.SpiderLauncher;
import uk.co.mivotor.utils.google.service.GoogleDriveUtilities;
import uk.co.mivotor.utils.io.SFFileUtils;

abstract class OutputHandlerBase implements CliHandler
{
	final String outputDir;
	final String outputType;

	private final boolean overwrite;
	private final String account;
	private final String driveFolder;

	OutputHandlerBase(SpiderLauncher options)
	{
		this.outputDir = options.getOutputDirectory();
		this.outputType = options.getExportFormat();

		this.overwrite = options.isOverwrite();
		this.account = options.getDriveAccount();
		this.driveFolder = options.getDriveFolder();
	}

	// Returns a problem description if the output already exists and may not be overwritten, else null
	final String findExistingOutput(String fileName)
	{
		String problem = null;

		if ("gsheet".equalsIgnoreCase(outputType))
		{
			// For gsheet output the check runs against the Drive folder and account, and the
			// overwrite flag is passed as a supplier.
			if (GoogleDriveUtilities.shouldCancelDueToExistingSpreadsheet(new File(driveFolder, fileName), account, () -> overwrite))
			{
                problem = String.format("%s exists for account: %s. Consider using '--%s' option", fileName, account, CliOptions.overwrite.getLongOpt());
			}
		}
		else
		{
			String fullName = outputDir + File.separator + fileName;
			// When overwrite is set, an existing local file is never reported.
			if (!overwrite && SFFileUtils.fileExists(fullName))
			{
				problem = fileName + " exists in output directory";
			}
		}

		return problem;
	}

    final List<String> problemsFor(String problem, Option option)
    {
        // A null problem gives an empty list. Otherwise, for a problem P, the list holds a header
        // with the option's long name, then P, then a blank line.
        List<String> problems = new ArrayList<>();
        if (problem != null)
		{
			problems.add("Problems with --" + option.getLongOpt() + ":");
			problems.add(problem);
			problems.add("");
		}
		return problems;
	}
}
