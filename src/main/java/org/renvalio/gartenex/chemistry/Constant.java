/*
 * Gathers constants shared across the chemistry code: the offset between Celsius and Kelvin,
 * header names for output columns, lists of accepted spellings for input column headers grouped by
 * quantity, and a default ordered list of oxide and volatile columns. Every alias list is written
 * in lowercase, while the output headers and the oxide list keep mixed case. The alias lists are
 * ArrayLists filled in instance-initializer blocks; the oxide list comes from Arrays.asList, so it
 * is fixed-size and rejects add or remove.
 */
package org.renvalio.gartenex.chemistry;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class Constant
{
    /*
     *  List of physical constants
     */

    public static final double deltaTK = 273.15;

    // output columns
    public static final String OUTPUT_SAMPLE     = "Sample";
    public static final String OUTPUT_REFERENCE  = "Reference";
    public static final String OUTPUT_TEMPERATURE_C = "T,C";
    public static final String OUTPUT_PRESSURE_KB   = "P,kb";
    /**
     * Keeps mixed case, unlike the entries of the logfO2 alias list, which are stored lowercased.
     */
    public static final String OUTPUT_FUGACITY      = "logfO2";

    /*
     *  Aliases for input file column names
     */

    public static final List<String> TEMPERATURE_C = new ArrayList<String>() {{
        add("temperature,c");
        add("temperature");
        add("t,c");
        add("t,°c");
        add("t(c)");
        add("t(°c)");
        add("t_c");
        // The bare "t" means Celsius, because TEMPERATURE_K has no unit-free entry.
        add("t"); }};
    public static final List<String> TEMPERATURE_K = new ArrayList<String>() {{
        add("temperature,k");
        add("t,k");
        add("t,°k");
        add("t(k)");
        add("t(°k)");
        add("t_k"); }};
    public static final List<String> PRESSURE_KBAR = new ArrayList<String>() {{
        // The unit-free "pressure" and "p" (the last entry) are read as kilobars, because
        // PRESSURE_GPA lists only spellings that name GPa.
        add("pressure");
        add("pressure,kbar");
        add("pressure,kb");
        add("p,kbar");
        add("p_kbar");
        add("p(kbar)");
        add("p,kb");
        add("p(kb)");
        add("p_kb");
        add("p"); }};
    public static final List<String> PRESSURE_GPA = new ArrayList<String>() {{
        add("pressure,gpa");
        add("p,gpa");
        add("p(gpa)");
        add("p_gpa"); }};
    /*
     *  Logarithm of oxygen fugacity
     */
    public static final List<String> logfO2 = new ArrayList<String>() {{
        // Each call stores the lowercase form, so "log_fO2" is held as "log_fo2", in line with the
        // other alias lists.
        add("log_fO2".toLowerCase());
        add("logfO2".toLowerCase());
        add("lgfO2".toLowerCase());
        add("f_O2".toLowerCase());
    }};

    /*
     *  Logarithm of sulfur fugacity
     */
    public static final List<String> logfS2 = new ArrayList<String>() {{
        add("log_fS2".toLowerCase());
        add("logfS2".toLowerCase());
    }};


    public static final List<String> REFERENCE = new ArrayList<String>() {{
        add("reference");
        add("ref.");
        add("ref");
        add("ref_no"); }};
    /**
     * This list holds a single alias.
     */
    public static final List<String> CITE = new ArrayList<String>() {{ add("cite"); }};
    public static final List<String> CONTAINER = new ArrayList<String>() {{
        add("container");
        add("con.");
        add("con");
        add("capsule"); }};
    /**
     * Every spelling that names a unit uses hours, so the unit-free forms "runduration",
     * "duration" and "dur" are grouped with them.
     */
    public static final List<String> DURATION = new ArrayList<String>() {{
        add("runduration,hrs");
        add("runduration,h");
        add("runduration");

        add("duration,hrs");
        add("duration(hrs)");
        add("duration,h");
        add("duration(h)");
        add("duration");

        add("time,h");
        add("time(h)");

        add("dur.,h");
        add("dur.(h)");
        add("dur.");
        add("dur,h");
        add("dur(h)");
        add("dur"); }};
    public static final List<String> SAMPLE = new ArrayList<String>() {{
        add("sample");
        add("run");
        add("no.");
        add("run_no");
        // Terse headers such as "#" and "no." are counted as sample identifiers.
        add("#"); }};

    public static final List<String> COMMENTS = new ArrayList<String>() {{
        add("comments"); }};

    public static final List<String> ASSEMBLAGE = new ArrayList<String>() {{
        add("assemblage"); }};

    public static final List<String> LABORATORY = new ArrayList<String>() {{
        add("laboratory");
        add("lab.");
        add("lab");
    }};

    public static final List<String> DEVICE = new ArrayList<String>() {{
        add("device");
    }};
    /*
     *  Default list of output columns (oxides) used as a projection
     */
    public static final List<String> PROJECTION = Arrays.asList(new String[] { "SiO2", "TiO2", "Al2O3", "Fe2O3", "Cr2O3", "FeO", "MnO", "MgO", "CaO", "Na2O", "K2O", "P2O5", "NiO", "CuO", "CoO", "S", "H2O"});

}
