/*
 * Holds the data for one row of the target table: sample metadata, scalar run conditions, several
 * string-to-number maps, a list of highlight strings and an open-ended map of extra named values.
 * The class has no logic beyond getters and setters, and nothing here checks that fields agree
 * with one another. The two collection getters return the class's own list and map, not copies, so
 * a caller's changes to them go straight into the row.
 */
package com.gartenex.apps.spinmelt;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class TargetTableViewModel {

    /**
     * Defaults to false, but as a Boolean the setter can still make it null, so callers that unbox
     * it must allow for that.
     */
    private Boolean isSummary = false;
    private String reference;
    private String sample;
    private Double temperature;
    private Double pressure;
    /**
     * Fugacity is kept as text while dfugacity is a Double; each has its own setter, and no link
     * between the two is kept here.
     */
    private String fugacity;
    private Double dqfm;
    private Double dnno;
    private String comments;
    /**
     * This map and the five below stay null until their setters run, unlike highlights and
     * additionalProperties, which start as empty collections; readers must check for null.
     */
    private Map<String, Double> lqWt;
    private Map<String, Double> spWt;
    private Map<String, Double> spDWt;
    private Map<String, Double> spAt;
    private Map<String, Double> spDAt;
    private Map<String, Double> spVars;
    private Double dtemperature;
    private Double dfugacity;
    /**
     * The getter hands out this same list, so adding to it changes the row, while setHighlights
     * swaps in the caller's list, which may be null.
     */
    private List<String> highlights = new ArrayList<>();
    /**
     * A LinkedHashMap, so getAdditionalProperties lists names in the order they were first added.
     */
    private Map<String, Object> additionalProperties = new LinkedHashMap<>();

    public Boolean getIsSummary() {
        return isSummary;
    }

    public void setIsSummary(Boolean isSummary) {
        this.isSummary = isSummary;
    }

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

    public Double getDqfm() {
        return dqfm;
    }

    public void setDqfm(Double dqfm) {
        this.dqfm = dqfm;
    }

    public Double getDnno() {
        return dnno;
    }

    public void setDnno(Double dnno) {
        this.dnno = dnno;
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

    public void setLqWt(Map<String, Double> lqWt) {
        this.lqWt = lqWt;
    }

    public Map<String, Double> getSpWt() {
        return spWt;
    }

    public void setSpWt(Map<String, Double> spWt) {
        this.spWt = spWt;
    }

    public Map<String, Double> getSpDWt() {
        return spDWt;
    }

    public void setSpDWt(Map<String, Double> spDWt) {
        this.spDWt = spDWt;
    }

    public Map<String, Double> getSpAt() {
        return spAt;
    }

    public void setSpAt(Map<String, Double> spAt) {
        this.spAt = spAt;
    }

    public Map<String, Double> getSpDAt() {
        return spDAt;
    }

    public void setSpDAt(Map<String, Double> spDAt) {
        this.spDAt = spDAt;
    }

    public Map<String, Double> getSpVars() {
        return spVars;
    }

    public void setSpVars(Map<String, Double> spVars) {
        this.spVars = spVars;
    }

    public Double getDtemperature() {
        return dtemperature;
    }

    public void setDtemperature(Double dtemperature) {
        this.dtemperature = dtemperature;
    }

    public Double getDfugacity() {
        return dfugacity;
    }

    public void setDfugacity(Double dfugacity) {
        this.dfugacity = dfugacity;
    }

    public List<String> getHighlights() {
        return highlights;
    }

    public void setHighlights(List<String> highlights) {
        this.highlights = highlights;
    }

    public Map<String, Object> getAdditionalProperties() {
        return this.additionalProperties;
    }

    /**
     * put replaces the value under a name already present but keeps that name's original place:
     * adding "a", then "b", then "a" again gives the order a, b, with the newer value for a.
     */
    public void setAdditionalProperty(String name, Object value) {
        this.additionalProperties.put(name, value);
    }

}
