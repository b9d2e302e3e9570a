// Entry point of the device stand-in (see Device) for the command line: stubs/device/start.sh runs this
// one test with surefire (-Dtest=DeviceRun). It starts the app on a phone-sized screen and follows the
// commands of the file named by the system property device.commands (start.sh's pipe of what the user
// types, read a line at a time as it comes), or of standard input. Its name
// matches none of surefire's default includes, so `mvn test` does not run it.
package com.calvaza.device;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(sdk = 35, qualifiers = "w360dp-h640dp-xhdpi")
public class DeviceRun {

    @Test
    public void run() throws Exception {
        String file = System.getProperty("device.commands");
        Device device;
        try {
            device = Device.start();
        } catch (Exception | Error e) {
            System.out.println("device: could not start: " + e);
            throw e;
        }
        int errors;
        try (BufferedReader commands = new BufferedReader(new InputStreamReader(file == null || file.isEmpty()
                ? System.in : new FileInputStream(file), StandardCharsets.UTF_8))) {
            errors = device.runAll(commands.lines()::iterator);
        } finally {
            device.stop();
        }
        System.out.println(errors == 0 ? "device: all commands ran" : "device: " + errors + " command(s) failed");
        assertEquals("commands that failed", 0, errors);
    }
}
