/*
 * Collects descriptive statistics over stored experiments: each experiment is turned into an
 * environment using the composition DAO, and its temperature, pressure and FeO weight percent in
 * the LQ compound feed three accumulators kept in a map by name. After the iterator is used up,
 * the lowest and highest temperature are printed.
 */
package org.renvalio.gartenex.statistics;

import com.j256.ormlite.dao.CloseableIterator;
import com.j256.ormlite.dao.Dao;

import java.sql.SQLException;
import java.util.HashMap;
import java.util.Map;

import org.apache.commons.math3.stat.descriptive.DescriptiveStatistics;
import org.renvalio.gartenex.chemistry.Environment;
import org.renvalio.gartenex.storage.model.Composition;
import org.renvalio.gartenex.storage.model.Experiment;

public class Summary {

    public static void build(CloseableIterator<Experiment> iterator, Dao<Composition, String> daoComposition) throws SQLException {
        Map<String, DescriptiveStatistics> stats = new HashMap<>();
        stats.put("temperature", new DescriptiveStatistics());
        stats.put("pressure", new DescriptiveStatistics());
        stats.put("FeO", new DescriptiveStatistics());
        try {
            while (iterator.hasNext()) {
                Environment environment = (iterator.next()).toEnvironment(daoComposition);
                stats.get("temperature").addValue(environment.getTemperatureC());
                stats.get("pressure").addValue(environment.getPressure());
                stats.get("FeO").addValue(environment.getAssemblage().getCompound("LQ").WT("FeO"));
            }
        } finally {
            // Closing in finally releases the iterator even when toEnvironment or a getter throws,
            // and closeQuietly keeps a close error from hiding that exception.
            iterator.closeQuietly();
        }
        // With an empty iterator no values were added, so min and max print NaN.
        System.out.println(stats.get("temperature").getMin());
        System.out.println(stats.get("temperature").getMax());
    }

}
