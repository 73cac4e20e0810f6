/*
 * Gives static helpers that build BeanIO readers from mapping files on the classpath, and a loader
 * that fills the source table from a database file. The loader reloads the shared database through
 * StorageManager, turns each stored Experiment into an Environment, and tries to recalculate iron
 * in its "SP" compound when one is present. Each Environment then becomes one SourceTableViewModel
 * row. A failed recalculation does not stop the import: that row is still added, with the error
 * message as its comments.
 */
package com.gartenex.apps.spinmelt.io;

import com.gartenex.apps.spinmelt.SourceTableViewModel;
import com.gartenex.apps.spinmelt.model.converter.EnvironmentConverter;
import com.j256.ormlite.dao.CloseableWrappedIterable;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URISyntaxException;
import java.sql.SQLException;

import javafx.collections.ObservableList;

import org.apache.poi.openxml4j.exceptions.InvalidFormatException;
import org.beanio.BeanReader;
import org.beanio.StreamFactory;
import org.renvalio.gartenex.chemistry.Environment;
import org.renvalio.gartenex.minerals.Spinel;
import org.renvalio.gartenex.storage.model.Experiment;

public class EnvironmentReader
{
    /**
     * Each call makes a fresh StreamFactory and reloads the mapping. The InputStreamReader is
     * given no charset, so it decodes with the platform default. Closing the returned reader is
     * left to the caller.
     */
    public static BeanReader createFixedFormatReader(InputStream input)
    {
        StreamFactory factory = StreamFactory.newInstance();
        factory.loadResource("beanio.xml");
        return factory.createReader("EnvironmentFixedFormat", new BufferedReader(new InputStreamReader(input)));
    }

    public static BeanReader createLegacyFormatReader(InputStream input)
    {
        StreamFactory factory = StreamFactory.newInstance();
        factory.loadResource("beanio_legacy.xml");
        return factory.createReader("SpinMeltLegacyFormat", new BufferedReader(new InputStreamReader(input)));
    }

    /**
     * Loads the same mapping file as the legacy reader and differs only in stream name, so both
     * formats must be defined in beanio_legacy.xml.
     */
    public static BeanReader createResultFormatReader(InputStream input)
    {
        StreamFactory factory = StreamFactory.newInstance();
        factory.loadResource("beanio_legacy.xml");
        return factory.createReader("SpinMeltResultFormat", new BufferedReader(new InputStreamReader(input)));
    }

    public static void read(File file, ObservableList<SourceTableViewModel> sourceData)
            throws SQLException, IOException, ClassNotFoundException, InvalidFormatException, URISyntaxException
    {
        // The database is cleared and reloaded before the table is emptied, so if clear or load
        // throws, sourceData keeps its earlier rows.
        StorageManager.getInstance().getDatabaseManager().clear();
        StorageManager.getInstance().getDatabaseManager().load(file.toURI().toURL());

        sourceData.clear();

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

            // Stays null when no recalculation error occurs; because setComments is called for
            // every row, a null here also overwrites any comments the converter put in.
            String comments = null;

            if (environment.getAssemblage().isExistsCompound("SP")) {

                // Only IllegalArgumentException is caught. The cast assumes the "SP" compound is a
                // Spinel, and a ClassCastException would end the whole read.
                try
                {
                    // Пересчитываем железо в шпинели
                    ((Spinel) environment.getAssemblage().getCompound("SP")).recalculateFe();
                } catch (IllegalArgumentException e)
                {
                    comments = e.getMessage();
                    e.printStackTrace();
                }
            }

            SourceTableViewModel viewModel = EnvironmentConverter.asSourceTableViewModel(environment);
            viewModel.setComments(comments);

            // Rows are added in the order the DAO iterator yields experiments.
            sourceData.add(viewModel);
        }

    }

}
