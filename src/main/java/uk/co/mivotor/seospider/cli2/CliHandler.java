/*
 * A two-step command: validate returns problem lines, execute does the work.
 */
package uk.co.mivotor.seospider.cli2;

import java.util.List;

public interface CliHandler
{
	List<String> validate(List<String> args);

	void execute(List<String> args);
}
