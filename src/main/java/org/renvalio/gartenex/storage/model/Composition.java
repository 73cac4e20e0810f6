package org.renvalio.gartenex.storage.model;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Row of the composition table. WT and SD are not ORM fields; they are stored in per-name columns
 * "<name>_wt" and "<name>_sd", written and read only through raw SQL in update and refresh.
 */
@DatabaseTable(tableName = "composition")
public class Composition {

    /**
     * The primary key.
     */
    @DatabaseField(generatedId = true)
    public Integer id;

    /**
     * The experiment link.
     */
    @DatabaseField(canBeNull = false, foreign = true)
    public Experiment experiment;

    /**
     * The phase name.
     */
    public static final String FIELD_PHASE = "phase";
    @DatabaseField(columnName = Composition.FIELD_PHASE, dataType = DataType.STRING)
    public String phase;

    /**
     * The phase weight.
     */
    public static final String FIELD_WEIGHT = "weight";
    @DatabaseField(columnName = Composition.FIELD_WEIGHT, dataType = DataType.DOUBLE_OBJ)
    public Double weight;


    /**
     * Phase comments.
     */
    public static final String FIELD_COMMENTS = "comments";
    @DatabaseField(columnName = Composition.FIELD_COMMENTS, dataType = DataType.STRING)
    public String comments;


    /**
     * The phase composition.
     */
    public Map<String, Double> WT;


    /**
     * Standard deviations of the phase composition.
     */
    public Map<String, Double> SD;


    /**
     * Empty constructor.
     */
    public Composition() {
        // Both maps start empty, so update and refresh never see a null map.
        WT = new HashMap<>();
        SD = new HashMap<>();
    }

    /**
     * Public constructor for Composition.
     *
     * @param phaseName     The phase name
     * @param newExperiment A reference to the experiment to which this composition is bound
     */
    public Composition(String phaseName, Experiment newExperiment) {
        phase = phaseName;
        experiment = newExperiment;
        WT = new HashMap<>();
        SD = new HashMap<>();
    }

    /**
     * Update to DB.
     *
     * @param daoComposition Composition DAO
     * @throws SQLException Catch and throw
     */
    public void update(Dao<Composition, String> daoComposition) throws SQLException {
        // With no WT entries nothing is written, and SD entries are skipped as well, because the
        // SD loop's leading ", " assumes at least one WT column came first.
        if (WT.size() == 0) return;
        StringBuilder columns = new StringBuilder();
        List<String> values = new ArrayList<>();
        for (Map.Entry<String, Double> entry : WT.entrySet()) {
            columns.append(columns.length() > 0 ? ", " : "");
            columns.append(entry.getKey()).append("_wt").append(" = ?");
            values.add(String.valueOf(entry.getValue()));
        }
        for (Map.Entry<String, Double> entry : SD.entrySet()) {
            columns.append(", ").append(entry.getKey()).append("_sd").append(" = ?");
            values.add(String.valueOf(entry.getValue()));
        }
        // The id is bound last to match the trailing "where id = ?". The other values follow the
        // same map iteration order as their placeholders.
        values.add(String.valueOf(id));
        // Map keys are concatenated into the SQL as column names, so each key must name an
        // existing "_wt"/"_sd" column. Only the values are bound.
        daoComposition.executeRaw("update `composition` set " + columns.toString() + " where id = ?", values.toArray(new String[]{}));
    }

    /**
     * Update from DB.
     *
     * @param daoComposition DAO to composition
     * @throws SQLException Catch and throw
     */
    public void refresh(Dao<Composition, String> daoComposition) throws SQLException {
        // Rebuilds WT only; SD is left as it was.
        WT = daoComposition.queryRaw("select * from `composition` where id = ?", (columnNames, resultColumns) -> {
            Map<String, Double> weight = new HashMap<>();
            for (int i = 0; i < columnNames.length - 1; i++) {
                if (columnNames[i].endsWith("_wt")) {
                    weight.put(
                            columnNames[i].replace("_wt", ""),
                            resultColumns[i] == null ? null : Double.valueOf(resultColumns[i])
                    );
                }
            }
            return weight;
        }, String.valueOf(id)).getFirstResult();
        // When no row matches, getFirstResult yields null, and WT falls back to an empty map so
        // callers can still iterate it.
        if (WT == null)
            WT = new HashMap<>();
    }
}
