/*
 * Lazily creates and caches one DecimalFormat for each kind of printed value: oxygen buffer
 * offset, molecule amount, temperature, pressure, log fO2, composition and activity. Each getter
 * builds its format on the first call and returns the same instance afterwards, so any change to a
 * returned format is seen by all later callers. US symbols keep '.' as the decimal separator
 * whatever the default locale is, and rounding uses DecimalFormat's default half-even mode.
 */
package org.renvalio.gartenex;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

public class Formatter {
    private static DecimalFormat decimalFormatOxygenBuffer;
    private static DecimalFormat decimalFormatMolecule;
    private static DecimalFormat decimalFormatTemperature;
    private static DecimalFormat decimalFormatPressure;
    private static DecimalFormat decimalFormatLogfO2;
    private static DecimalFormat decimalCompositionFormat;
    private static DecimalFormat decimalActivityFormat;

    public static DecimalFormat getOxygenBufferFormatter() {
        if (decimalFormatOxygenBuffer == null) {
            initializeOxygenBufferFormatter();
        }
        return decimalFormatOxygenBuffer;
    }

    private static void initializeOxygenBufferFormatter() {
        // The negative subpattern only supplies the '-' prefix, so 1.5 prints as +1.5 and -2.25
        // prints as -2.25, each with at most two decimals.
        decimalFormatOxygenBuffer = new DecimalFormat("+##.##;-#", new DecimalFormatSymbols(Locale.US));
    }

    public static DecimalFormat getMoleculeFormatter() {
        if (decimalFormatMolecule == null) {
            initializeMoleculeFormatter();
        }
        return decimalFormatMolecule;
    }

    private static void initializeMoleculeFormatter() {
        // Prints up to two decimals with trailing zeros dropped, so 3.10 prints as 3.1.
        decimalFormatMolecule = new DecimalFormat("##.##", new DecimalFormatSymbols(Locale.US));
    }

    public static DecimalFormat getTemperatureFormatter() {
        if (decimalFormatTemperature == null) {
            initializeTemperatureFormatter();
        }
        return decimalFormatTemperature;
    }

    private static void initializeTemperatureFormatter() {
        // Always prints four decimals with no grouping, so 1200 prints as 1200.0000.
        decimalFormatTemperature = new DecimalFormat("##0.0000", DecimalFormatSymbols.getInstance(Locale.US));
    }

    public static DecimalFormat getPressureFormatter() {
        if (decimalFormatPressure == null) {
            initializePressureFormatter();
        }
        return decimalFormatPressure;
    }

    private static void initializePressureFormatter() {
        // Uses the same pattern as temperature but a separate instance, so changing one does not
        // affect the other.
        decimalFormatPressure = new DecimalFormat("##0.0000", DecimalFormatSymbols.getInstance(Locale.US));
    }

    public static DecimalFormat getLogfO2Formatter() {
        if (decimalFormatLogfO2 == null) {
            initializeLogfO2Formatter();
        }
        return decimalFormatLogfO2;
    }

    private static void initializeLogfO2Formatter() {
        // Always prints two decimals, so -8.5 prints as -8.50.
        decimalFormatLogfO2 = new DecimalFormat("#0.00", DecimalFormatSymbols.getInstance(Locale.US));
    }

    public static DecimalFormat getCompositionFormatter() {
        if (decimalCompositionFormat == null) {
            initializeCompositionFormatter();
        }
        return decimalCompositionFormat;
    }

    public static DecimalFormat getActivityFormatter() {
        if (decimalActivityFormat == null) {
            initializeActivityFormatter();
        }
        return decimalActivityFormat;
    }

    private static void initializeCompositionFormatter() {
        // Keeps at least one integer digit, so 0.5 prints as 0.5000.
        decimalCompositionFormat = new DecimalFormat("#0.0000", DecimalFormatSymbols.getInstance(Locale.US));
    }

    private static void initializeActivityFormatter() {
        // Always prints eight decimals, so 0.001 prints as 0.00100000.
        decimalActivityFormat = new DecimalFormat("#0.00000000", DecimalFormatSymbols.getInstance(Locale.US));
    }
}
