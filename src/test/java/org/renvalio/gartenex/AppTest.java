/*
 * Tests the gartenex command-line App end to end. Each command runs App in a separate JVM with
 * this test's classpath, and the test then reads the files and SQLite databases it wrote. A
 * class-level setup imports the bundled basalt.csv into basalt.db once; the export, calculate, fit
 * and validate tests read that shared database. The import tests build their own source file and
 * their own database. table parses the tab-separated outputs, and query reads database contents
 * through JDBC.
 */
package org.renvalio.gartenex;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.renvalio.gartenex.io.NumberParser;

/**
 * The gartenex commands, each run as a user runs them: App in its own process.
 * (The command line leaves its SQLite file locked until the process ends.)
 */
class AppTest {

    /**
     * Static, so every database and output file of the class sits in one temporary directory.
     */
    @TempDir
    static Path dir;

    static Path csv;
    static Path db;

    @BeforeAll
    static void importDataSet() throws Exception {
        csv = dir.resolve("basalt.csv");
        Files.copy(AppTest.class.getResourceAsStream("/basalt.csv"), csv);
        db = dir.resolve("basalt.db");
        // The source is passed as a file URI and the target as a plain path; the printed output of
        // this import is not checked.
        app("import", "--source=" + csv.toUri(), "--target=" + db);
    }

    /** Runs App with the arguments and returns what it printed. */
    static String app(String... args) throws IOException, InterruptedException {
        // Uses the java launcher and classpath of the running JVM, so the child process loads the
        // same App and libraries; the SQLite file is freed when the child exits.
        List<String> command = new ArrayList<>(Arrays.asList(
                Path.of(System.getProperty("java.home"), "bin", "java").toString(),
                "-cp", System.getProperty("java.class.path"), App.class.getName()));
        command.addAll(Arrays.asList(args));
        // Standard error is merged into the captured text, so error messages count as output too.
        Process process = new ProcessBuilder(command).redirectErrorStream(true).start();
        // All output is read before waiting, so the child cannot stall on a full pipe; the exit
        // code is not checked, and failures show only in the files and text.
        String output = new String(process.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        process.waitFor();
        return output;
    }

    /** Reads a tab-separated output into rows of header name to value. */
    static List<Map<String, String>> table(Path file) throws IOException {
        // The first line names the columns; each later line needs a value for every header column,
        // or values[i] throws ArrayIndexOutOfBoundsException.
        List<String> lines = Files.readAllLines(file);
        String[] header = lines.get(0).split("\t");
        List<Map<String, String>> rows = new ArrayList<>();
        for (String line : lines.subList(1, lines.size())) {
            String[] values = line.split("\t");
            Map<String, String> row = new HashMap<>();
            for (int i = 0; i < header.length; i++) {
                row.put(header[i], values[i]);
            }
            rows.add(row);
        }
        return rows;
    }

    static double number(Map<String, String> row, String key) {
        // A missing column gives null here, and parseDouble then throws NullPointerException.
        return Double.parseDouble(row.get(key));
    }

    /**
     * Returns the first column of every result row as a string, in result order; the try block
     * closes the connection and the result set.
     */
    static List<String> query(Path database, String sql) throws Exception {
        List<String> values = new ArrayList<>();
        try (Connection connection = DriverManager.getConnection("jdbc:sqlite:" + database);
             ResultSet resultSet = connection.createStatement().executeQuery(sql)) {
            while (resultSet.next()) {
                values.add(resultSet.getString(1));
            }
        }
        return values;
    }

    @Test
    void importCsvStoresExperimentsAndDropsUnknownBuffer() throws Exception {
        // B4 names no known buffer: it is skipped, and no placeholder stays behind
        assertEquals(List.of("B1", "B2", "B3"), query(db, "select sample from environment order by sample"));
        // QFM at 1200 C and 1 kbar with the code's own buffer
        assertEquals(-8.24, Double.parseDouble(query(db, "select logfO2 from environment where sample = 'B1'").get(0)), 0.01);
        // the "SiO2 sd" column is stored beside the weight
        assertEquals(List.of("0.3"), query(db, "select c.SiO2_sd from composition c join environment e on c.experiment_id = e.id"
                + " where e.sample = 'B1' and c.phase = 'LQ'"));
    }

    @Test
    void importTsvGuessesDelimiter() throws Exception {
        Path tsv = dir.resolve("basalt.tsv");
        // Every comma becomes a tab, so the cells are the same; three stored experiments mean the
        // file was read like the CSV.
        Files.writeString(tsv, Files.readString(csv).replace(',', '\t'));
        Path tsvDb = dir.resolve("tsv.db");
        app("import", "--source=" + tsv.toUri(), "--target=" + tsvDb);
        assertEquals(List.of("3"), query(tsvDb, "select count(*) from environment"));
    }

    @Test
    void importXlsxReadsEverySheet() throws Exception {
        Path xlsx = dir.resolve("basalt.xlsx");
        List<String> lines = Files.readAllLines(csv);
        try (XSSFWorkbook workbook = new XSSFWorkbook(); FileOutputStream out = new FileOutputStream(xlsx.toFile())) {
            for (int s = 1; s <= 2; s++) {
                Sheet sheet = workbook.createSheet("Sheet" + s);
                for (int r = 0; r < 2; r++) {
                    Row row = sheet.createRow(r);
                    String[] cells = lines.get(r == 0 ? 0 : s).split(",");
                    for (int c = 0; c < cells.length; c++) {
                        // Text that parses as a number goes into a numeric cell and anything else
                        // into a text cell, as a spreadsheet user would enter it.
                        Double number = NumberParser.parse(cells[c]);
                        if (number != null) {
                            row.createCell(c).setCellValue(number);
                        } else {
                            row.createCell(c).setCellValue(cells[c]);
                        }
                    }
                }
                // Each sheet ends with an empty third row that has no cells.
                sheet.createRow(2);
            }
            workbook.write(out);
        }
        Path xlsxDb = dir.resolve("xlsx.db");
        app("import", "--source=" + xlsx.toUri(), "--target=" + xlsxDb);
        // Both sheets must be read: B1 from Sheet1 and B2 from Sheet2, with Al2O3 of 15.0 and 14.5
        // read back from numeric cells.
        assertEquals(List.of("B1", "B2"), query(xlsxDb, "select sample from environment order by sample"));
        assertEquals(List.of("15.0", "14.5"), query(xlsxDb, "select c.Al2O3_wt from composition c join environment e"
                + " on c.experiment_id = e.id where c.phase = 'LQ' order by e.sample"));
    }

    @Test
    void importDatReadsFixedFormat() throws Exception {
        // Fixed widths: a 40-character reference, 16 for the sample, two right-aligned 8-character
        // numbers, an 8-character buffer and a 4-character phase tag, then twelve 8-character
        // values.
        StringBuilder line = new StringBuilder(String.format("%-40s%-16s%8s%8s%-8s%-4s", "Test 2020", "D1", "1", "1200", "QFM", "LQ"));
        for (double value : new double[] {49.5, 1.0, 15.0, 9.5, 0.17, 10.0, 11.5, 2.2, 0.2, 0.1, 0.08, 0.2}) {
            line.append(String.format("%8.2f", value));
        }
        // A second phase block, SP, follows with its own twelve values, which sum to 95.8.
        line.append("SP  ");
        for (double value : new double[] {0, 0.8, 25.0, 18.0, 0, 14.0, 0, 0, 0, 0, 38.0, 0}) {
            line.append(String.format("%8.2f", value));
        }
        // the last value without its padding
        Path dat = dir.resolve("basalt.dat");
        // The final "    0.00" becomes " 0", so the line is 274 characters instead of the full
        // 280.
        Files.writeString(dat, line.toString().replaceAll("\\s+0\\.00$", " 0") + "\n");
        Path datDb = dir.resolve("dat.db");
        app("import", "--source=" + dat.toUri(), "--target=" + datDb);
        Path out = dir.resolve("dat.tsv");
        // Exports the single experiment with only the SP phase, then reads its one row.
        app("export", "--source=" + datDb, "--target=" + out, "--query=select id from environment", "--projection=SP");
        Map<String, String> row = table(out).get(0);
        assertEquals("D1", row.get("Sample"));
        // D1 gives the same -8.24 as the CSV's B1, at 1200 degrees on QFM.
        assertEquals(-8.24, number(row, "logfO2"), 0.01);
        // Normalizing SP values that sum to 95.8 scales each one by 100 / 95.8, about 1.044, so
        // 38.0 would become about 39.67.
        assertTrue(number(row, "SP.Cr2O3(wt%)") > 38.0);
    }

    @Test
    void exportFiltersByStoredLogfO2WithProjection() throws Exception {
        Path out = dir.resolve("export.tsv");
        // All three stored logfO2 values are above -10, so all three rows come back, ordered by
        // sample.
        app("export", "--source=" + db, "--target=" + out,
            "--query=select id from environment where logfO2 > -10 order by sample", "--projection=LQ,SP");
        List<Map<String, String>> rows = table(out);
        assertEquals(3, rows.size());
        assertEquals("B1", rows.get(0).get("Sample"));
        assertEquals("Test2020", rows.get(0).get("Reference"));
        assertEquals(1200.0, number(rows.get(0), "T,C"), 1e-9);
        assertEquals(-8.24, number(rows.get(0), "logfO2"), 0.01);
        assertEquals(-8.50, number(rows.get(2), "logfO2"), 0.01);
        // composition normalized to 100 wt.%
        assertEquals(38.0 / 95.8 * 100, number(rows.get(0), "SP.Cr2O3(wt%)"), 0.01);

        // without a query every experiment
        Path all = dir.resolve("export-all.tsv");
        app("export", "--source=" + db, "--target=" + all);
        assertEquals(3, table(all).size());
    }

    @Test
    void calculateEachModel() throws Exception {
        Path out = dir.resolve("calculate.tsv");
        // The SCSS, S6, 1/T and TK columns checked below are all read from this one output file.
        app("calculate", "--source=" + db, "--target=" + out, "--query=select * from environment order by sample",
            "--model=Li&Ripley2005", "--model=Li&Ripley2009", "--model=Righter2009",
            "--model=Jugo2006", "--model=MeltParams", "--model=Nikolaev2016");
        List<Map<String, String>> rows = table(out);
        assertEquals(3, rows.size());
        Map<String, String> b1 = rows.get(0);
        assertTrue(number(b1, "SCSS") > 0 && number(b1, "SCSS") < 0.01, b1.get("SCSS"));
        // sulfate fraction rises with fO2: B2 (NNO+1) above B1 (QFM)
        assertEquals(0.86 / (1 + Math.exp(2.89)), number(b1, "S6"), 1e-6);
        assertTrue(number(rows.get(1), "S6") > 0.5);
        // 1200 C is 1473.15 K, so 1/T ≈ 6.788e-4.
        assertEquals(1.0 / 1473.15, number(b1, "1/T"), 1e-8);
        // spinel liquidus near the run temperature
        assertEquals(1478.2, number(b1, "TK"), 1.0);
    }

    @Test
    void fitWritesModelResults() throws Exception {
        Path out = dir.resolve("fit.tsv");
        // Without a query all three experiments are fitted, and each TK must lie between 1400 and
        // 1700.
        app("fit", "--source=" + db, "--target=" + out, "--model=Nikolaev2016");
        List<Map<String, String>> rows = table(out);
        assertEquals(3, rows.size());
        for (Map<String, String> row : rows) {
            assertTrue(number(row, "TK") > 1400 && number(row, "TK") < 1700, row.get("TK"));
        }

        // The query selects ids, and the same output file is overwritten with the single B2 row.
        app("fit", "--source=" + db, "--target=" + out, "--model=Nikolaev2016", "--query=select id from environment where sample = 'B2'");
        assertEquals(List.of("B2"), table(out).stream().map(row -> row.get("Sample")).toList());
    }

    @Test
    void validateListsEveryExperiment() throws Exception {
        Path out = dir.resolve("validate.tsv");
        // Validation writes one row per experiment, with composition columns named like
        // LQ.SiO2(wt%).
        app("validate", "--source=" + db, "--target=" + out);
        List<Map<String, String>> rows = table(out);
        assertEquals(3, rows.size());
        assertTrue(rows.get(0).containsKey("LQ.SiO2(wt%)"));

        app("validate", "--source=" + db, "--target=" + out, "--query=select id from environment where sample = 'B3'");
        assertEquals(List.of("B3"), table(out).stream().map(row -> row.get("Sample")).toList());
    }

    @Test
    void usageWithoutCommandOrWithWrongOption() throws Exception {
        // With no arguments App prints its usage; an unknown option is echoed back in the output
        // together with the usage text.
        assertTrue(app().contains("Usage:"));
        String wrong = app("export", "--bogus=1");
        assertTrue(wrong.contains("--bogus=1") && wrong.contains("Usage:"), wrong);
    }
}
