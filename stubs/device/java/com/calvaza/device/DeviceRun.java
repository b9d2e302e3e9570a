// Entry point of the device stand-in (see Device) for the command line: stubs/device/start.sh runs this
// one test with surefire (-Dtest=DeviceRun). It starts the app on a phone-sized screen and follows the
// commands of the file named by the system property device.commands, or of standard input. Its name
// matches none of surefire's default includes, so `mvn test` does not run it.
package com.calvaza.device;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;
import java.util.stream.Collectors;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(sdk = 35, qualifiers = "w360dp-h640dp-xhdpi")
public class DeviceRun {

    @Test
    public void run() throws Exception {
        String file = System.getProperty("device.commands");
        List<String> commands = file == null || file.isEmpty()
                ? new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8)).lines().collect(Collectors.toList())
                : Files.readAllLines(Paths.get(file), StandardCharsets.UTF_8);
        Device device = Device.start();
        int errors;
        try {
            errors = device.runAll(commands);
        } finally {
            device.stop();
        }
        System.out.println(errors == 0 ? "device: all commands ran" : "device: " + errors + " command(s) failed");
        assertEquals("commands that failed", 0, errors);
    }
}
