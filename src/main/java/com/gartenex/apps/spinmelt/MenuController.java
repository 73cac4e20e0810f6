/*
 * Drives the File menu. It opens a dataset through a file chooser and reads it on a background
 * thread into the main controller's source table, then enables or disables the route and testing
 * controls from the loaded rows. It also saves the target table on a background thread. It keeps
 * up to ten recent file paths as a JSON array in user Preferences and rebuilds the recent-files
 * menu whenever that key changes, and it remembers the last open and save directories. All view
 * access goes through the MainController.getInstance() singleton, and each step that updates the
 * UI from a worker thread is posted back with Platform.runLater.
 */
package com.gartenex.apps.spinmelt;

import com.gartenex.apps.spinmelt.io.EnvironmentReader;
import com.gartenex.apps.spinmelt.io.EnvironmentWriter;
import com.gartenex.apps.spinmelt.ui.ExceptionDialog;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.awt.Desktop;
import java.io.File;
import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.nio.file.Paths;
import java.util.Locale;
import java.util.Objects;
import java.util.Queue;
import java.util.ResourceBundle;
import java.util.prefs.Preferences;

import javafx.application.HostServices;
import javafx.application.Platform;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.event.ActionEvent;
import javafx.fxml.FXML;
import javafx.fxml.Initializable;
import javafx.scene.control.Menu;
import javafx.scene.control.MenuItem;
import javafx.stage.FileChooser;

import org.apache.commons.io.FilenameUtils;

/**
 * SpinMelt Chromite Thermometers and Oxygen Barometers
 *
 */
public class MenuController implements Initializable {

    public Menu menuRecentFiles;

    public MenuItem menuSave;
    public MenuItem menuOpen;


    /**
     * Shared node for the keys recent_file_list, recent_open_file_path and recent_save_file_path;
     * assigned in initialize, so no method may use it before then.
     */
    private Preferences prefs;

    /**
     * Used only to open the logs folder in onLogsAction.
     */
    private final HostServices hostServices;

    /**
     * Creates an instance of the controller.
     */
    public MenuController(HostServices hostServices) {
        this.hostServices = hostServices;
    }

    /**
     * Called to initialize a controller after its root element has been completely processed.
     *
     * @param location  The location used to resolve relative paths for the root object, or
     *                  {@code null} if the location is not known.
     * @param resources The resources used to localize the root object, or {@code null} if
     *                  the root object was not localized.
     */
    @Override
    public void initialize(URL location, ResourceBundle resources) {
        // Preference change events arrive on a Preferences dispatch thread, so the menu rebuild is
        // posted to the FX thread. The direct call below fills the menu once at startup, because
        // the listener fires only on later changes.
        prefs = Preferences.userNodeForPackage(Main.class);
        prefs.addPreferenceChangeListener(evt -> {
            if ("recent_file_list".equals(evt.getKey())) {
                Platform.runLater(this::populateRecentFileList);
            }
        });
        populateRecentFileList();
    }

    /**
     * Rebuilds the menu from the stored JSON queue, with "[]" as the default. Each item is
     * inserted at index 0, so the newest path, which is last in the queue, ends up on top while
     * the numbers keep queue order: for [a, b, c] the menu reads "3. c", "2. b", "1. a". An empty
     * list shows a single placeholder item that has no action.
     */
    private void populateRecentFileList() {
        menuRecentFiles.getItems().clear();
        String recentListJson = prefs.get("recent_file_list", new Gson().toJson(new String[0]));
        Queue<String> recentFiles = new Gson().fromJson(recentListJson, new TypeToken<Queue<String>>() {
        }.getType());

        if (recentFiles.size() == 0) {
            menuRecentFiles.getItems().add(new MenuItem("No Recent Files"));
        }
        int counter = 1;
        for (String recentFile : recentFiles) {
            MenuItem menuItem = new MenuItem(String.format(Locale.getDefault(), "%d. %s", counter++, recentFile));
            // Without this, an underscore in a path would be taken as a mnemonic marker and would
            // not be shown.
            menuItem.setMnemonicParsing(false);
            menuItem.setOnAction(event -> {
                openFile(new File(recentFile));
            });
            menuRecentFiles.getItems().add(0, menuItem);
        }
    }

    /**
     * The chooser opens in the last directory used for opening only while that path is still an
     * existing directory; otherwise it opens in its own default location.
     */
    @FXML
    public void onOpenFile(ActionEvent actionEvent) {
        FileChooser fileChooser = new FileChooser();
        fileChooser.setTitle("Open Dataset...");
        // start in the most recently used open directory
        File initialDirectory = new File(prefs.get("recent_open_file_path", ""));

        if (initialDirectory.exists() && initialDirectory.isDirectory()) {
            fileChooser.setInitialDirectory(initialDirectory);
        }

        // generates type list according to supported file extensions
        // Add extension filters
        fileChooser.getExtensionFilters().add(
                new FileChooser.ExtensionFilter("Microsoft Excel (*.xls, *.xlsx)", "*.xls", "*.xlsx")
        );
        fileChooser.getExtensionFilters().add(
                new FileChooser.ExtensionFilter("Comma separated (*.csv, &.tsv)", "*.csv", "*.tsv", "*.txt")
        );
        fileChooser.getExtensionFilters().add(
                new FileChooser.ExtensionFilter("DOS fixed-format (*.dat)", "*.dat")
        );
        // selects file and loads it
        File file = fileChooser.showOpenDialog(MainController.getInstance().mainView.getScene().getWindow());
        if (file != null) {
            openFile(file);
        }
    }

    /**
     * Disables the routes and shows the loading state before anything else. Storing the recent
     * file changes recent_file_list, which fires the listener and rebuilds the menu. The file is
     * then read on a new thread.
     */
    public void openFile(File file) {

        MainController.getInstance().setRouteState(false);
        MainController.getInstance().setIsLoading(true);

        // update recent open file path
        prefs.put("recent_open_file_path", file.getParentFile().getAbsolutePath());
        // save a file pointer into recent file list
        addRecentFile(file);

        // Reading off the FX thread keeps the window responsive; every later change to the view is
        // posted back with runLater.
        new Thread(() -> {
            try {
                // read off the FX thread, then show the rows and button states on it
                ObservableList<SourceTableViewModel> items = FXCollections.observableArrayList();
                // The list is filled on the worker thread and is attached to a view only through
                // setAll on the FX thread.
                EnvironmentReader.read(file, items);
                Platform.runLater(() -> {
                    MainController.getInstance().sourceTableView.getItems().setAll(items);
                    // Thermometry stays disabled when no row has a fugacity, and the fugacity
                    // route stays disabled when no row has a temperature. allMatch is true on an
                    // empty stream, so a file with no rows disables both of these and the testing
                    // mode.
                    MainController.getInstance().route_thermometry.setDisable(
                            MainController.getInstance().sourceTableView.getItems().stream().allMatch(item -> item.getFugacity() == null)
                    );
                    MainController.getInstance().route_fugacity.setDisable(
                            MainController.getInstance().sourceTableView.getItems().stream().allMatch(item -> item.getTemperature() == null)
                    );
                    // Testing is enabled once at least one row's spWt values sum to 1 or more; a
                    // row with 0.3 and 0.4 sums to 0.7 and does not count.
                    MainController.getInstance().mode_testing.setDisable(
                            MainController.getInstance().sourceTableView.getItems().stream().allMatch(
                                    item -> item.getSpWt().values().stream().mapToDouble(Number::doubleValue).sum() < 1)
                    );
                });
            } catch (Exception exception) {
                Platform.runLater(() -> new ExceptionDialog.Builder()
                        .header("Please, select another file.")
                        .content("Error, during loading of '" + file.getAbsolutePath() + "'")
                        .exception(exception)
                        .build().showAndWait()
                );

            } finally {
                // Runs on success and on failure. runLater executes in the order the tasks were
                // posted, so the loading state clears after the table or the error dialog has been
                // handled.
                Platform.runLater(() -> MainController.getInstance().setIsLoading(false));
            }
        }).start();
    }

    @FXML
    public void onSaveFile(ActionEvent actionEvent) {
        FileChooser fileChooser = new FileChooser();
        fileChooser.setTitle("Save Results...");
        // start in the most recently used save directory
        File initialDirectory = new File(prefs.get("recent_save_file_path", ""));

        if (initialDirectory.exists() && initialDirectory.isDirectory()) {
            fileChooser.setInitialDirectory(initialDirectory);
        }

        // generates type list according to supported file extensions
        // Add extension filters
        fileChooser.getExtensionFilters().add(
                new FileChooser.ExtensionFilter("Microsoft Excel (*.xls, *.xlsx)", "*.xls", "*.xlsx")
        );
        fileChooser.getExtensionFilters().add(
                new FileChooser.ExtensionFilter("Comma separated (*.csv, &.tsv)", "*.csv", "*.tsv")
        );
        File file = fileChooser.showSaveDialog(MainController.getInstance().mainView.getScene().getWindow());
        if (file != null) {
            String extension = FilenameUtils.getExtension(file.getAbsolutePath());
            // If the typed name has no extension, the first pattern of the selected filter
            // supplies one; FilenameUtils reads "*.xls" as "xls", so "results" becomes
            // "results.xls" with the Excel filter and "results.csv" with the comma filter.
            if (extension.isEmpty() && fileChooser.getSelectedExtensionFilter() != null) {
                file = new File(file.getAbsolutePath() + "." + FilenameUtils.getExtension(fileChooser.getSelectedExtensionFilter().getExtensions().get(0)));
            }
            saveFile(file);
        }
    }

    /**
     * Unlike openFile, this leaves the recent-files list untouched and records only the save
     * directory before writing on a new thread.
     */
    private void saveFile(File file) {
        MainController.getInstance().setIsLoading(true);

        // update recent save file path
        prefs.put("recent_save_file_path", file.getParentFile().getAbsolutePath());

        new Thread(() -> {
            try {
                EnvironmentWriter.write(file, MainController.getInstance().targetTableView);
            } catch (Exception exception) {
                Platform.runLater(() -> new ExceptionDialog.Builder()
                        .header("Please, select another file.")
                        .content("Error, during saving of '" + file.getAbsolutePath() + "'")
                        .exception(exception)
                        .build().showAndWait()
                );

            } finally {
                Platform.runLater(() -> MainController.getInstance().setIsLoading(false));
            }
        }).start();
    }

    @FXML
    public void onExitAction(ActionEvent actionEvent) {
        // Platform.exit lets JavaFX shut down normally, so Application.stop can still run.
        Platform.exit();
    }

    @FXML
    public void onAboutAction(ActionEvent actionEvent) {
        try {
            // Opens the project page in the default browser through AWT Desktop; a failure is only
            // printed to standard error.
            Desktop.getDesktop().browse(new URI("https://project-site.example/about.html"));
        } catch (IOException | URISyntaxException e) {
            e.printStackTrace();
        }
    }

    @FXML
    public void onPreferenceAction(ActionEvent actionEvent) {

    }

    /**
     * Adds file into recent file list
     *
     * @param file pointer to file
     */
    public void addRecentFile(File file) {
        // Moves the path to the tail of the queue and caps the queue at ten. With ten stored
        // entries a…j, adding k drops a from the head and appends k. Re-adding c first removes c,
        // leaving nine, so nothing is dropped and c is appended, keeping ten.
        String filePath = file.getAbsolutePath();
        String recentListJson = prefs.get("recent_file_list", new Gson().toJson(new String[0]));
        Queue<String> recentFiles = new Gson().fromJson(recentListJson, new TypeToken<Queue<String>>() {
        }.getType());

        if(recentFiles.contains(filePath)) {
            recentFiles.removeIf(path -> Objects.equals(path, filePath));
        }

        if(recentFiles.size() >= 10) {
            recentFiles.remove();
        }
        recentFiles.add(filePath);
        // Writing this key fires the listener registered in initialize, which rebuilds the menu.
        prefs.put("recent_file_list", new Gson().toJson(recentFiles));
    }

    public void onLogsAction(ActionEvent actionEvent) {
        // Opens the app folder under the LOCALAPPDATA environment directory through the host
        // services.
        hostServices.showDocument(Paths.get(System.getenv("LOCALAPPDATA"), "SpinMelt2", "app").toString());
    }
}
