/*
 * Exports one record per experiment id returned by a raw SQL query. The first column of every
 * result row is taken as an id and the experiment is loaded with it. That experiment is converted
 * to an Environment with the composition DAO and written to the target file through an
 * OutputFormatter built from the projection option. If the database cannot be opened, run returns
 * before the target is created.
 */
package org.renvalio.gartenex.cli;

import com.beust.jcommander.Parameter;
import com.beust.jcommander.Parameters;
import com.j256.ormlite.dao.GenericRawResults;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.util.Arrays;
import java.util.logging.Logger;

import org.renvalio.gartenex.chemistry.Environment;
import org.renvalio.gartenex.storage.DatabaseManager;
import org.renvalio.gartenex.storage.OutputFormatter;
import org.renvalio.gartenex.storage.model.Experiment;

/**
 * The export command.
 * Reads data-set from database and outputs it in file.
 */
@Parameters(commandNames = { "export" },
            separators = "=",
            commandDescription = "export data-set from database")
public class CommandExport implements Runnable {

    @Parameter(names = "--source",
               description = "uri for source database",
               required = true)
    public String source;

    @Parameter(names = "--target",
               description = "uri for target file",
               required = true)
    public String target;

    // The default selects every id. A custom query must put the experiment id in its first column,
    // because that is the only column read.
    @Parameter(names = "--query",
               description = "")
    public String query = "select id from environment";

    // The whole option value is passed to OutputFormatter's constructor as a single string.
    @Parameter(names = "--projection",
               description = "",
               splitter = NoParameterSplitter.class)
    public String projection = "";

    @Override
    public void run() {
        OutputFormatter outputFormatter = new OutputFormatter(projection);
        DatabaseManager databaseManager = connect();
        if (databaseManager == null) {
            return;
        }
        // The target is truncated because append is false. The writer and the raw results are both
        // closed when the loop ends or fails.
        try (PrintWriter out = new PrintWriter(new BufferedWriter(new OutputStreamWriter(
                    new FileOutputStream(target, false))));
             GenericRawResults<String[]> experimentsIds = databaseManager.environmentDao().
                                                                          queryRaw(query)) {
            for (String[] experimentId : experimentsIds) {
                // Logs the raw result row as an array, for example [42] for a single id column.
                Logger.getGlobal().info(Arrays.toString(experimentId));
                // Any columns after the first are ignored.
                Experiment experiment = databaseManager.environmentDao().
                                                        queryForId(experimentId[0]);
                Environment environment = experiment.toEnvironment(databaseManager.compositionDao());
                outputFormatter.format(environment);
                outputFormatter.output(out);
            }
        } catch (Exception e) {
            // a failure ends the command with an error status
            throw new RuntimeException(e);
        }
    }

    // An opening error is printed and returned as null, so run stops quietly without writing a
    // file.
    private DatabaseManager connect() {
        File sourceFile = new File(this.source);
        try {
            return new DatabaseManager(sourceFile.getAbsolutePath());
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

}
