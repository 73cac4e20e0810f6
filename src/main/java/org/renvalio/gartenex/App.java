/*
 * Command-line entry point that registers five subcommands with JCommander and parses the
 * arguments. It runs the selected command object as a Runnable and prints usage when no command is
 * given or parsing fails.
 */
package org.renvalio.gartenex;

import com.beust.jcommander.JCommander;
import com.beust.jcommander.ParameterException;

import java.util.logging.Logger;

import org.renvalio.gartenex.cli.CommandCalculate;
import org.renvalio.gartenex.cli.CommandExport;
import org.renvalio.gartenex.cli.CommandFit;
import org.renvalio.gartenex.cli.CommandImport;
import org.renvalio.gartenex.cli.CommandValidate;

public class App {
    public static void main(String[] args) {
        // Log lines show the ISO date, time, level, source, message and any stack trace; the
        // property must be set before the first record is formatted.
        System.setProperty("java.util.logging.SimpleFormatter.format",
                "%1$tF %1$tT %4$s %2$s %5$s%6$s%n");
        JCommander jc = new JCommander();
        jc.addCommand(new CommandFit());
        jc.addCommand(new CommandValidate());
        jc.addCommand(new CommandCalculate());
        jc.addCommand(new CommandImport());
        jc.addCommand(new CommandExport());

        try {
            jc.parse(args);
            String parsedCommand = jc.getParsedCommand();
            // When no command was given, this logs "null".
            Logger.getGlobal().info("process command - " + parsedCommand);

            if (null != parsedCommand && !parsedCommand.isEmpty()) {
                // Each command's registered object must implement Runnable, or this cast fails.
                Object commandObject = jc.getCommands().get(parsedCommand).getObjects().get(0);
                ((Runnable) commandObject).run();
            } else {
                jc.usage();
            }
        } catch (ParameterException e) {
            // The parse error is shown first, followed by the usage text.
            System.out.print(e.getMessage());
            e.printStackTrace();
            jc.usage();
        }
    }
}
