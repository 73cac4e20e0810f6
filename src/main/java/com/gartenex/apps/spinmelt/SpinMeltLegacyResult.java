/*
 * Mutable data holder for one result row with no logic of its own. Every getter returns exactly
 * what its setter stored, and nothing is validated or computed. Numbers are boxed Double and text
 * is String, so any field can be null to mean "no value". Any named value outside the fixed fields
 * goes into an insertion-ordered map.
 */
package com.gartenex.apps.spinmelt;

import java.util.LinkedHashMap;
import java.util.Map;

public class SpinMeltLegacyResult {
    /**
     * Reference and sample are the only plain-text fields apart from logfO2, and no value is
     * required for either.
     */
    private String reference;
    private String sample;
    private Double pressure;
    private Double temperature;
    /**
     * Kept as a String, unlike the other numeric-looking fields, so whatever text was supplied is
     * stored as is without being parsed.
     */
    private String logfO2;
    private Double dqfm;

    /**
     * The six At-suffixed fields and the six oxide-named fields below follow the same order, so
     * TiO2 pairs with TiAt, Al2O3 with AlAt, and so on down to Cr2O3 with CrAt.
     */
    private Double spTiAt;
    private Double spAlAt;
    private Double spFe2At;
    private Double spFe3At;
    private Double spMgAt;
    private Double spCrAt;

    private Double spTiO2;
    private Double spAl2O3;
    private Double spFeO;
    private Double spFe2O3;
    private Double spMgO;
    private Double spCr2O3;

    /**
     * Four further Double values stored independently; nothing here derives them from, or checks
     * them against, the fields above.
     */
    private Double spMgNum;
    private Double spAlR3;
    private Double spCrR3;
    private Double spFe3R3;
    /**
     * A LinkedHashMap keeps names in the order they were first put, and putting a name again
     * replaces its value without moving its position.
     */
    private Map<String, Object> additionalProperties = new LinkedHashMap<>();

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

    public Double getPressure() {
        return pressure;
    }

    public void setPressure(Double pressure) {
        this.pressure = pressure;
    }

    public Double getTemperature() {
        return temperature;
    }

    public void setTemperature(Double temperature) {
        this.temperature = temperature;
    }

    public String getLogfO2() {
        return logfO2;
    }

    public void setLogfO2(String logfO2) {
        this.logfO2 = logfO2;
    }

    public Double getDqfm() {
        return dqfm;
    }

    public void setDqfm(Double dqfm) {
        this.dqfm = dqfm;
    }

    public Double getSpTiAt() {
        return spTiAt;
    }

    public void setSpTiAt(Double spTiAt) {
        this.spTiAt = spTiAt;
    }

    public Double getSpAlAt() {
        return spAlAt;
    }

    public void setSpAlAt(Double spAlAt) {
        this.spAlAt = spAlAt;
    }

    public Double getSpFe2At() {
        return spFe2At;
    }

    public void setSpFe2At(Double spFe2At) {
        this.spFe2At = spFe2At;
    }

    public Double getSpFe3At() {
        return spFe3At;
    }

    public void setSpFe3At(Double spFe3At) {
        this.spFe3At = spFe3At;
    }

    public Double getSpMgAt() {
        return spMgAt;
    }

    public void setSpMgAt(Double spMgAt) {
        this.spMgAt = spMgAt;
    }

    public Double getSpCrAt() {
        return spCrAt;
    }

    public void setSpCrAt(Double spCrAt) {
        this.spCrAt = spCrAt;
    }

    public Double getSpTiO2() {
        return spTiO2;
    }

    public void setSpTiO2(Double spTiO2) {
        this.spTiO2 = spTiO2;
    }

    public Double getSpAl2O3() {
        return spAl2O3;
    }

    public void setSpAl2O3(Double spAl2O3) {
        this.spAl2O3 = spAl2O3;
    }

    public Double getSpFeO() {
        return spFeO;
    }

    public void setSpFeO(Double spFeO) {
        this.spFeO = spFeO;
    }

    public Double getSpFe2O3() {
        return spFe2O3;
    }

    public void setSpFe2O3(Double spFe2O3) {
        this.spFe2O3 = spFe2O3;
    }

    public Double getSpMgO() {
        return spMgO;
    }

    public void setSpMgO(Double spMgO) {
        this.spMgO = spMgO;
    }

    public Double getSpCr2O3() {
        return spCr2O3;
    }

    public void setSpCr2O3(Double spCr2O3) {
        this.spCr2O3 = spCr2O3;
    }

    public Double getSpMgNum() {
        return spMgNum;
    }

    public void setSpMgNum(Double spMgNum) {
        this.spMgNum = spMgNum;
    }

    public Double getSpAlR3() {
        return spAlR3;
    }

    public void setSpAlR3(Double spAlR3) {
        this.spAlR3 = spAlR3;
    }

    public Double getSpCrR3() {
        return spCrR3;
    }

    public void setSpCrR3(Double spCrR3) {
        this.spCrR3 = spCrR3;
    }

    public Double getSpFe3R3() {
        return spFe3R3;
    }

    public void setSpFe3R3(Double spFe3R3) {
        this.spFe3R3 = spFe3R3;
    }

    /**
     * Leaves every String and Double field null and the map empty, so readers must null-check any
     * value that was never set.
     */
    public SpinMeltLegacyResult() {
    }

    /**
     * Returns the field itself rather than a copy, so changes made through it show up in later
     * calls.
     */
    public Map<String, Object> getAdditionalProperties() {
        return this.additionalProperties;
    }

    /**
     * A repeated name overwrites the earlier value in place; a LinkedHashMap also accepts null for
     * both the name and the value.
     */
    public void setAdditionalProperty(String name, Object value) {
        this.additionalProperties.put(name, value);
    }

}
