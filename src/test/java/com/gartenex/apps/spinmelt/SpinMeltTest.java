/*
 * Drives the SpinMelt desktop application end to end, the way a user would. One JavaFX application
 * is launched for the whole class. Each test opens the bundled basalt data set, sets the mode
 * check boxes and fires a route button, then checks the source or target table, the chosen
 * iron-state model, cell styling, or files written by EnvironmentWriter. Every read or change of
 * UI state goes through fx, which runs it on the FX thread. waitFor polls until the main view is
 * enabled again, which the tests take as the end of a load or a route. All tests share one window,
 * controller and set of tables, so route reopens the data set before each run.
 */
package com.gartenex.apps.spinmelt;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.gartenex.apps.spinmelt.config.ModelRepository;
import com.gartenex.apps.spinmelt.io.EnvironmentWriter;
import com.gartenex.apps.spinmelt.model.IronState_Stub;
import com.gartenex.apps.spinmelt.ui.StyledCell;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileReader;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import javafx.application.Application;
import javafx.application.Platform;
import javafx.collections.ListChangeListener;
import javafx.scene.control.Button;
import javafx.scene.control.MenuItem;
import javafx.scene.control.TableColumn;

import org.apache.commons.csv.CSVFormat;
import org.apache.commons.csv.CSVRecord;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.renvalio.gartenex.oxidation.IronState_Nikolaev_1996;

/**
 * SpinMelt as a user runs it: the application started, a data set opened, the routes run by their buttons.
 */
class SpinMeltTest {

    /**
     * Static, so there is one temporary directory for the whole class; the copied data set and
     * every saved result file live in it.
     */
    @TempDir
    static Path dir;

    static File dataSet;
    static MainController main;

    @BeforeAll
    static void start() throws Exception {
        dataSet = dir.resolve("basalt.csv").toFile();
        // The data set is copied out of the test resources so the application opens an ordinary
        // file path; Files.copy throws if the target already exists.
        Files.copy(SpinMeltTest.class.getResourceAsStream("/basalt.csv"), dataSet.toPath());
        // Application.launch blocks until the application exits, so it runs on its own thread;
        // making that thread a daemon lets the JVM end after the tests while the window is still
        // open.
        Thread launcher = new Thread(() -> Application.launch(Main.class));
        launcher.setDaemon(true);
        launcher.start();
        // Polls every 100 ms until the controller singleton exists and has its application set;
        // there is no time limit, so a start-up that never sets them hangs here.
        while (MainController.getInstance() == null || MainController.getInstance().getApplication() == null) {
            Thread.sleep(100);
        }
        main = MainController.getInstance();
    }

    /**
     * Runs the action on the FX thread and blocks for its result; an exception from the action
     * arrives wrapped in an ExecutionException, and an action that takes more than 60 seconds ends
     * in a TimeoutException.
     */
    static <T> T fx(Callable<T> action) throws Exception {
        FutureTask<T> task = new FutureTask<>(action);
        Platform.runLater(task);
        return task.get(60, TimeUnit.SECONDS);
    }

    /**
     * Evaluates the condition on the FX thread every 100 ms and fails with "timed out" after 120
     * seconds; since each check goes through fx, one slow check can itself wait up to a minute.
     */
    static void waitFor(BooleanSupplier condition) throws Exception {
        long end = System.currentTimeMillis() + 120_000;
        while (!fx(condition::getAsBoolean)) {
            assertTrue(System.currentTimeMillis() < end, "timed out");
            Thread.sleep(100);
        }
    }

    static void open(File file) throws Exception {
        fx(() -> {
            main.mainMenuController.openFile(file);
            return null;
        });
        // The load counts as finished once the main view is enabled again; if the view was never
        // disabled, this returns at the first check.
        waitFor(() -> !main.mainView.isDisable());
    }

    /** Opens the data set, sets the two check boxes, runs the route by its button and returns the target rows. */
    static List<TargetTableViewModel> route(Button button, boolean testing, boolean ironState) throws Exception {
        // Reopening first gives every route a fresh source table, whatever earlier tests left in
        // the shared window.
        open(dataSet);
        // The boxes are set and the button fired in a single FX task, so the route reads the new
        // settings.
        fx(() -> {
            main.mode_testing.setSelected(testing);
            main.mode_iron_state_calculation.setSelected(ironState);
            button.fire();
            return null;
        });
        waitFor(() -> !main.mainView.isDisable());
        // A copy, so later changes to the table, such as the rows added in saveResultsAsCsvAndXls,
        // do not reach the returned list.
        return fx(() -> List.copyOf(main.targetTableView.getItems()));
    }

    /**
     * Searches only the top-level columns by header text and throws NoSuchElementException when
     * none matches.
     */
    static TableColumn<TargetTableViewModel, ?> column(String text) {
        return main.targetTableView.getColumns().stream().filter(c -> c.getText().equals(text)).findFirst().orElseThrow();
    }

    @Test
    void startShowsMainWindow() throws Exception {
        assertTrue(fx(() -> main.mainView.getScene().getWindow().isShowing()));
        // The menu bar must hold exactly File and Help, in that order.
        assertEquals(List.of("File", "Help"), fx(() -> main.mainMenu.getMenus().stream().map(MenuItem::getText).toList()));
    }

    @Test
    void openDataSetFillsSourceTableAndRecentFiles() throws Exception {
        // whether each change of the source rows and the Recent Files menu came on the FX thread
        List<Boolean> sourceChanges = new CopyOnWriteArrayList<>();
        List<Boolean> recentChanges = new CopyOnWriteArrayList<>();
        // The listeners are added before the file is opened, so every change to either list during
        // the load is recorded.
        fx(() -> {
            main.sourceTableView.getItems().addListener(
                    (ListChangeListener<SourceTableViewModel>) c -> sourceChanges.add(Platform.isFxApplicationThread()));
            main.mainMenuController.menuRecentFiles.getItems().addListener(
                    (ListChangeListener<MenuItem>) c -> recentChanges.add(Platform.isFxApplicationThread()));
            return null;
        });
        open(dataSet);
        List<SourceTableViewModel> rows = fx(() -> List.copyOf(main.sourceTableView.getItems()));
        // The data set gives three source rows; B1 reads as 1200 degrees on the QFM buffer.
        assertEquals(3, rows.size());
        SourceTableViewModel b1 = rows.stream().filter(r -> r.getSample().equals("B1")).findFirst().orElseThrow();
        assertEquals(1200.0, b1.getTemperature(), 1e-9);
        assertEquals("QFM", b1.getFugacity());
        // spinel iron split into FeO and Fe2O3 by stoichiometry
        assertEquals(4.57, b1.getSpWt().get("Fe2O3"), 0.01);
        assertFalse(main.route_thermometry.isDisable() || main.route_fugacity.isDisable() || main.mode_testing.isDisable());

        // a Recent Files item opens its data set again
        fx(() -> {
            // Clearing the rows first makes the reopen visible: the wait below passes only after
            // the Recent Files item has loaded the three rows again.
            main.sourceTableView.getItems().clear();
            return null;
        });
        // Waits for an entry whose text ends with the data set's absolute path, then fires that
        // entry.
        waitFor(() -> main.mainMenuController.menuRecentFiles.getItems().stream()
                .anyMatch(item -> item.getText().endsWith(dataSet.getAbsolutePath())));
        fx(() -> {
            main.mainMenuController.menuRecentFiles.getItems().stream()
                    .filter(item -> item.getText().endsWith(dataSet.getAbsolutePath())).findFirst().orElseThrow().fire();
            return null;
        });
        waitFor(() -> main.sourceTableView.getItems().size() == 3 && !main.mainView.isDisable());
        waitFor(() -> !recentChanges.isEmpty());
        // Fails if either list's changes were never recorded, or if any recorded change happened
        // off the FX thread.
        assertFalse(sourceChanges.isEmpty() || sourceChanges.contains(false) || recentChanges.contains(false));
    }

    @Test
    void thermometryRouteGivesLiquidusTemperature() throws Exception {
        List<TargetTableViewModel> rows = route(main.route_thermometry, false, false);
        assertEquals(3, rows.size());
        // With the iron-state box cleared, the repository holds the stub model.
        assertInstanceOf(IronState_Stub.class, ModelRepository.INSTANCE.getIronStateModel());
        for (TargetTableViewModel row : rows) {
            // Each liquidus temperature must fall between 1100 and 1400; the failure message names
            // the sample and the value.
            assertTrue(row.getTemperature() > 1100 && row.getTemperature() < 1400, row.getSample() + " " + row.getTemperature());
            assertTrue(row.getSpWt().get("Cr2O3") > 10, row.getSpWt().toString());
            // the stub keeps all melt iron ferrous
            assertEquals(0.0, row.getLqWt().get("Fe2O3"), 1e-9);
        }
        // Outside testing mode the precision column stays hidden, and a finished route enables
        // saving.
        assertFalse(column("Precision (obs. - calc.)").isVisible());
        assertFalse(main.action_save.isDisable());

        // the route's own results are bold
        fx(() -> {
            // Forcing a layout creates the visible cells, so the lookup below can find them.
            main.targetTableView.layout();
            return null;
        });
        // Collects the rendered StyledCell nodes that show a value; filler cells have a null item
        // and are skipped.
        List<StyledCell<?, ?>> cells = fx(() -> main.targetTableView.lookupAll(".table-cell").stream()
                .filter(node -> node instanceof StyledCell && ((StyledCell<?, ?>) node).getItem() != null)
                .<StyledCell<?, ?>>map(node -> (StyledCell<?, ?>) node).toList());
        List<StyledCell<?, ?>> temperatures = cells.stream().filter(cell -> cell.getTableColumn().getText().equals("T, C")).toList();
        assertEquals(3, temperatures.size());
        // All three T, C cells are bold, so each row's highlights named that column under its
        // parent; no P, kbar cell may be bold.
        assertTrue(temperatures.stream().allMatch(cell -> cell.getStyle().contains("bold")));
        assertTrue(cells.stream().filter(cell -> cell.getTableColumn().getText().equals("P, kbar"))
                .noneMatch(cell -> cell.getStyle().contains("bold")));
    }

    @Test
    void fugacityRouteFindsLogfO2() throws Exception {
        List<TargetTableViewModel> rows = route(main.route_fugacity, false, false);
        TargetTableViewModel b3 = rows.stream().filter(r -> r.getSample().equals("B3")).findFirst().orElseThrow();
        // The route keeps B3's temperature of 1180; logfO2 comes back as text and must parse to a
        // number between -20 and -2.
        assertEquals(1180.0, b3.getTemperature(), 0.01);
        double logfO2 = Double.parseDouble(b3.getFugacity());
        assertTrue(logfO2 > -20 && logfO2 < -2, b3.getFugacity());
        assertTrue(logfO2 != -8.5);
        // log fO2 relative to QFM at 1180 C
        assertEquals(logfO2 - (8.29 - 24441.9 / 1453.15 + 0.092 * 999 / 1453.15), b3.getDqfm(), 0.01);
    }

    @Test
    void compositionRouteFitsObservedSpinel() throws Exception {
        List<TargetTableViewModel> rows = route(main.route_composition, false, false);
        assertEquals(3, rows.size());
        for (TargetTableViewModel row : rows) {
            // Only a broad range is checked here: each fitted temperature must lie between 500 and
            // 3000.
            assertTrue(row.getTemperature() > 500 && row.getTemperature() < 3000, row.getSample() + " " + row.getTemperature());
        }
    }

    @Test
    void testingModeAddsPrecisionAndSummaryRows() throws Exception {
        List<TargetTableViewModel> rows = route(main.route_thermometry, true, false);
        // Testing mode appends two summary rows to the three experiment rows, giving five, and
        // shows the precision column.
        assertEquals(5, rows.size());
        assertTrue(column("Precision (obs. - calc.)").isVisible());
        // Row 3 is the first summary row. Its Dtemperature must equal the plain mean of the three
        // experiment rows, and row 4's Dtemperature must not be negative.
        TargetTableViewModel mean = rows.get(3);
        assertTrue(mean.getIsSummary() && rows.get(4).getIsSummary());
        assertEquals("Abs. dev. mean (3)", mean.getComments());
        double sum = rows.subList(0, 3).stream().mapToDouble(TargetTableViewModel::getDtemperature).sum();
        assertEquals(sum / 3, mean.getDtemperature(), 1e-9);
        assertTrue(rows.get(4).getDtemperature() >= 0);
        // Summary rows and experiment rows both carry per-oxide deviation maps, one in weight and
        // one in atoms.
        assertTrue(mean.getSpDWt().containsKey("Cr2O3") && rows.get(0).getSpDAt().containsKey("MgO"));
    }

    @Test
    void ironStateBoxSplitsMeltIron() throws Exception {
        List<TargetTableViewModel> rows = route(main.route_thermometry, false, true);
        // Checking the iron-state box puts the Nikolaev model in place, and the first row then has
        // more than 0.1 of melt Fe2O3, where the stub gives zero.
        assertInstanceOf(IronState_Nikolaev_1996.class, ModelRepository.INSTANCE.getIronStateModel());
        assertTrue(rows.get(0).getLqWt().get("Fe2O3") > 0.1, rows.get(0).getLqWt().toString());
    }

    @Test
    void saveResultsAsCsvAndXls() throws Exception {
        List<TargetTableViewModel> rows = route(main.route_thermometry, false, false);
        double temperature = rows.get(0).getTemperature();

        File csv = dir.resolve("results.csv").toFile();
        EnvironmentWriter.write(csv, main.targetTableView);
        // The CSV holds one header record plus one record per target row, and its values are
        // looked up by header name.
        List<CSVRecord> records = CSVFormat.RFC4180.withFirstRecordAsHeader().parse(new FileReader(csv)).getRecords();
        assertEquals(3, records.size());
        assertEquals(temperature, Double.parseDouble(records.get(0).get("T, C")), 1e-9);
        assertTrue(Double.parseDouble(records.get(0).get("SP.Cr2O3")) > 10);
        assertTrue(records.get(0).isMapped("SP.Cr at.%") && records.get(0).isMapped("LQ.SiO2"));

        File xls = dir.resolve("results.xls").toFile();
        EnvironmentWriter.write(xls, main.targetTableView);
        try (HSSFWorkbook workbook = new HSSFWorkbook(new FileInputStream(xls))) {
            Row header = workbook.getSheet("SpinMelt").getRow(0);
            int column = 0;
            // Row 0 of the SpinMelt sheet is the header. The loop finds the T, C column by its
            // text, and row 1 then holds the first result's temperature as a numeric cell.
            while (!header.getCell(column).getStringCellValue().equals("T, C")) {
                column++;
            }
            assertEquals(temperature, workbook.getSheet("SpinMelt").getRow(1).getCell(column).getNumericCellValue(), 1e-9);
        }

        // a newer spreadsheet name gets that format
        File xlsx = dir.resolve("results.xlsx").toFile();
        EnvironmentWriter.write(xlsx, main.targetTableView);
        try (XSSFWorkbook workbook = new XSSFWorkbook(xlsx)) {
            // Four physical rows: one header plus three results.
            assertEquals(4, workbook.getSheet("SpinMelt").getPhysicalNumberOfRows());
        }

        // a few thousand rows fit in the older format
        fx(() -> main.targetTableView.getItems().addAll(Collections.nCopies(3000, rows.get(0))));
        EnvironmentWriter.write(xls, main.targetTableView);
        try (HSSFWorkbook workbook = new HSSFWorkbook(new FileInputStream(xls))) {
            assertEquals(3004, workbook.getSheet("SpinMelt").getPhysicalNumberOfRows());
        }
    }
}
