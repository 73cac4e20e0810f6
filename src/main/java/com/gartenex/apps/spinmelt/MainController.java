/*
 * JavaFX controller for the main window: each route button builds a fresh solver and hands it to
 * processCalculation, which runs RouteCalculation.run on a worker thread against targetTableView
 * while the main view is disabled and a progress spinner shows. Before each run, the worker stores
 * the chosen Fe2+/Fe3+ model in the shared ModelRepository singleton. It then posts UI updates
 * back to the FX thread with Platform.runLater. Open and save actions are passed on to the nested
 * menu controller. In initialize, the controller records itself as the static instance and
 * installs row factories that colour rows by their comments.
 */
package com.gartenex.apps.spinmelt;

import com.gartenex.apps.spinmelt.config.ModelRepository;
import com.gartenex.apps.spinmelt.controller.RouteCalculation;
import com.gartenex.apps.spinmelt.model.IronState_Stub;
import org.renvalio.gartenex.models.solver.ISolver;
import com.gartenex.apps.spinmelt.solver.SolverByComposition;
import org.renvalio.gartenex.models.solver.SolverByFugacity;
import org.renvalio.gartenex.models.solver.SolverByTemperature;
import com.gartenex.apps.spinmelt.ui.ExceptionDialog;

import java.net.URL;
import java.util.ResourceBundle;
import java.util.logging.Logger;

import javafx.application.Application;
import javafx.application.Platform;
import javafx.event.ActionEvent;
import javafx.fxml.FXML;
import javafx.fxml.Initializable;
import javafx.scene.control.Button;
import javafx.scene.control.CheckBox;
import javafx.scene.control.MenuBar;
import javafx.scene.control.ProgressIndicator;
import javafx.scene.control.TableRow;
import javafx.scene.control.TableView;
import javafx.scene.control.Tooltip;
import javafx.scene.layout.VBox;

import org.renvalio.gartenex.oxidation.IronState_Nikolaev_1996;

/**
 * SpinMelt Chromite Thermometers and Oxygen Barometers
 *
 */

public class MainController implements Initializable {

    public Logger log = Logger.getGlobal();

    /**
     * Assigned only in initialize, so getInstance returns null until the FXML loader has built
     * this controller, and a second load replaces it.
     */
    private static MainController instance;

    public MenuBar mainMenu;
    /**
     * Filled by FXML's nested-controller rule, which adds the Controller suffix to the fx:id of
     * the included mainMenu.
     */
    @FXML
    public MenuController mainMenuController;

    private Application application;

    public VBox mainView;

    // control buttons
    public Button route_thermometry;
    public Button route_fugacity;
    public Button route_composition;
    public Button action_load;
    public Button action_save;
    public CheckBox mode_testing;
    public CheckBox mode_iron_state_calculation;

    public TableView<SourceTableViewModel> sourceTableView;
    public TableView<TargetTableViewModel> targetTableView;
    public ProgressIndicator progressIndicator;

    public static MainController getInstance() {
        return instance;
    }

    @FXML
    public void onOpenFile(ActionEvent actionEvent) {
        mainMenuController.onOpenFile(actionEvent);
    }

    @FXML
    public void onSaveFile(ActionEvent actionEvent) {
        mainMenuController.onSaveFile(actionEvent);
    }

    @FXML
    public void onRouteFugacity(ActionEvent actionEvent) {
        processCalculation(new SolverByFugacity());
    }

    @FXML
    public void onRouteThermometry(ActionEvent actionEvent) {
        processCalculation(new SolverByTemperature());
    }

    @FXML
    public void onRouteComposition(ActionEvent actionEvent) {
        processCalculation(new SolverByComposition());
    }

    /**
     * Run and processes calculation
     *
     * @param solver    instance of calculation
     */
    private void processCalculation(ISolver solver) {
        log.info(String.format("process calculation for %s route", solver));

        // The precision column is found by its header text, so it must match the FXML header
        // exactly or its visibility is never changed. It shows only when testing is ticked and the
        // check box is enabled, which setRouteState(true) prevents.
        targetTableView.getColumns().forEach(item -> {
            if (item.getText().equals("Precision (obs. - calc.)")) {
                item.setVisible(mode_testing.isSelected() && !mode_testing.isDisable());
            }
        });
        // These steps run on the FX thread before the worker starts, so the old results are gone
        // and the table is locked before the calculation can add rows.
        targetTableView.setDisable(true);
        targetTableView.getItems().clear();
        progressIndicator.setVisible(true);
        mainView.setDisable(true);
        new Thread(() -> {
            try {
                log.info("init Fe2+/Fe3+ model");
                // The model is stored in ModelRepository before RouteCalculation.run, so the run
                // uses the Nikolaev model or the stub as chosen for this click.
                if (mode_iron_state_calculation.isSelected()) {
                    ModelRepository.INSTANCE.setIronStateModel(new IronState_Nikolaev_1996());
                } else {
                    ModelRepository.INSTANCE.setIronStateModel(new IronState_Stub());
                }
                log.info("process calculations");
                // The testing flag is evaluated with the same rule as the column visibility above,
                // so the precision column and the testing calculation stay in step.
                RouteCalculation.run(
                        targetTableView,
                        solver,
                        mode_testing.isSelected() && !mode_testing.isDisable());
                log.info("update results views");
                // Save is enabled only when the run finishes without an exception; after a failure
                // the save controls keep their previous state.
                Platform.runLater(() -> {
                    targetTableView.setDisable(false);
                    action_save.setDisable(false);
                    mainMenuController.menuSave.setDisable(false);
                });
            } catch (Exception e) {
                // Any Exception from model setup or the calculation is shown in a modal dialog,
                // posted to the FX thread because the worker may not touch controls.
                Platform.runLater(() -> new ExceptionDialog.Builder()
                        .header("Error occurs during calculation!")
                        .content("Error occurs during calculation!")
                        .exception(e)
                        .build().showAndWait()
                );
            } finally {
                // The finally block restores the spinner and main view after success or failure.
                // Its runnable is posted after the success or error runnable and runs after it,
                // since runLater keeps posting order.
                Platform.runLater(() -> {
                    progressIndicator.setVisible(false);
                    mainView.setDisable(false);
                });
            }
        }).start();
    }

    /**
     * Toggles the state of the route buttons and the testing mode check box.
     *
     * @param state if true, then block route buttons
     */
    public void setRouteState(boolean state) {
        // When state is true, the testing check box is disabled too, which makes
        // processCalculation treat testing as off even if it is ticked.
        route_thermometry.setDisable(state);
        route_fugacity.setDisable(state);
        route_composition.setDisable(state);
        mode_testing.setDisable(state);

    }

    public void setApplication(javafx.application.Application newApplication) {
        this.application = newApplication;
    }

    public javafx.application.Application getApplication() {
        return application;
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
        instance = this;
        // Rows are reused for different items, so the else branch must clear the style and
        // tooltip. Otherwise a recycled row would keep another item's tomato colour.
        sourceTableView.setRowFactory(rw -> new TableRow<>() {
            @Override
            protected void updateItem(SourceTableViewModel item, boolean empty) {
                super.updateItem(item, empty);
                if (item != null && item.getComments() != null && !item.getComments().isEmpty()) {
                    setStyle("-fx-background-color: tomato;");
                    setTooltip(new Tooltip(item.getComments()));
                } else {
                    setStyle("");
                    setTooltip(null);
                }
            }
        });
        targetTableView.setRowFactory(rw -> new TableRow<>() {
            @Override
            protected void updateItem(TargetTableViewModel item, boolean empty) {
                super.updateItem(item, empty);
                if (item == null) {
                    setStyle("");
                    setTooltip(null);
                    return;
                }

                // Summary rows are silver with their comments as a tooltip, whatever their
                // temperature.
                if (item.getIsSummary()) {
                    setStyle("-fx-background-color: silver;");
                    setTooltip(new Tooltip(item.getComments()));
                    return;
                }

                // A null temperature counts as 0. Double.MIN_VALUE is the smallest positive
                // double, so the test holds for zero, negative or null temperatures. For example,
                // a null temperature with a non-empty comment turns the row tomato, while a
                // temperature of 1200 leaves it plain.
                if ((item.getTemperature() != null ? item.getTemperature() : 0d) <= Double.MIN_VALUE &&
                        item.getComments() != null && !item.getComments().isEmpty()) {
                    setStyle("-fx-background-color: tomato;");
                    setTooltip(new Tooltip(item.getComments()));
                } else {
                    setStyle("");
                    setTooltip(null);
                }
            }
        });
    }

    /**
     * Toggles the same pair that processCalculation toggles around a run, so calls made during a
     * calculation would unlock the view early.
     */
    public void setIsLoading(boolean isLoading) {
        if (isLoading) {
            mainView.setDisable(true);
            progressIndicator.setVisible(true);
        } else {
            progressIndicator.setVisible(false);
            mainView.setDisable(false);
        }
    }
}
