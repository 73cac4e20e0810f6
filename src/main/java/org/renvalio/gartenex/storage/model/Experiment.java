/*
 * Maps one experimental run to a row of the "environment" table, with its phases kept as a foreign
 * collection of Composition rows. Data comes in two ways: the Environment constructor saves the
 * run and writes each phase's oxide weights, while fromVariable fills fields one key at a time and
 * hands unknown keys to the phase helpers. toEnvironment goes the other way, reloading each
 * phase's weights and feeding them into compounds. The phase helpers, toEnvironment and dump all
 * read `phases`, which the empty constructor leaves unset, so it must first be filled by the
 * Environment constructor or by ORMLite loading the row.
 */
package org.renvalio.gartenex.storage.model;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.dao.ForeignCollection;
import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.field.ForeignCollectionField;
import com.j256.ormlite.table.DatabaseTable;

import java.lang.reflect.InvocationTargetException;
import java.sql.SQLException;
import java.util.Arrays;
import java.util.logging.Logger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.beanutils.BeanUtils;
import org.apache.commons.lang3.builder.ReflectionToStringBuilder;
import org.apache.commons.lang3.builder.ToStringStyle;
import org.renvalio.gartenex.chemistry.Compound;
import org.renvalio.gartenex.chemistry.CompoundManager;
import org.renvalio.gartenex.chemistry.Constant;
import org.renvalio.gartenex.chemistry.Environment;
import org.renvalio.gartenex.chemistry.Mineral;
import org.renvalio.gartenex.chemistry.Molecule;
import org.renvalio.gartenex.chemistry.MoleculeManager;
import org.renvalio.gartenex.oxidation.Fugacity;

@DatabaseTable(tableName = "environment")
public class Experiment {


    /**
     * Whole-string match: group 1 is the leading word (letters, digits, underscore or apostrophe)
     * before a comma, and group 2 is a four-digit number in parentheses, so "Author, A. (2015)
     * Title" gives "Author" and "2015".
     */
    private static final Pattern REFERENCE_REGEXP = Pattern.compile("([\\w']+),.*\\((\\d{4})\\).*");
    /**
     * Group 2 is an optional "phase." prefix, group 3 the variable name, and group 4 any trailing
     * unit text after an optional comma and spaces; "OL.MgO, wt%" gives "OL", "MgO" and "wt%",
     * while "SiO2" leaves groups 2 and 4 null.
     */
    private static final Pattern COMPOSITION_REGEXP = Pattern.compile("((\\w+)\\.)?(\\w+),?\\s*((?:[(\\[])?.+(?:[)\\]])?)?");
    /**
     * The primary key.
     */
    @DatabaseField(generatedId = true)
    public Integer id;
    /**
     * The reference.
     */
    public static final String FIELD_REFERENCE = "reference";
    /**
     * The reference.
     */
    @DatabaseField(columnName = Experiment.FIELD_REFERENCE, dataType = DataType.STRING, width = 1024, canBeNull = false, uniqueIndexName = "unique_experiments_idx")
    private String reference = "";
    /**
     * The sample id.
     */
    public static final String FIELD_SAMPLE = "sample";
    /**
     * The sample id.
     */
    @DatabaseField(columnName = Experiment.FIELD_SAMPLE, dataType = DataType.STRING, width = 64, canBeNull = false, uniqueIndexName = "unique_experiments_idx")
    private String sample = "";
    /**
     * The laboratory.
     */
    public static final String FIELD_LABORATORY = "laboratory";
    /**
     * The laboratory.
     */
    @DatabaseField(columnName = Experiment.FIELD_LABORATORY, dataType = DataType.STRING)
    public String laboratory = "";
    /**
     * The device.
     */
    public static final String FIELD_DEVICE = "device";
    /**
     * The device.
     */
    @DatabaseField(columnName = Experiment.FIELD_DEVICE, dataType = DataType.STRING)
    public String device = "";
    /**
     * The sample container.
     */
    public static final String FIELD_CONTAINER = "container";
    /**
     * The sample container.
     */
    @DatabaseField(columnName = Experiment.FIELD_CONTAINER, dataType = DataType.STRING, width = 64)
    public String container = "";
    /**
     * The run duration.
     */
    public static final String FIELD_DURATION = "duration";
    /**
     * Stored exactly as the numeric value handed to fromVariable, with no unit conversion.
     */
    @DatabaseField(columnName = Experiment.FIELD_DURATION, dataType = DataType.DOUBLE_OBJ)
    public Double duration;
    /**
     * The temperature in C.
     */
    public static final String FIELD_TEMPERATURE = "temperature";
    /**
     * The temperature in C.
     */
    @DatabaseField(columnName = Experiment.FIELD_TEMPERATURE, dataType = DataType.DOUBLE_OBJ)
    public Double temperature;
    /**
     * The pressure.
     */
    public static final String FIELD_PRESSURE = "pressure";
    /**
     * fromVariable stores kbar values as given and multiplies GPa values by 10, so this field
     * always holds the kbar scale.
     */
    @DatabaseField(columnName = Experiment.FIELD_PRESSURE, dataType = DataType.DOUBLE_OBJ)
    public Double pressure;
    /**
     * The buffer method.
     */
    public static final String FIELD_FUGACITY = "fugacity";
    /**
     * Holds either a buffer name that Fugacity.from can parse, or "CONST" when fromVariable
     * received a numeric logfO2.
     */
    @DatabaseField(columnName = Experiment.FIELD_FUGACITY, dataType = DataType.STRING, width = 16)
    public String fugacity = "";
    /**
     * The oxygen fugacity (log).
     */
    public static final String FIELD_LOGFO2 = "logfO2";
    /**
     * Either given directly through fromVariable or computed from the buffer by update_logfO2; for
     * a "CONST" buffer, toEnvironment uses it as the offset.
     */
    @DatabaseField(columnName = Experiment.FIELD_LOGFO2, dataType = DataType.DOUBLE_OBJ)
    public Double logfO2;

    /**
     * The sulfur fugacity (log).
     */
    public static final String FIELD_LOGFS2 = "logfS2";
    @DatabaseField(columnName = Experiment.FIELD_LOGFS2, dataType = DataType.DOUBLE_OBJ)
    public Double logfS2;

    /**
     * Sample comments or annotations.
     */
    public static final String FIELD_COMMENTS = "comments";
    /**
     * Sample comments or annotations.
     */
    @DatabaseField(columnName = Experiment.FIELD_COMMENTS, dataType = DataType.STRING)
    public String comments;

    /**
     * Assemblage phases.
     */
    public static final String FIELD_PHASES = "phases";
    /**
     * Loaded together with the experiment row; each Composition points back through its own
     * experiment field.
     */
    @ForeignCollectionField(columnName = Experiment.FIELD_PHASES, eager = true)
    public ForeignCollection<Composition> phases;


    /**
     * Empty constructor.
     */
    public Experiment() {
    }

    @Override
    public String toString() {
        try {
            // BeanUtils.describe reports only properties that have getters (sample, reference,
            // shortReference), so public fields such as temperature do not appear.
            return BeanUtils.describe(this).toString();
        } catch (IllegalAccessException | InvocationTargetException | NoSuchMethodException e) {
            e.printStackTrace();
        }
        // Used only when the reflective describe fails, after its stack trace has been printed.
        return super.toString();
    }

    /**
     * Public constructor for Experiment.
     *
     * @param environment      The environment used for the experiment
     * @param daoExperiment    The DAO Experiment
     * @param daoComposition   The DAO Composition
     * @throws java.sql.SQLException Catch and throw if any DB error occurs
     */
    public Experiment(Environment environment, Dao<Experiment, String> daoExperiment, Dao<Composition, String> daoComposition) throws SQLException {
        sample = environment.getSample();
        reference = environment.getReference();
        temperature = environment.getTemperatureC();
        pressure = environment.getPressure();
        // The environment must carry a fugacity, because toString is called on it without a null
        // check.
        fugacity = environment.getFugacity().toString();
        // The empty collection is tied to the DAO, so each later add also inserts the Composition
        // row.
        phases = daoExperiment.getEmptyForeignCollection(FIELD_PHASES);
        Logger.getGlobal().info(this.toString());
        // The experiment must be created first so it has an id before any child Composition is
        // inserted with a foreign key to it.
        daoExperiment.create(this);
        for (Compound compound : environment.getAssemblage().getCompoundList().values()) {
            Composition composition = new Composition(compound.getName(), this);
            for (Molecule molecule: compound.molecules().values())
                composition.WT.put(molecule.getName(), molecule.getQuantityWeight());
            // This add inserts the row and gives the composition its generated id; the oxide
            // weights are not written yet.
            phases.add(composition);
        }
        daoExperiment.update(this);
        // Runs only after all the inserts, because Composition.update writes the "<oxide>_wt" and
        // "<oxide>_sd" columns with a raw SQL statement keyed by the composition id.
        for (Composition phase : phases)
            phase.update(daoComposition);
    }

    /**
     * Convert experiment to environment.
     *
     * @param daoComposition Composition DAO
     * @return Environment from DB
     * @throws java.sql.SQLException Database SQL exception
     */
    public Environment toEnvironment(Dao<Composition, String> daoComposition) throws SQLException {
        Environment environment = new Environment();
        environment.setSample(sample);
        environment.setReference(getReference());
        environment.setReferenceID(getShortReference());
        environment.setTemperatureC(temperature);
        environment.setPressure(pressure);
        // logfO2 is not copied over directly; it is used only as the offset of a "CONST" buffer
        // below.
        environment.setFugacity(Fugacity.from(fugacity));
        if (environment.getFugacity() != null && environment.getFugacity().getBuffer().getNameFull().equals("CONST") && logfO2 != null)
            environment.getFugacity().setOffset(logfO2);
        for (Composition composition : phases) {
            // Phase names are looked up as they stand, and phases with no matching compound are
            // skipped after a warning.
            Compound compound = CompoundManager.get(composition.phase);
            if (compound == null) {
                Logger.getGlobal().warning("no compound in database - " + composition.phase);
                continue;
            }
            // refresh replaces WT with the row's "_wt" columns; SD is not reloaded.
            composition.refresh(daoComposition);
            // Columns that hold no value come back as null and are dropped, so only measured
            // oxides reach the compound.
            composition.WT.entrySet().stream().filter(entry -> entry.getValue() != null).forEach(entry -> compound.WT(entry.getKey(), entry.getValue()));
            compound.setCompositionFromWeight();
            if (compound instanceof Mineral) {
                ((Mineral) compound).calculateEndmembersComposition();
            }
            environment.getAssemblage().setCompound(compound);
        }
        return environment;
    }

    /**
     * Set fields values according to variable name as a string.
     *
     * @param keySource   Variable name as a string
     * @param valueString Value as a string
     * @param valueNumerical Value as a number
     * @return set or not
     */
    public boolean fromVariable(String keySource, String valueString, Double valueNumerical) {
        // The lowercased key with all whitespace removed is tested against each constant set in
        // turn, and the first match wins; for example "Temperature K" becomes "temperaturek".
        String key = keySource.toLowerCase().replaceAll("\\s+", "");
        if (Constant.SAMPLE.contains(key)) {
            sample = valueString;
            return true;
        }
        if (Constant.REFERENCE.contains(key)) {
            reference = valueString;
            return true;
        }
        if (Constant.LABORATORY.contains(key)) {
            laboratory = valueString;
            return true;
        }
        if (Constant.DEVICE.contains(key)) {
            device = valueString;
            return true;
        }
        if (Constant.CONTAINER.contains(key)) {
            container = valueString;
            return true;
        }
        if (Constant.DURATION.contains(key)) {
            duration = valueNumerical;
            return true;
        }
        if (Constant.TEMPERATURE_C.contains(key)) {
            temperature = valueNumerical;
            return true;
        }
        if (Constant.TEMPERATURE_K.contains(key)) {
            // A Kelvin reading is stored in Celsius; with deltaTK as the offset, 1473 K is stored
            // as 1473 minus deltaTK.
            temperature = valueNumerical == null ? null : valueNumerical - Constant.deltaTK;
            return true;
        }
        if (Constant.PRESSURE_KBAR.contains(key)) {
            pressure = valueNumerical;
            return true;
        }
        if (Constant.PRESSURE_GPA.contains(key)) {
            // A reading of 1.5 GPa is stored as 15 on the kbar scale.
            pressure = valueNumerical == null ? null : valueNumerical * 10;
            return true;
        }
        if (Constant.logfO2.contains(key)) {
            // A number means a fixed fO2, so the buffer becomes "CONST"; otherwise the text is
            // taken as a buffer name and logfO2 is cleared so update_logfO2 can compute it later.
            if (valueNumerical != null) {
                fugacity = "CONST";
                logfO2 = valueNumerical;
            } else {
                fugacity = valueString;
                logfO2 = null;
            }
            return true;
        }
        if (Constant.logfS2.contains(key)) {
            logfS2 = valueNumerical;
            return true;
        }
        if (Constant.COMMENTS.contains(key)) {
            comments = valueString;
            return true;
        }
        // Both phase helpers receive the original keySource, not the normalized key, because the
        // composition pattern and the molecule names depend on case and spacing.
        if (addAssemblagePhases(keySource, valueString)) {
            return true;
        }
        if (addAssemblagePhase(keySource, valueString, valueNumerical)) {
            return true;
        }
        return false;
    }

    /**
     * Set phases according to name as a string.
     *
     * @param keySource   Variable name as a string
     * @param valueString Value as a string
     * @return set or not
     */
    public boolean addAssemblagePhases(String keySource, String valueString) {
        String key = keySource.toLowerCase();
        if (Constant.ASSEMBLAGE.contains(key.toLowerCase())) {
            // "OL + CPX + LQ" splits into "OL ", " CPX " and " LQ", and each part is trimmed and
            // added once.
            Arrays.asList(valueString.split("\\+")).forEach(this::addAssemblagePhase);
            // Returns true even if every piece was blank and nothing was added.
            return true;
        }
        return false;
    }

    /**
     * Add assemblage phase.
     *
     * @param rawPhaseName the phase name
     * @return success or not
     */
    public boolean addAssemblagePhase(String rawPhaseName) {
        if (rawPhaseName == null) return false;
        String phaseName = rawPhaseName.trim();
        if (phaseName.isEmpty()) return false;
        // Phase names must match exactly; adding an existing name is a no-op that still returns
        // true.
        if (!phases.stream().anyMatch(composition -> composition.phase.equals(phaseName)))
            phases.add(new Composition(phaseName, this));
        return true;
    }

    /**
     * Set phases according to name as a string.
     *
     * @param keySource   Variable name as a string
     * @param valueString Value as a string
     * @param valueNumerical Value as a number
     * @return set or not
     */
    public boolean addAssemblagePhase(String keySource, String valueString, Double valueNumerical) {
        Matcher matcher = COMPOSITION_REGEXP.matcher(keySource);
        // Without a phase prefix, a value is filed under the "LQ" phase.
        if (!matcher.matches()) return false;
        // phase id
        String phaseName = (matcher.group(2) != null) ? matcher.group(2) : "LQ";
        // variable
        String oxideName = matcher.group(3).trim();
        // A "<phase>.comments" key creates the phase if needed and stores the trimmed text on it.
        if (Constant.COMMENTS.contains(oxideName.toLowerCase())) {
            addAssemblagePhase(phaseName);
            phases.forEach(composition -> {
                if (composition.phase.equals(phaseName))
                    composition.comments = valueString.trim();
            });
            return true;
        }
        // The name must be a known molecule name, with case as given, and this is checked before
        // any phase is created, so unknown variables leave no empty phase behind.
        if (!MoleculeManager.names().contains(oxideName)) return false;
        // value
        double weight = (valueNumerical != null) ? valueNumerical : 0.0;
        addAssemblagePhase(phaseName);
        // unit
        String units = matcher.group(4);
        if (units != null) {
            units = units.trim().replaceAll("\\W+", "");
            // The ppm and ppb checks look at the raw group 4 text; for example, 500 ppm becomes
            // 0.05 and 500 ppb becomes 0.00005.
            if (matcher.group(4) != null && matcher.group(4).contains("ppm")) {
                weight /= 10000;
            }
            if (matcher.group(4) != null && matcher.group(4).contains("ppb")) {
                weight /= 10000000;
            }
            // Non-word characters are stripped first, so "MgO (sd)" gives "sd"; such values go
            // into the SD map and skip the clamp to zero below.
            if (units.equals("sd")) {
                double finalWeightSD = weight;
                phases.forEach(composition -> {
                    if (composition.phase.equals(phaseName))
                        composition.SD.put(oxideName, finalWeightSD);
                });
                return true;
            }
        }
        // no negative weights
        if (weight < 0) weight = 0.0;
        // A final copy is needed because the lambda cannot capture the reassigned weight.
        double finalWeight = weight;
        phases.forEach(composition -> {
            if (composition.phase.equals(phaseName))
                composition.WT.put(oxideName, finalWeight);
        });
        return true;
    }

    /**
     * Calculate logfO2 value if possible.
     */
    public void update_logfO2() {
        // Computes a value only when none is set yet and the buffer name, temperature and pressure
        // are all present; otherwise it does nothing.
        if (logfO2 == null && fugacity != null && !fugacity.isEmpty() && temperature != null && pressure != null) {
            Fugacity myFugacity = Fugacity.from(fugacity);
            if (myFugacity == null) {
                // An unparseable buffer name is an error here, whereas toEnvironment passes a null
                // fugacity through.
                throw new RuntimeException("unknown fugacity - " + fugacity);
            }
            // The stored temperature is in Celsius, so deltaTK is added to give the Kelvin
            // temperature the buffer model takes.
            logfO2 = myFugacity.logfO2(temperature + Constant.deltaTK, pressure);
        }
    }

    public String getSample() {
        return sample;
    }

    public void setSample(String sample) {
        this.sample = sample;
    }

    public String getReference() {
        return reference;
    }

    /**
     * Get citation id.
     * example: Author, A. (2015) -> Author2015
     *
     * @return citation
     */
    public String getShortReference() {
        Matcher matcher = REFERENCE_REGEXP.matcher(reference);
        if (!matcher.matches()) {
            // If the pattern does not match, all whitespace is removed instead, so "Smith et al
            // 2010" becomes "Smithetal2010".
            return reference.replaceAll("\\s+", "");
        }
        return matcher.group(1) + matcher.group(2);
    }

    public void setReference(String reference) {
        this.reference = reference;
    }

    public void dump(Logger logger) {
        // Reflection also shows the private fields and public fields that toString leaves out;
        // each phase is then logged with its WT and SD maps.
        logger.info(ReflectionToStringBuilder.reflectionToString(this, ToStringStyle.SHORT_PREFIX_STYLE));
        phases.forEach(composition -> logger.info(ReflectionToStringBuilder.reflectionToString(composition, ToStringStyle.SHORT_PREFIX_STYLE)));
    }
}
