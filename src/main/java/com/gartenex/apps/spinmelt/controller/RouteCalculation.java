/*
 * Replays every stored experiment through the spinel composition model and tabulates how far the
 * calculated spinel lies from the measured one. For each experiment the environment is rebuilt
 * from the database and missing conditions get defaults. The measured temperature and fugacity are
 * captured, the model computes a spinel with the given solver, and a row of differences is posted
 * to the JavaFX thread. Absolute differences build up per quantity in a map of SummaryStatistics.
 * In testing mode, mean and standard-deviation rows follow the experiment rows.
 */
package com.gartenex.apps.spinmelt.controller;

import com.gartenex.apps.spinmelt.TargetTableViewModel;
import com.gartenex.apps.spinmelt.config.ModelRepository;
import com.gartenex.apps.spinmelt.io.StorageManager;
import com.gartenex.apps.spinmelt.model.SP_Nikolaev2016;
import com.gartenex.apps.spinmelt.model.TargetTableViewModelBuilder;
import com.gartenex.apps.spinmelt.model.converter.EnvironmentConverter;
import org.renvalio.gartenex.models.solver.ISolver;
import com.j256.ormlite.dao.CloseableWrappedIterable;

import java.io.IOException;
import java.sql.SQLException;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import javafx.application.Platform;
import javafx.scene.control.TableView;

import org.apache.commons.math3.stat.descriptive.SummaryStatistics;
import org.renvalio.gartenex.chemistry.Environment;
import org.renvalio.gartenex.minerals.Spinel;
import org.renvalio.gartenex.oxidation.Fugacity;
import org.renvalio.gartenex.storage.model.Experiment;

public class RouteCalculation
{
    /**
     * Blocks the caller while it reads the database and runs the model for each experiment. Rows
     * are only queued with Platform.runLater, so the table receives them after they are posted.
     * Database and IO failures propagate as checked exceptions.
     */
    public static void run(TableView<TargetTableViewModel> targetTableView, ISolver solver, boolean isTestingMode)
            throws SQLException, IOException, ClassNotFoundException
    {
        // Keys are Temperature and Fugacity, plus "SP.<oxide> wt.%" and "SP.<oxide> at.%" for each
        // oxide in variables, for example SP.TiO2 wt.%. The lambdas below look entries up by these
        // exact strings, so an unknown key would give null and a NullPointerException.
        Map<String, SummaryStatistics> statistic = new HashMap<>();
        List<String> variables = Arrays.asList("TiO2", "Al2O3", "Fe2O3", "FeO", "MgO", "Cr2O3");

        statistic.put("Temperature", new SummaryStatistics());
        statistic.put("Fugacity", new SummaryStatistics());

        variables.forEach(
                variable -> {
                    statistic.put("SP." + variable + " wt.%", new SummaryStatistics());
                    statistic.put("SP." + variable + " at.%", new SummaryStatistics());
                });

        // select all environments
        CloseableWrappedIterable<Experiment> experimentsIterator =
                StorageManager
                        .getInstance()
                        .getDatabaseManager()
                        .environmentDao()
                        .getWrappedIterable();

        for (Experiment experiment : experimentsIterator)
        {
            Environment environment =
                    experiment.toEnvironment(
                            StorageManager
                                    .getInstance()
                                    .getDatabaseManager()
                                    .compositionDao());

            // Defaults keep the model runnable when a condition is missing: pressure 1e-3, 1200
            // °C, and a fugacity parsed from "-7.0". The reference values captured below then come
            // from these defaults, not from data.
            if (!environment.hasPressure())
            {
                environment.setPressure(1e-3);
            }

            if (!environment.hasTemperature())
            {
                environment.setTemperatureC(1200.0);
            }
            if (null == environment.getFugacity())
            {
                environment.setFugacity(Fugacity.from("-7.0"));
            }

            // The measured spinel is stored under the key SP and may be null; in that case no
            // deviations are recorded for this experiment.
            Spinel spinelE = (Spinel) environment.getAssemblage().getCompound("SP");
            // A failing iron recalculation is printed and ignored, so the experiment still goes
            // through the model with the spinel as stored.
            try
            {
                if (null != spinelE)
                {
                    spinelE.recalculateFe();
                }

            } catch (IllegalArgumentException e)
            {
                e.printStackTrace();
            }

            // Вытяжка свойств внешней среды
            Double temperatureE = environment.getTemperatureK();
            // Captured before the model replaces the spinel and recalculates the iron state, so
            // these serve as the reference values for the differences.
            Double fugacityE = environment.logfO2();

            environment.setIronState(ModelRepository.INSTANCE.getIronStateModel());
            environment.getMelt().setCompositionFromWeight();

            SP_Nikolaev2016 model = ModelRepository.INSTANCE.getSpModel();
            // The calculated spinel overwrites the measured one in the assemblage; spinelE keeps
            // the measured compound for the comparisons below.
            Spinel spinelC = model.composition(environment, solver);
            environment.getAssemblage().setCompound(spinelC);
            // Iron state and melt composition are recalculated only after the calculated spinel is
            // in place, so the row converted next reflects the model run.
            environment.calculateIronState();
            environment.getMelt().setCompositionFromMolar();

            TargetTableViewModel tableViewModel = EnvironmentConverter.asTargetTableViewModel(environment);

            // Since Double.MIN_VALUE is the smallest positive double, this test requires a
            // strictly positive liquidus. A zero, negative or NaN liquidus, or a missing measured
            // spinel, leaves the row without differences and adds nothing to the statistics.
            if (null != spinelE && spinelC.getLiquidusTK() >= Double.MIN_VALUE)
            {
                // Температура и летучесть
                tableViewModel.setDtemperature(Math.abs(temperatureE - spinelC.getLiquidusTK()));
                tableViewModel.setDfugacity(Math.abs(fugacityE - environment.logfO2()));

                // Composition deviations need an Fe2O3 entry in the measured spinel; temperature
                // and fugacity deviations are accumulated even without it.
                if (!spinelE.isEmptyMolecule("Fe2O3"))
                {
                    // Составы шпинели
                    tableViewModel.setSpDWt(
                            spinelE.molecules()
                                    .keySet()
                                    .stream()
                                    .filter(variables::contains)
                                    .collect(Collectors.<String, String, Double>toMap(
                                            (index -> index),
                                            (index ->
                                            {
                                                // The statistic gets the absolute difference while
                                                // the row keeps the signed one, measured minus
                                                // calculated. With WT 12.0 measured and 10.5
                                                // calculated, 1.5 is added and returned. With 10.5
                                                // and 12.0, the row shows -1.5 but the statistic
                                                // still gets 1.5.
                                                statistic
                                                        .get("SP." + index + " wt.%")
                                                        .addValue(Math.abs(spinelE.WT(index) - spinelC.WT(index)));
                                                return (spinelE.WT(index) - spinelC.WT(index));
                                            })
                                    )));
                    tableViewModel.setSpDAt(
                            spinelE.molecules()
                                    .keySet()
                                    .stream()
                                    .filter(variables::contains)
                                    .collect(Collectors.<String, String, Double>toMap(
                                            (index -> index),
                                            (index ->
                                            {
                                                // Atomic deviation is the MC difference times 100.
                                                // MC values 0.25 and 0.20 give 5.0, signed in the
                                                // row and absolute in the statistics.
                                                statistic
                                                        .get("SP." + index + " at.%")
                                                        .addValue(
                                                                Math.abs(
                                                                        100.0 * (spinelE.MC(index)
                                                                                - spinelC.MC(index))));
                                                return 100.0 * (spinelE.MC(index) - spinelC.MC(index));
                                            })
                                    )));
                }

                statistic.get("Temperature").addValue(tableViewModel.getDtemperature());
                statistic.get("Fugacity").addValue(tableViewModel.getDfugacity());

            }

            tableViewModel.setHighlights(solver.variables());

            // The table's item list is changed on the JavaFX application thread. runLater runs
            // posted tasks in order, so rows keep the database order.
            Platform.runLater(() ->
                              {
                                  targetTableView.getItems().add(tableViewModel);
                              });
        }

        // Summary rows are posted after every experiment row, so they land at the end of the
        // table.
        if (isTestingMode)
        {
            // Среднее значение абсолютного отклонения
            TargetTableViewModel meanModel = TargetTableViewModelBuilder.build();
            meanModel.setIsSummary(true);
            // N counts the experiments that passed the deviation check; with none, every mean is
            // NaN.
            meanModel.setComments("Abs. dev. mean (" + statistic.get("Temperature").getN() + ")");
            meanModel.setDtemperature(statistic.get("Temperature").getMean());
            meanModel.setDfugacity(statistic.get("Fugacity").getMean());

            // Keys are turned back into oxide names, so "SP.TiO2 wt.%" becomes "TiO2", matching
            // the per-row maps. The endsWith filter leaves out Temperature and Fugacity. An oxide
            // never compared still appears, with a NaN mean.
            meanModel.setSpDWt(
                    statistic.keySet()
                            .stream()
                            .filter(index -> index.endsWith("wt.%"))
                            .collect(Collectors.toMap(
                                    index -> index.replace("SP.", "").replace(" wt.%", ""),
                                    index -> statistic.get(index).getMean())));

            meanModel.setSpDAt(
                    statistic.keySet()
                            .stream()
                            .filter(index -> index.endsWith("at.%"))
                            .collect(Collectors.toMap(
                                    index -> index.replace("SP.", "").replace(" at.%", ""),
                                    index -> statistic.get(index).getMean())));

            Platform.runLater(() ->
                              {
                                  targetTableView.getItems().add(meanModel);
                              });

            // Стандартное отклонение
            TargetTableViewModel deviationModel = TargetTableViewModelBuilder.build();
            deviationModel.setIsSummary(true);
            // SummaryStatistics gives the sample standard deviation: NaN with no values and 0 with
            // a single value.
            deviationModel.setComments("Std. dev. (" + statistic.get("Temperature").getN() + ")");
            deviationModel.setDtemperature(
                    statistic
                            .get("Temperature")
                            .getStandardDeviation());
            deviationModel.setDfugacity(
                    statistic
                            .get("Fugacity")
                            .getStandardDeviation());

            deviationModel.setSpDWt(
                    statistic.keySet()
                            .stream()
                            .filter(index -> index.endsWith("wt.%"))
                            .collect(Collectors.toMap(
                                    index -> index.replace("SP.", "").replace(" wt.%", ""),
                                    index -> statistic.get(index).getStandardDeviation())));

            deviationModel.setSpDAt(
                    statistic.keySet()
                            .stream()
                            .filter(index -> index.endsWith("at.%"))
                            .collect(Collectors.toMap(
                                    index -> index.replace("SP.", "").replace(" at.%", ""),
                                    index -> statistic.get(index).getStandardDeviation())));

            Platform.runLater(() ->
                              {
                                  targetTableView.getItems().add(deviationModel);
                              });

        }

    }
}
