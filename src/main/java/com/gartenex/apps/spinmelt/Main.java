/*
 * Starts the JavaFX application. It first installs a default uncaught-exception handler that logs,
 * then reads logging configuration, then builds the main view from FXML and gives the resulting
 * controller a reference back to this application. It then adds window icons, sets a versioned
 * title and an optional minimum size, and shows the stage. The static main wraps the launch so
 * that a startup failure is both logged and shown in a Swing message box.
 */
package com.gartenex.apps.spinmelt;

import com.gartenex.apps.spinmelt.ui.HostServicesControllerFactory;

import java.io.InputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.Objects;
import java.util.Optional;
import java.util.logging.Level;
import java.util.logging.LogManager;
import java.util.logging.Logger;
import java.util.stream.Stream;

import javafx.application.Application;
import javafx.fxml.FXMLLoader;
import javafx.scene.Parent;
import javafx.scene.Scene;
import javafx.scene.image.Image;
import javafx.stage.Stage;

import javax.swing.JOptionPane;

/**
 * SpinMelt Chromite Thermometers and Oxygen Barometers
 *
 */
public class Main extends Application {

    /**
     * Set in start once the FXML has loaded; getAppController returns null if called before that.
     */
    private MainController appController;


    /**
     * The handler and logging configuration are set before the view is built, so errors and log
     * output produced while loading the FXML already go through them.
     */
    @Override
    public void start(Stage primaryStage) throws Exception {
        Thread.setDefaultUncaughtExceptionHandler(Main::showError);
        try (InputStream logging = this.getClass().getResourceAsStream("/logging.properties")) {
            LogManager.getLogManager().readConfiguration(logging);
        }
        // loads the main view from FXML
        final FXMLLoader loader = new FXMLLoader(getClass().getResource("/fxml/Main.fxml"));
        // Controllers named in the FXML are created through this factory, which is handed the host
        // services; MenuController, for one, takes HostServices in its only constructor.
        loader.setControllerFactory(new HostServicesControllerFactory(getHostServices()));
        Parent root = loader.load();
        // The root controller exists only after load() returns, so the back-reference can be set
        // only at this point.
        appController = loader.getController();
        appController.setApplication(this);

        // window icons in several sizes, missing resources are skipped
        primaryStage.getIcons().addAll(
                Stream.of("/images/SpinMelt_16x16.png",
                                "/images/SpinMelt_24x24.png",
                                "/images/SpinMelt_32x32.png",
                                "/images/SpinMelt_48x48.png",
                                "/images/SpinMelt_64x64.png",
                                "/images/SpinMelt_96x96.png",
                                "/images/SpinMelt_128x128.png",
                                "/images/SpinMelt_256x256.png",
                                "/images/SpinMelt_512x512.png")
                        .map(getClass()::getResourceAsStream)
                        .filter(Objects::nonNull)
                        .map(Image::new)
                        .toList()
        );

        // The specification version is null when the package carries none, and the title then
        // becomes "SpinMelt " with a trailing space; with version 2.1 it reads "SpinMelt 2.1".
        primaryStage.setTitle("SpinMelt %s".formatted(Optional.ofNullable(
                Main.class.getPackage().getSpecificationVersion()).orElse(""))
        );
        primaryStage.setScene(new Scene(root));

        // Optional system properties set the minimum window size in pixels, e.g.
        // -Dspinmelt.ui.width=1200; a non-numeric value such as "wide" is ignored and the stage
        // keeps its default minimum.
        String windowWidth = System.getProperty("spinmelt.ui.width");
        if (windowWidth != null && !windowWidth.isEmpty()) {
            try {
                primaryStage.setMinWidth(Integer.parseInt(windowWidth));
            } catch (NumberFormatException ignore) {
            }
        }
        String windowHeight = System.getProperty("spinmelt.ui.height");
        if (windowHeight != null && !windowHeight.isEmpty()) {
            try {
                primaryStage.setMinHeight(Integer.parseInt(windowHeight));
            } catch (NumberFormatException ignore) {
            }
        }
        primaryStage.show();
    }

    /**
     * Logs the thread's name and then the full stack trace as a single severe record, so the trace
     * stays together in the log.
     */
    private static void showError(Thread t, Throwable e) {
        Logger.getGlobal().severe("error at " + t.getName());
        StringWriter sw = new StringWriter();
        e.printStackTrace(new PrintWriter(sw));
        Logger.getGlobal().severe(sw.toString());
    }

    public MainController getAppController() {
        return appController;
    }

    /**
     * Entry point
     *
     * @param args optional array of arguments
     */
    public static void main(String[] args) {
        // An exception thrown out of launch, including one from start, ends here; a Swing dialog
        // with no parent window shows the message without needing a JavaFX stage.
        try {
            Main.launch(args);
        } catch (Exception e) {
            Logger.getGlobal().log(Level.SEVERE, "exception during application startup", e);
            StringWriter sw = new StringWriter();
            e.printStackTrace(new PrintWriter(sw));
            Logger.getGlobal().severe(sw.toString());
            JOptionPane.showMessageDialog(null, e.getMessage());
        }
    }

}
