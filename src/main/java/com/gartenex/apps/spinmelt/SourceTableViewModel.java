/*
 * Mutable bean for one row of the source table: reference, sample, run temperature and pressure,
 * the fugacity as text, free comments, and two maps from component name to weight value.
 */
package com.gartenex.apps.spinmelt;

import java.util.Map;

public class SourceTableViewModel {

    private String reference;
    private String sample;
    /**
     * Boxed, so a row can hold no temperature; getTemperature then returns null, and unboxing that
     * in arithmetic throws NullPointerException.
     */
    private Double temperature;
    private Double pressure;
    private String fugacity;
    private String comments;
    private Map<String, Double> lqWt;
    private Map<String, Double> spWt;

    public String getReference() {
        return reference;
    }

    public void setReference(String reference) {
        this.reference = reference;
    }

    public String getSample() {
        return sample;
    }

    public void setSample(String sample) {
        this.sample = sample;
    }

    public Double getTemperature() {
        return temperature;
    }

    public void setTemperature(Double temperature) {
        this.temperature = temperature;
    }

    public Double getPressure() {
        return pressure;
    }

    public void setPressure(Double pressure) {
        this.pressure = pressure;
    }

    public String getFugacity() {
        return fugacity;
    }

    public void setFugacity(String fugacity) {
        this.fugacity = fugacity;
    }

    public String getComments() {
        return comments;
    }

    public void setComments(String comments) {
        this.comments = comments;
    }

    public Map<String, Double> getLqWt() {
        return lqWt;
    }

    /**
     * The setters keep the given maps themselves and the getters hand the same maps back, so a
     * change made through either side shows in the row.
     */
    public void setLqWt(Map<String, Double> lqWt) {
        this.lqWt = lqWt;
    }

    public Map<String, Double> getSpWt() {
        return spWt;
    }

    public void setSpWt(Map<String, Double> spWt) {
        this.spWt = spWt;
    }

}
