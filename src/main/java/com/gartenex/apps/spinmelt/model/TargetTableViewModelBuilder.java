package com.gartenex.apps.spinmelt.model;

import com.gartenex.apps.spinmelt.TargetTableViewModel;

public class TargetTableViewModelBuilder {
    /** @return new empty row of the target table */
    public static TargetTableViewModel build() {
        return new TargetTableViewModel();
    }
}
