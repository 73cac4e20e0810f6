/*
 * Turns environments into tab-separated rows. The projection string chooses the compound variables
 * that become columns. format fills one ordered row for an environment, and output writes a header
 * on its first call and then the row. mNames is built once in the constructor, while mValues and
 * mValuesAppend hold a single row and are cleared by output, so each row needs its format calls
 * before the next output.
 */
package org.renvalio.gartenex.storage;

import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.renvalio.gartenex.Formatter;
import org.renvalio.gartenex.chemistry.Compound;
import org.renvalio.gartenex.chemistry.CompoundManager;
import org.renvalio.gartenex.chemistry.Environment;
import org.renvalio.gartenex.chemistry.Mineral;

public class OutputFormatter {


    /**
     * Two-level names list.
     * 1-level key is compound.
     * 2-level values are variables list.
     */
    private Map<String, List<String>> mNames;
    /**
     * Column name to formatted value for the current row; insertion order gives the column order.
     */
    private Map<String, String> mValues;
    /**
     * Holds Sample and Reference apart so that they merge in after all computed columns.
     */
    private Map<String, String> mValuesAppend;
    /**
     * Once cleared by either output method, no further header is written.
     */
    private boolean isFirst = true;

    /**
     * Constructor with a projection list.
     *
     * @param projection a list of variable names
     */
    public OutputFormatter(String projection) {
        initNames(projection);
        initValues();
    }

    /**
     * Projects only the LQ compound, with its default projection.
     */
    public OutputFormatter() {
        initNames("LQ");
        initValues();
    }

    /**
     * Initiate the names list.
     *
     * @param projection a list of output variables
     */
    private void initNames(String projection) {
        mNames = new LinkedHashMap<>();
        // An item without a dot expands to the compound's default projection, and a dotted item
        // adds one variable. Items naming unknown compounds are ignored.
        for (String item : projection.split(",")) {
            if (!item.contains(".")) {
                if (CompoundManager.contains(item)) {
                    if (!mNames.containsKey(item))
                        mNames.put(item, new ArrayList<>());
                    CompoundManager.get(item).defaultProjection().forEach(s -> {
                        // Entries starting with # are kept as they are; any other variable gives
                        // two columns, so FeO becomes FeO(wt%) and FeO(MC).
                        if (s.startsWith("#"))
                            mNames.get(item).add(s);
                        else {
                            mNames.get(item).add(s + "(wt%)");
                            mNames.get(item).add(s + "(MC)");
                        }
                    });
                }
            } else {
                // LQ.FeO(wt%) gives compound LQ and variable FeO(wt%). A dotted variable with none
                // of the #, (wt%) or (MC) forms gets no column in format.
                String[] itemRaw = item.split("\\.");
                if (CompoundManager.contains(itemRaw[0])) {
                    if (!mNames.containsKey(itemRaw[0]))
                        mNames.put(itemRaw[0], new ArrayList<>());
                    mNames.get(itemRaw[0]).add(itemRaw[1]);
                }
            }
        }
    }

    /**
     * Init the values maps.
     */
    private void initValues() {
        mValues = new LinkedHashMap<>();
        mValuesAppend = new LinkedHashMap<>();
    }

    /**
     * Adds a free column; if called before format(Environment) on an empty row, it comes before
     * T,C.
     */
    public void format(String key, String value) {
        mValues.put(key, value);
    }

    /**
     * Format environment.
     *
     * @param environment environment to be formatted
     */
    public void format(Environment environment) {
        mValues.put("T,C", Formatter.getTemperatureFormatter().format(environment.getTemperatureC()));
        mValues.put("P,kb", Formatter.getPressureFormatter().format(environment.getPressure()));
        mValues.put("logfO2", Formatter.getLogfO2Formatter().format(environment.logfO2()));
        for (Map.Entry<String, List<String>> name : mNames.entrySet()) {
            Compound compound = environment.getAssemblage().getCompound(name.getKey());
            for (String item : name.getValue()) {
                // A # item reads an endmember, so the compound must be a Mineral. #Fo(a) gives the
                // activity of endmember Fo against the melt, and #Fo gives its molar quantity.
                if (item.startsWith("#")) {
                    if (item.endsWith("(a)")) {
                        mValues.put(name.getKey() + "." + item, Formatter.getActivityFormatter().format(((Mineral) compound).getEndmember(item.substring(1).replace("(a)", "")).calculateActivity(environment.getMelt())));
                    } else {
                        mValues.put(name.getKey() + "." + item, Formatter.getActivityFormatter().format(((Mineral) compound).getEndmember(item.substring(1)).getQuantityMolarity()));
                    }
                } else if (item.endsWith("(wt%)")) {
                    // The suffix is stripped to get the name passed to WT or MC, and the column
                    // key becomes, for example, LQ.FeO(wt%).
                    mValues.put(name.getKey() + "." + item, Formatter.getCompositionFormatter().format(compound.WT(item.replace("(wt%)", ""))));
                } else if (item.endsWith("(MC)")) {
                    mValues.put(name.getKey() + "." + item, Formatter.getCompositionFormatter().format(compound.MC(item.replace("(MC)", ""))));
                }
            }
        }
        mValuesAppend.put("Sample", environment.getSample());
        mValuesAppend.put("Reference", environment.getReferenceID());
    }

    public void output(PrintWriter out) {
        // Adding these here rather than in format keeps Sample and Reference as the last columns.
        mValues.putAll(mValuesAppend);
        if (isFirst) {
            // The header comes from the keys of the first row only.
            out.println(StringUtils.join(mValues.keySet(), "\t"));
            isFirst = false;
        }
        out.println(StringUtils.join(mValues.values(), "\t"));
        out.flush();
        // Clearing both maps starts the next environment's row empty.
        mValues.clear();
        mValuesAppend.clear();
    }

    public void output(List<List<String>> out) {
        mValues.putAll(mValuesAppend);
        if (isFirst) {
            // Copies are stored, so clearing the maps afterwards leaves the collected header and
            // rows intact.
            out.add(new ArrayList(mValues.keySet()));
            isFirst = false;
        }
        out.add(new ArrayList(mValues.values()));
        mValues.clear();
        mValuesAppend.clear();
    }

}
