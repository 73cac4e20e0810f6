/*
 * Reads experiments from a database file and writes each one's formatted environment fields to the
 * target, without running any model. Rows come from every entry of the environment DAO or from a
 * raw SQL query; each is reloaded by id and converted to an Environment with the composition DAO.
 * Any row that fails to load, convert or format ends the whole run through the catch. Earlier
 * records may already be buffered when that happens.
 */
package org.renvalio.gartenex.cli;

import com.beust.jcommander.Parameter;
import com.beust.jcommander.Parameters;
import com.j256.ormlite.dao.CloseableWrappedIterable;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.util.logging.Logger;

import org.apache.commons.lang3.builder.ReflectionToStringBuilder;
import org.apache.commons.lang3.builder.ToStringStyle;
import org.renvalio.gartenex.chemistry.Environment;
import org.renvalio.gartenex.storage.DatabaseManager;
import org.renvalio.gartenex.storage.OutputFormatter;
import org.renvalio.gartenex.storage.model.Experiment;

@Parameters(commandNames = { "validate" },
            separators = "=",
            commandDescription = "calculate models")
public class CommandValidate implements Runnable {

    @Parameter(names = "--source",
               description = "uri for source database",
               required = true)
    public String source;

    @Parameter(names = "--target",
               description = "uri for target file",
               required = true)
    public String target;

    // An empty value, the default, or null iterates all environment rows.
    @Parameter(names = "--query",
               description = "query for database")
    public String query = "";

    @Override
    public void run() {
        OutputFormatter outputFormatter = new OutputFormatter();

        DatabaseManager databaseManager = connect();
        if (databaseManager == null) {
            return;
        }
        // The target is truncated up front. The writer and the iterator close together when the
        // loop ends or an exception leaves it.
        try (PrintWriter out = new PrintWriter(new BufferedWriter(new OutputStreamWriter(
                    new FileOutputStream(target, false))));
             CloseableWrappedIterable<Experiment> experimentsIterator = query == null || query.isEmpty()
                     ? databaseManager.environmentDao().getWrappedIterable()
                     : databaseManager.environmentDao().queryRaw(query, databaseManager.environmentDao().getRawRowMapper())) {

            // Only the id of the listed row matters, because the full record is fetched again by
            // queryForId.
            for (Experiment listed : experimentsIterator) {
                // reload the full experiment by the id of the listed row
                Experiment experiment = databaseManager.environmentDao().queryForId(String.valueOf(listed.id));
                Logger.getGlobal().info(ReflectionToStringBuilder.reflectionToString(experiment,
                                                                                     ToStringStyle.SHORT_PREFIX_STYLE));
                Environment environment = experiment.toEnvironment(databaseManager.compositionDao());

                // The environment is the only input to each record, so the output holds the stored
                // fields exactly as the formatter renders them.
                outputFormatter.format(environment);
                outputFormatter.output(out);
            }
        } catch (Exception e) {
            // a failure ends the command with an error status
            throw new RuntimeException(e);
        }
    }

    // An opening error is printed and turned into null, and run then returns without writing
    // anything.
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
