/*
 * Builds the two table view models from an Environment. Both copy the reference, sample,
 * conditions, melt weights and spinel weights, and the target version also computes derived
 * values. Each per-molecule map is built by streaming the keys of a compound's molecule map and
 * reading one quantity per key, so the map keys match molecule names. The spinel is fetched from
 * the assemblage under "SP" and cast, which throws ClassCastException if that entry is some other
 * compound type.
 */
package com.gartenex.apps.spinmelt.model.converter;

import com.gartenex.apps.spinmelt.SourceTableViewModel;
import com.gartenex.apps.spinmelt.TargetTableViewModel;

import java.text.DecimalFormat;
import java.util.stream.Collectors;

import org.renvalio.gartenex.chemistry.Constant;
import org.renvalio.gartenex.chemistry.Environment;
import org.renvalio.gartenex.minerals.Spinel;

public class EnvironmentConverter {
    public static TargetTableViewModel asTargetTableViewModel(Environment environment) {
        TargetTableViewModel model = new TargetTableViewModel();

        model.setReference(environment.getReference());
        model.setSample(environment.getSample());
        model.setTemperature(environment.getTemperatureC());
        model.setPressure(environment.getPressure());
        // With a constant buffer the numeric log fO2 is shown with two decimals, so -8.456 becomes
        // "-8.46"; any other buffer shows its toString.
        if (environment.getFugacity().getBuffer().getNameFull().equals("CONST")) {
            model.setFugacity(new DecimalFormat("##0.00").format(environment.logfO2()));
        } else {
            model.setFugacity(environment.getFugacity().toString());
        }
        model.setDqfm(environment.dlogfO2("QFM"));

        model.setLqWt(environment.getMelt().molecules().keySet().stream()
                .collect(Collectors.toMap(index -> index, index -> environment.getMelt().WT(index)))
        );

        Spinel spinel = (Spinel) environment.getAssemblage().getCompound("SP");

        // Runs before the liquidus temperature and variables are read below; Compound's own
        // version is empty, so any effect comes from the Spinel override.
        spinel.calculateVariables();
        // Replaces the temperature that was set from the environment earlier in this method.
        model.setTemperature(spinel.getLiquidusTK() - Constant.deltaTK);
        model.setSpWt(spinel.molecules().keySet().stream()
                .collect(Collectors.toMap(index -> index, index -> spinel.WT(index) * 1.))
        );

        model.setSpAt(spinel.molecules().keySet().stream()
                .collect(Collectors.toMap(index -> index, index -> spinel.MC(index) * 100))
        );

        model.setSpVars(spinel.variables());

        // Double.MIN_VALUE is the smallest positive double, so this holds for a liquidus of zero
        // or below.
        if (spinel.getLiquidusTK() <= Double.MIN_VALUE && spinel.getComments() != null) {
            model.setComments(spinel.getComments());
        }

        return model;
    }

    public static SourceTableViewModel asSourceTableViewModel(Environment environment) {
        SourceTableViewModel model = new SourceTableViewModel();

        model.setReference(environment.getReference());
        model.setSample(environment.getSample());
        model.setTemperature(environment.getTemperatureC());
        model.setPressure(environment.getPressure());
        // Fugacity stays unset when the environment has none.
        if (environment.getFugacity() != null) {
            model.setFugacity(environment.getFugacity().toString());
        }
        model.setLqWt(environment.getMelt().molecules().keySet().stream()
                .collect(Collectors.toMap(index -> index, index -> environment.getMelt().WT(index)))
        );
        Spinel spinel = (Spinel) environment.getAssemblage().getCompound("SP");
        model.setSpWt(spinel.molecules().keySet().stream()
                .collect(Collectors.toMap(index -> index, index -> spinel.WT(index) * 1.))
        );
        return model;
    }
}
