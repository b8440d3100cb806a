/*
 * Starts the local backend server and points the Firebase data file at its port, then runs
 * PhoneSession through JUnitCore and exits with the outcome. backend must come before the session,
 * since the app reads its apiUrl from that Firebase data.
 */
package phone;

import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.notification.Failure;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

/** The start: the backend stand-in on its loopback port, then the app's session. */
public class Start {
    public static void main(String[] args) throws Exception {
        // The port comes from the backend.port system property, 8089 when unset.
        backend(Integer.getInteger("backend.port", 8089));
        Result result = new JUnitCore().run(PhoneSession.class);
        for (Failure f : result.getFailures()) System.err.println(f.getTrace());
        // Exit code 0 when the session passed and 1 otherwise; any failure traces have already
        // gone to standard error.
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    private static boolean backendStarted;

    /**
     * Starts the backend stand-in once in this JVM (port 0: any free port). Unless a Firebase data file of the user's
     * own is given (firebase.database.file), points the Firebase stand-in's data, whose _info node carries the app's
     * apiUrl, at that port.
     */
    public static synchronized void backend(int port) throws Exception {
        // Together with synchronized, this flag makes a second or concurrent call do nothing.
        if (backendStarted) return;
        backendStarted = true;
        int bound = backend.BackendServer.start(port, System.getProperty("backend.data", "stubs/backend/data.json")).port();
        if (System.getProperty("firebase.database.file") != null) return;
        String tree = new String(Files.readAllBytes(Paths.get("stubs/firebase-database.json")), StandardCharsets.UTF_8);
        Path file = Files.createTempFile("firebase-database", ".json");
        file.toFile().deleteOnExit();
        Files.write(file, tree.replace("127.0.0.1:8089", "127.0.0.1:" + bound).getBytes(StandardCharsets.UTF_8));
        System.setProperty("firebase.database.file", file.toString());
    }
}
