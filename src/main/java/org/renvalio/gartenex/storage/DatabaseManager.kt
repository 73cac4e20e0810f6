/*
 * Opens or creates a database through ORMLite, makes sure the experiment and composition tables
 * exist, and imports experiment data from local files into them. The constructor turns the given
 * path into a JDBC URL, builds the connection source and both DAOs, then calls create(), which
 * needs those DAOs. load() picks a reader by file extension. For CSV and spreadsheet rows, each
 * row goes through initExperiment(), then fromVariable() for each field, then verify(), which
 * either finishes the record or deletes it. Each CSV file or spreadsheet sheet is imported inside
 * one transaction.
 */
package org.renvalio.gartenex.storage

import com.j256.ormlite.dao.Dao
import com.j256.ormlite.dao.DaoManager
import com.j256.ormlite.jdbc.JdbcConnectionSource
import com.j256.ormlite.jdbc.db.SqliteDatabaseType
import com.j256.ormlite.misc.TransactionManager
import com.j256.ormlite.stmt.SelectArg
import com.j256.ormlite.support.ConnectionSource
import com.j256.ormlite.support.DatabaseConnection
import com.j256.ormlite.table.TableUtils
import java.io.BufferedReader
import java.io.File
import java.io.FileInputStream
import java.io.FileReader
import java.io.IOException
import java.net.URL
import java.net.URLDecoder
import java.sql.SQLException
import java.util.Date
import java.util.Locale
import java.util.logging.Level
import java.util.logging.Logger
import org.apache.commons.csv.CSVFormat
import org.apache.commons.io.FilenameUtils
import org.apache.commons.lang3.StringUtils
import org.apache.poi.openxml4j.exceptions.InvalidFormatException
import org.apache.poi.ss.usermodel.CellType
import org.apache.poi.ss.usermodel.DataFormatter
import org.apache.poi.ss.usermodel.WorkbookFactory
import org.renvalio.gartenex.chemistry.MoleculeManager
import org.renvalio.gartenex.io.EnvironmentFileReader
import org.renvalio.gartenex.io.EnvironmentFixedFormat
import org.renvalio.gartenex.io.NumberParser
import org.renvalio.gartenex.io.SpreadsheetUtils
import org.renvalio.gartenex.storage.model.Composition
import org.renvalio.gartenex.storage.model.Experiment

/**
 * Manager for operations at the database.
 *
 * @param[databasePath] path to database file or jdbc path
 */
class DatabaseManager(databasePath: String) {

    /**
     * Assigned once in init; every DAO and every table operation uses this source.
     */
    protected lateinit var mConnectionSource: ConnectionSource
    protected lateinit var daoEnvironment: Dao<Experiment, String>
    protected lateinit var daoComposition: Dao<Composition, String>
    /**
     * These constants are compared against URL.protocol in load(); HTTP_PREFIX is not used there.
     */
    companion object {
        private const val FILE_PREFIX = "file"
        private const val HTTP_PREFIX = "http"
        private const val GAPPS_PREFIX = "gapps"
    }

    /**
     * Open connection to database.
     */
    init {
        try {
            // A path starting with "jdbc:" is used unchanged. A "file:" path only gets
            // "jdbc:sqlite:" put in front. Any other path is treated as a file that is created if
            // it is missing, so "data.db" becomes "jdbc:sqlite:data.db".
            var databaseUrl = databasePath
            if (!databasePath.startsWith("jdbc:")) {
                if (!databasePath.startsWith("file:")) {
                    val databaseFile = File(databasePath)
                    if (!databaseFile.exists() && !databaseFile.createNewFile()) {
                        throw IOException("")
                    }
                }
                databaseUrl = "jdbc:sqlite:$databasePath"
                // Loads the SQLite JDBC driver, only for paths that were not already JDBC URLs.
                Class.forName("org.sqlite.JDBC")
            }
            Logger.getGlobal().info("open database connection - $databaseUrl")
            mConnectionSource = JdbcConnectionSource(databaseUrl)
            daoEnvironment = DaoManager.createDao(mConnectionSource, Experiment::class.java)
            daoComposition = DaoManager.createDao(mConnectionSource, Composition::class.java)
            create()
        } catch (e: Throwable) {
            throw e
        }
    }

    /**
     * Create database if not exists.
     */
    fun create() {
        try {
            Logger.getGlobal().fine("create experiments table")
            TableUtils.createTableIfNotExists(mConnectionSource, Experiment::class.java)
        } catch (ignored: SQLException) {
            ignored.printStackTrace()
        }
        try {
            Logger.getGlobal().fine("create compositions table")
            TableUtils.createTableIfNotExists(mConnectionSource, Composition::class.java)
        } catch (ignored: SQLException) {
            ignored.printStackTrace()
        }
        // SQLite only: turns off sync-on-write, keeps temporary data in memory and holds the
        // database lock exclusively for the connection's lifetime.
        if (mConnectionSource.databaseType is SqliteDatabaseType) {
            daoEnvironment.executeRawNoArgs("PRAGMA synchronous = OFF;")
            daoEnvironment.executeRawNoArgs("PRAGMA temp_store = MEMORY;")
            daoEnvironment.executeRawNoArgs("PRAGMA locking_mode = EXCLUSIVE;")
        }
        // Adds two REAL columns per molecule name, X_wt and X_sd for a name X. Any SQLException is
        // taken to mean the column already exists. Since both statements share one try, an
        // existing X_wt column also skips the X_sd statement.
        TransactionManager.callInTransaction(mConnectionSource) {
            for (moleculeName in MoleculeManager.names()) {
                try {
                    mConnectionSource.getReadWriteConnection("").executeStatement(
                        "ALTER TABLE `composition` ADD COLUMN " + moleculeName + "_wt REAL",
                        DatabaseConnection.DEFAULT_RESULT_FLAGS
                    )
                    mConnectionSource.getReadWriteConnection("").executeStatement(
                        "ALTER TABLE `composition` ADD COLUMN " + moleculeName + "_sd REAL",
                        DatabaseConnection.DEFAULT_RESULT_FLAGS
                    )
                } catch (e: SQLException) {
                    // column exists
                }
            }
        }
    }

    /**
     * Clear all records in database
     */
    fun clear() {
        // Compositions are cleared before experiments.
        TableUtils.clearTable(mConnectionSource, Composition::class.java)
        TableUtils.clearTable(mConnectionSource, Experiment::class.java)
    }

    /**
     * Close database connection.
     */
    fun close() {
        mConnectionSource.closeQuietly()
    }

    /**
     * Fill with data from URL.
     *
     * @param[fileUrl] URL for importing
     */
    fun load(fileUrl: URL) {
        // The decoded path is used only in log messages; files are opened through fileUrl.toURI().
        val filePath = URLDecoder.decode(fileUrl.file, "UTF-8")
        Logger.getGlobal().info("import to database from $fileUrl")
        // Only "file" URLs are imported. The extension is lowercased, so "RUNS.CSV" is handled as
        // "csv".
        if (fileUrl.protocol == FILE_PREFIX) {
            val extension = FilenameUtils.getExtension(File(fileUrl.toURI()).absolutePath)
                .lowercase(Locale.ROOT)
            when (extension) {
                "dat" -> {
                    Logger.getGlobal().info("import as fixed format - $filePath")
                    // Fixed-format entries are turned into Experiment objects built with both
                    // DAOs. They skip initExperiment() and verify(). The reader is closed even if
                    // an entry fails.
                    val reader =
                        EnvironmentFileReader.createFixedFormatReader(FileInputStream(File(fileUrl.toURI())))
                    try {
                        var entry: EnvironmentFixedFormat?
                        while (reader.read().also { entry = it as EnvironmentFixedFormat? } != null) {
                            val ee = entry!!.asEnvironment()
                            Experiment(ee, daoEnvironment, daoComposition)
                        }
                    } finally {
                        reader.close()
                    }
                }
                "csv", "txt", "tsv" -> {
                    Logger.getGlobal().info("import as comma-separated format - $filePath")
                    // Only the first line is read to detect the delimiter; the file is then
                    // reopened for parsing.
                    val br = BufferedReader(FileReader(File(fileUrl.toURI())))
                    val head = br.readLine()
                    br.close()
                    val delimiters = charArrayOf('\t', ';', ',')
                    val delimiterMap = delimiters.associateWith {
                        StringUtils.countMatches(head, it)
                    }
                    // Picks the most frequent of tab, semicolon and comma in the header. For
                    // "a;b;c", ';' counts 2 and the others 0, so ';' wins. On a tie, including all
                    // zero or an empty file, the earliest of the three wins, tab first. The ' '
                    // fallback applies only to an empty map.
                    val delimiter = delimiterMap.maxByOrNull {it.value}?.key ?: ' '
                    val reader = FileReader(File(fileUrl.toURI()))
                    // The first record supplies the field names and blank lines are skipped.
                    val records = CSVFormat.
                        RFC4180.
                        withFirstRecordAsHeader().
                        withIgnoreEmptyLines().
                        withDelimiter(delimiter).parse(reader)
                    // All rows of the file are imported in a single transaction.
                    TransactionManager.callInTransaction(mConnectionSource) {
                        for (record in records) {
                            // Each row gets its own already-inserted placeholder experiment, which
                            // verify() later keeps or deletes.
                            val ee = initExperiment()
                            for ((key0, value) in record.toMap()) {
                                val key = key0.trim()
                                val number = NumberParser.parse(value)
                                // An unrecognised column is logged and the row continues.
                                if (!ee.fromVariable(key, value, number)) {
                                    Logger.getGlobal().warning("unknown field '$key' = '$value' at $filePath")
                                }
                            }
                            if (ee.sample.isEmpty()) {
                                // A row without a sample name gets "#" followed by the parser's
                                // record number.
                                ee.sample = "#" + record.recordNumber
                            }
                            // Rejected rows are already deleted by verify(); only accepted rows
                            // are dumped to the log.
                            if (!verify(ee)) {
                                continue
                            }
                            ee.dump(Logger.getGlobal())
                        }
                    }
                    // Closing the parser also releases the reopened FileReader.
                    records.close()
                }
                "xls", "xlsx" -> {
                    Logger.getGlobal().info("import as spreadsheet - " + File(fileUrl.toURI()))
                    // Opened read-only with no password.
                    val workbook = WorkbookFactory.create(File(fileUrl.toURI()), null, true)
                    val createHelper = workbook.creationHelper
                    val evaluator = createHelper.createFormulaEvaluator()
                    val formatter = DataFormatter()
                    workbook.sheetIterator().forEach { sheet ->
                        Logger.getGlobal().info("import sheet #" + sheet.sheetName)
                        // A sheet without a first row is skipped entirely.
                        val headerRow = sheet.getRow(sheet.firstRowNum) ?: return@forEach
                        // Header cells are forced to string type so that the formatter yields
                        // column names as text. The loop stops at the first missing header cell.
                        for (colIndex in headerRow.firstCellNum until headerRow.lastCellNum) {
                            val cell = headerRow.getCell(colIndex) ?: break
                            cell.cellType = CellType.STRING
                        }
                        TransactionManager.callInTransaction(mConnectionSource) {
                            // Data starts at the row after the header; blank rows are skipped.
                            for (rowIndex in sheet.firstRowNum + 1 .. sheet.lastRowNum) {
                                val row = sheet.getRow(rowIndex)
                                if (SpreadsheetUtils.isEmptyRow(row)) {
                                    continue
                                }
                                val ee = initExperiment()
                                for (colIndex in row.firstCellNum until row.lastCellNum) {
                                    // Missing cells and columns with blank headers are ignored.
                                    val valueCell = row.getCell(colIndex) ?: continue
                                    val key = formatter.formatCellValue(headerRow.getCell(colIndex), evaluator).trim()
                                    if (key.trim().isEmpty()) {
                                        continue
                                    }
                                    val value = formatter.formatCellValue(valueCell, evaluator)
                                    // Numeric cells pass their raw double value, while other cells
                                    // are parsed from their formatted text.
                                    val number =
                                        if (valueCell.cellType == CellType.NUMERIC) valueCell.numericCellValue
                                        else NumberParser.parse(value)
                                    if (!ee.fromVariable(key, value, number)) {
                                        Logger.getGlobal()
                                            .warning("unknown field '$key' = '$value' at " + File(fileUrl.toURI()) + "#" + sheet.sheetName)
                                    }
                                }
                                if (ee.reference.isEmpty()) {
                                    // Without a reference column, the sheet name becomes the
                                    // reference. The sample defaults to the sheet name plus the
                                    // zero-based row index, so sheet "Runs", index 5 gives
                                    // "#Runs-5".
                                    ee.reference = sheet.sheetName
                                }
                                if (ee.sample.isEmpty()) {
                                    ee.sample = "#" + sheet.sheetName + '-' + rowIndex
                                }
                                if (!verify(ee)) {
                                    continue
                                }
                                ee.dump(Logger.getGlobal())
                            }
                        }
                    }
                    workbook.close()
                }
                else -> {
                    // Any other extension aborts the import, and the exception carries the
                    // extension.
                    throw InvalidFormatException(extension)
                }
            }
        }
        if (fileUrl.protocol == GAPPS_PREFIX) {

        }
    }

    /**
     * Get a DAO for environments.
     */
    fun environmentDao() : Dao<Experiment, String> {
        return daoEnvironment
    }

    /**
     * Get a DAO for compositions of environments.
     */
    fun compositionDao() : Dao<Composition, String> {
        return daoComposition
    }

    /**
     * Inserts a record with a placeholder reference and a millisecond-timestamp sample so that the
     * DAO assigns an id and the "phases" foreign collection can be attached. The fields are then
     * blanked for the importer to fill. The row stays in the database until verify() updates or
     * deletes it, so every caller must pass the result to verify().
     */
    private fun initExperiment(): Experiment {
        val experiment = Experiment()
        experiment.reference = "temporary records"
        experiment.sample = Date().time.toString()
        daoEnvironment.create(experiment)
        experiment.reference = ""
        experiment.sample = ""
        experiment.phases = daoEnvironment.getEmptyForeignCollection("phases")
        return experiment
    }

    /**
     * Returns true only when the experiment is written back with its compositions. On every false
     * path the placeholder row is deleted.
     */
    private fun verify(experiment: Experiment): Boolean {
        try {
            // A RuntimeException while computing logfO2 is logged as severe and rejects the
            // record.
            experiment.update_logfO2()
        } catch (unknownFugacity: RuntimeException) {
            Logger.getGlobal().log(Level.SEVERE, unknownFugacity.message)
            daoEnvironment.delete(experiment)
            return false
        }

        // discard the record if another experiment with the same reference and sample exists
        daoEnvironment
            .queryBuilder()
            .where()
            .eq("reference", SelectArg(experiment.reference))
            .and().eq("sample", SelectArg(experiment.sample))
            .and().ne("id", experiment.id)
            .queryForFirst()?.let {
                // An earlier record with the same reference and sample wins; the one being
                // verified is discarded. The id exclusion keeps the record from matching itself.
                daoEnvironment.delete(experiment)
                return false
            }
        // A record with no phases, pressure, temperature or logfO2 is treated as empty and
        // dropped.
        if (experiment.phases.size == 0 && experiment.pressure == null && experiment.temperature == null && experiment.logfO2 == null) {
            // nothing useful was read for this experiment
            daoEnvironment.delete(experiment)
            return false
        }
        daoEnvironment.update(experiment)
        // Each phase composition is persisted through its own update() with the composition DAO.
        for (cc in experiment.phases!!) {
            cc.update(daoComposition)
        }
        return true
    }
}
