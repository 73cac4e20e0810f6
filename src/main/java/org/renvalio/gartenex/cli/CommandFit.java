/*
 * Runs the named numerical models over experiments from a database file and writes one record per
 * experiment to the target. Rows come from the whole environment DAO or from a raw SQL query. Each
 * row is reloaded by id, converted to an Environment with the composition DAO, and formatted
 * together with every model's results in one reused OutputFormatter. That formatter is built
 * without a phase list, and model values go through the composition formatter. A failed connection
 * returns before the target is opened.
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
import java.util.Collections;
import java.util.List;
import java.util.logging.Logger;
import java.util.stream.Collectors;

import org.apache.commons.lang3.builder.ReflectionToStringBuilder;
import org.apache.commons.lang3.builder.ToStringStyle;
import org.renvalio.gartenex.Formatter;
import org.renvalio.gartenex.chemistry.Environment;
import org.renvalio.gartenex.models.IMeltVariableModel;
import org.renvalio.gartenex.models.NumericalModelManager;
import org.renvalio.gartenex.storage.DatabaseManager;
import org.renvalio.gartenex.storage.OutputFormatter;
import org.renvalio.gartenex.storage.model.Experiment;

@Parameters(commandNames = { "fit" },
            separators = "=",
            commandDescription = "calculate models")
public class CommandFit implements Runnable {

    @Parameter(names = "--source",
               description = "uri for source database",
               required = true)
    public String source;

    @Parameter(names = "--target",
               description = "uri for target file",
               required = true)
    public String target;

    // A null or empty query means every environment row; any other value is run as raw SQL and
    // mapped to Experiment by the DAO's raw row mapper.
    @Parameter(names = "--query",
               description = "query for datebase")
    public String query = "";

    // Each name is looked up in NumericalModelManager again for every experiment, in the order
    // given. An empty list leaves only the environment's columns.
    @Parameter(names = "--model",
               description = "")
    public List<String> modelsNames = Collections.emptyList();

    @Override
    public void run() {
        initModels();
        OutputFormatter outputFormatter = new OutputFormatter();

        DatabaseManager databaseManager = connect();
        if (databaseManager == null) {
            return;
        }
        // The target is opened without append and is truncated even if no row follows. Closing the
        // writer at the end flushes what was buffered.
        try (PrintWriter out = new PrintWriter(new BufferedWriter(new OutputStreamWriter(
                    new FileOutputStream(target, false))));
             CloseableWrappedIterable<Experiment> experimentsIterator = query == null || query.isEmpty()
                     ? databaseManager.environmentDao().getWrappedIterable()
                     : databaseManager.environmentDao().queryRaw(query, databaseManager.environmentDao().getRawRowMapper())) {

            // Only listed.id is used, so the mapped row just has to carry the id.
            for (Experiment listed : experimentsIterator) {
                // reload the full experiment by the id of the listed row
                Experiment experiment = databaseManager.environmentDao().queryForId(String.valueOf(listed.id));
                Logger.getGlobal().info(ReflectionToStringBuilder.reflectionToString(experiment,
                                                                                     ToStringStyle.SHORT_PREFIX_STYLE));
                Environment environment = experiment.toEnvironment(databaseManager.compositionDao());

                outputFormatter.format(environment);
                // Each model's result map is added after the environment columns as key/value
                // pairs, and every value is formatted by the composition formatter.
                for (String modelName : modelsNames) {
                    NumericalModelManager.
                            get(modelName).
                            calculate(environment).
                            forEach((key, value) -> outputFormatter.format(key,
                                    Formatter.getCompositionFormatter().format(value)));
                }
                // Writes the record for this experiment before the next row is read.
                outputFormatter.output(out);
            }
        } catch (Exception e) {
            // a failure ends the command with an error status
            throw new RuntimeException(e);
        }
    }

    // Resolves the source against the working directory. Failures are printed and become null
    // instead of an exception.
    private DatabaseManager connect() {
        File sourceFile = new File(this.source);
        try {
            return new DatabaseManager(sourceFile.getAbsolutePath());
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    private List<IMeltVariableModel> initModels() {
        return modelsNames.stream().filter(NumericalModelManager::contains).
                                    map(NumericalModelManager::get).
                                    collect(Collectors.toList());
    }
}
