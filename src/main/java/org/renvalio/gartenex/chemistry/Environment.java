package org.renvalio.gartenex.chemistry;

import org.renvalio.gartenex.minerals.Melt;
import org.renvalio.gartenex.oxidation.Fugacity;
import org.renvalio.gartenex.oxidation.IIronState;
import org.renvalio.gartenex.oxidation.IronState_Kress_1991;
import org.renvalio.gartenex.oxidation.OxygenBufferManager;

/**
 *  Class Environment implements thermodynamic conditions of an experiment: Temperature, Pressure and Oxygen Fugacity and other data about an experiments.
 */
public class Environment
{
    private String          mSample;
    private String          mReferenceID;
    private String          mReference;
    private Double          mTemperature;
    private Double          mPressure;
    private Assemblage      mAssemblage;
    private Fugacity        mFugacity;
    private IIronState      mIronState;

    /**
     *  Creates environment with default conditions and an empty assemblage
     */
    public Environment() { clear(); }

    /**
     * The function returns a reference to an assemblage
     *
     * @return Assemblage
     */
    public Assemblage   getAssemblage() { return mAssemblage; }

    /**
     * The function returns a reference to the melt
     *
     * @return Melt
     */
    public Melt   getMelt() { return (Melt)mAssemblage.getCompound("LQ"); }

    /**
     * The fuction set an oxygen fugacity value
     *
     * @param fugacity fugacity
     */
    public void setFugacity(Fugacity fugacity) { mFugacity = fugacity; }

    /**
     * The function returns the oxygen fugacity
     *
     * @return fugacity
     */
    public Fugacity getFugacity() { return mFugacity; }

    /**
     * The iron model used by calculateIronState. clear() sets it to IronState_Kress_1991, so it is
     * replaced only through this setter.
     */
    public void setIronState(IIronState ironState) { mIronState = ironState; }

    /**
     * Evaluated at the current temperature in Kelvin and the current pressure, so it changes
     * whenever either is set.
     */
    public double logfO2() { return mFugacity.logfO2(mTemperature, mPressure); }

    /**
     * The offset from the named buffer at the same temperature and pressure. A positive value
     * means logfO2 lies above that buffer.
     */
    public double dlogfO2(String bufferName) { return logfO2() - OxygenBufferManager.get(bufferName).calculate(mTemperature, mPressure); }

    public void setSample(String aSample) { mSample = aSample; }

    public String getSample() { return mSample; }

    public void setReference(String aReference) { mReference = aReference; }

    public String getReference() { return mReference; }

    public void setReferenceID(String newReferenceID) { mReferenceID = newReferenceID; }

    public String getReferenceID() { return mReferenceID; }

    /**
     * A null temperature stays null instead of being converted.
     */
    public Double getTemperatureC() { return (mTemperature == null ? null : mTemperature - Constant.deltaTK); }

    public Double getTemperatureK() { return mTemperature; }

    public void setTemperatureC(Double aTemperature)
    {
        // A null argument clears the temperature. Adding deltaTK to null would fail when the value
        // is unboxed.
        if (aTemperature == null) mTemperature = null;
        else mTemperature = aTemperature + Constant.deltaTK;
    }

    public void setTemperatureK(Double aTemperature) { mTemperature = aTemperature; }

    public void setPressure(Double aPressure) { mPressure = aPressure; }

    public Double getPressure() { return mPressure; }

    /**
     * The function calculates iron species of a melt
     *
     * @return result
     */
    public boolean calculateIronState()
    {
        // The ratio is computed from the melt before it is changed. calculateFeRatio then applies
        // that ratio to the same melt, so these two steps must stay in this order.
        final double ratio = mIronState.calculate(getMelt(), mTemperature, mPressure, logfO2());
        mIronState.calculateFeRatio(getMelt(), ratio);
        // As written, this always returns true.
        return true;
    }

    /**
     * Provide environment readable presentation
     * @return readable presentation represented as a string
     */
    @Override
    public String toString()
    {
        // Only the assemblage is shown. Sample, reference and conditions are left out.
        return getAssemblage().toString();
    }

    /**
     * The function clears environment and resets all data to default state
     */
    void clear()
    {
        mSample = "";
        mReference = "";
        mIronState = new IronState_Kress_1991();
        mTemperature = 1473.15; // 1200 C in Kelvin
        mPressure = 0.001;
        // The fugacity defaults to the QFM buffer.
        mFugacity = Fugacity.from("QFM");
        // The new assemblage is empty, so getMelt has no "LQ" compound to return until one is
        // added.
        mAssemblage = new Assemblage();
    }

    /**
     * Check if temperature is defined
     *
     * @return true if temperature > 0 is defined
     */
    public boolean hasTemperature() { return (mTemperature != null && mTemperature>0); }

    /**
     * Check if pressure is defined
     *
     * @return true if pressure > 0 is defined
     */
    public boolean hasPressure(){ return (mPressure != null && mPressure>0); }
}
