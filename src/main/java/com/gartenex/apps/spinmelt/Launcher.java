package com.gartenex.apps.spinmelt;

/**
 * SpinMelt Chromite Thermometers and Oxygen Barometers
 *
 */
public class Launcher {

    /**
     * Entry point
     *
     * @param args optional array of arguments
     */
    public static void main(String[] args) {
        Main.main(args);
    }


}
