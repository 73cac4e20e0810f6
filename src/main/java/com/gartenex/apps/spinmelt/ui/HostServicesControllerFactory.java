/*
 * Creates FXML controllers by reflection, passing the stored HostServices to classes with a public
 * constructor taking them.
 */
package com.gartenex.apps.spinmelt.ui;

import javafx.application.HostServices;
import javafx.util.Callback;

/**
 * Builds FXML controllers, handing the host services to those that take them.
 */
public class HostServicesControllerFactory implements Callback<Class<?>, Object> {
    private final HostServices hostServices;

    public HostServicesControllerFactory(HostServices hostServices) {
        this.hostServices = hostServices;
    }

    @Override
    public Object call(Class<?> type) {
        try {
            try {
                return type.getConstructor(HostServices.class).newInstance(hostServices);
            } catch (NoSuchMethodException e) {
                // Falls back to a public no-argument constructor; if that is absent too, or
                // construction fails, the error is rethrown as IllegalStateException.
                return type.getConstructor().newInstance();
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("cannot create controller " + type.getName(), e);
        }
    }
}
