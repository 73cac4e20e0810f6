/*
 * Turns oxygen fugacity text such as "NNO+1", "QFM-0.5", "NNO" or a bare number into an oxygen
 * buffer plus an offset in log units, with buffers looked up by name through OxygenBufferManager.
 * logfO2 adds the offset to the buffer's value at a given temperature and pressure. dQFM and dNNO
 * measure that result against the QFM and NNO buffers. toString writes the text back in a form
 * that from reads again.
 */
package org.renvalio.gartenex.oxidation;

import java.text.DecimalFormat;

public class Fugacity {
    /**
     * Stays null until set; logfO2 needs it set.
     */
    IOxygenBuffer mBuffer;

    /**
     * Offset added to the buffer's log fugacity; zero when the text names only a buffer.
     */
    private double offset = 0.0;

    public static Fugacity from(String aFugacity) {
        // null if empty or null
        if ((aFugacity == null) || aFugacity.isEmpty()) {
            return null;
        } else {
            Fugacity fugacity = new Fugacity();
            boolean ok = false;
            double d = 0.0;
            // remove excess symbols
            aFugacity = aFugacity.trim().replace("- ", "-")
                    .replace("NN0", "NNO") // NNO typo
                    .replace(",", ".")
                    .replace("~", "")
                    .replace("*", "")
            ;

            // Removing > and < lets ">2" read as 2 against CONST; "-1.5" also succeeds here, so a
            // leading minus never reaches the hyphen branch.
            try {
                // try to read dlogfO2 as simple number
                d = Double.parseDouble(aFugacity.replace(">", "").replace("<", ""));
                ok = true;
            } catch (NumberFormatException ignored) {
                // not a number
            }

            if (ok) {
                // read as dlogfO2 for CONST fugacity
                fugacity.setBuffer(OxygenBufferManager.get("CONST"));
                fugacity.setOffset(d);
            } else if (aFugacity.contains("+")) {
                // process dlogfO2 "+"
                final String[] list = aFugacity.split("\\+");
                // Text such as "NNO+1+2" or "NNO+" does not give two parts, so no buffer is set
                // and from returns null.
                if (list.length == 2) {
                    try {
                        d = Double.parseDouble(list[1]);
                    } catch (NumberFormatException ignored) {
                        return null;
                    }

                    fugacity.setBuffer(OxygenBufferManager.get(list[0]));
                    fugacity.setOffset(d);
                }
            } else if (aFugacity.contains("-") && !OxygenBufferManager.contains(aFugacity.toUpperCase())) {
                // process dlogfO2 "-" after the last hyphen, the buffer name may hold one
                final String[] list = aFugacity.split("-(?=[^-]*$)");
                // The split happens only at the last hyphen: "QFM-0.5" gives "QFM" and "0.5".
                if (list.length == 2) {
                    try {
                        d = Double.parseDouble(list[1]);
                    } catch (NumberFormatException ignored) {
                        return null;
                    }

                    fugacity.setBuffer(OxygenBufferManager.get(list[0]));
                    // The split drops the hyphen, so the parsed value is negated: "QFM-0.5" stores
                    // -0.5.
                    fugacity.setOffset(-d);
                }
            } else {
                // A bare buffer name keeps the offset at 0.
                fugacity.setBuffer(OxygenBufferManager.get(aFugacity));
            }

            // null if no buffer was read
            return fugacity.getBuffer() == null ? null : fugacity;
        }
    }

    void setBuffer(IOxygenBuffer aBuffer) {
        mBuffer = aBuffer;
    }

    public IOxygenBuffer getBuffer() {
        return mBuffer;
    }

    public double getOffset() {
        return offset;
    }

    public void setOffset(double newOffset) {
        offset = newOffset;
    }

    /**
     * Matches by full name only, so it is false when no buffer is set.
     */
    public boolean isConstant() {
        return (mBuffer != null) && mBuffer.getNameFull().equals("CONST");
    }

    /**
     * Needs mBuffer set; every non-null result of from has one.
     */
    public double logfO2(double TK, double Pkb) {
        return mBuffer.calculate(TK, Pkb) + getOffset();
    }

    /**
     * With "NNO+1", dNNO is 1 at any temperature and pressure, and dQFM is 1 plus NNO minus QFM
     * there.
     */
    private double dBuffer(IOxygenBuffer buffer, double TK, double Pkb) {
        return logfO2(TK, Pkb) - buffer.calculate(TK, Pkb);
    }

    public double dQFM(double TK, double Pkb) {
        return dBuffer(OxygenBufferManager.get("QFM"), TK, Pkb);
    }

    public double dNNO(double TK, double Pkb) {
        return dBuffer(OxygenBufferManager.get("NNO"), TK, Pkb);
    }

    @Override
    public String toString() {
        // A CONST value prints as a plain number, which from reads back as CONST.
        if ((mBuffer == null) || mBuffer.getNameFull().equals("CONST")) {
            return String.valueOf(offset);
        } else if (Math.abs(offset) < 1e-323) {
            return mBuffer.getNameFull();
        } else {
            // Always signed with two decimals: offset -0.5 gives "NNO-0.50".
            return mBuffer.getNameFull() + new DecimalFormat("+#0.00;-#0.00").format(offset);
        }
    }
}
