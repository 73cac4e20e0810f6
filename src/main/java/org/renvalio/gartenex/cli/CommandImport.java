/*
 * Runs the import command: it opens a database manager on the absolute path of the target, then
 * passes each source string, parsed as a URL, to its load method in the given order. Failures are
 * printed as stack traces rather than thrown, and a failed connect ends the run before any source
 * is read.
 */
package org.renvalio.gartenex.cli;

import com.beust.jcommander.Parameter;
import com.beust.jcommander.Parameters;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.List;

import org.renvalio.gartenex.storage.DatabaseManager;

/**
 * The import command.
 * Imports data-set from file(s) and stores it in database.
 */
@Parameters(commandNames = { "import" },
            separators = "=",
            commandDescription = "import data-set into database")
public class CommandImport implements Runnable {

    // The custom splitter keeps each --source value whole, so a value containing commas stays one
    // entry; repeating the option adds more entries.
    @Parameter(names = "--source",
               description = "uri for source data",
               required = true,
               splitter = NoParameterSplitter.class)
    public List<String> sources;

    @Parameter(names = "--target",
               description = "uri for target database",
               required = true)
    public String target;

    @Parameter(names = "--unique",
               description = "")
    public boolean unique = false;

    @Override
    public void run() {
        DatabaseManager databaseManager = connect();
        if (databaseManager == null) {
            return;
        }
        for (String source : sources) {
            URL sourceURL = null;
            try {
                sourceURL = new URL(source);
            } catch (MalformedURLException e) {
                e.printStackTrace();
            }
            // Each source is loaded in its own try block, so one failing source does not stop the
            // rest.
            try {
                databaseManager.load(sourceURL);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private DatabaseManager connect() {
        // A relative target is resolved against the working directory before the manager is built.
        File targetFile = new File(this.target);
        try {
            return new DatabaseManager(targetFile.getAbsolutePath());
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

}
