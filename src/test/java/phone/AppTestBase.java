/*
 * Shared JUnit setup for Robolectric UI tests: one backend per test class, a fresh Phone per test,
 * and per-test servers that redirect AppConstants.apiUrl and are stopped afterwards. Helpers wrap
 * Phone commands for the first-run language screen, screen dumps and assertions.
 */
package phone;

import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;

import com.example.status.Util.AppConstants;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import backend.BackendServer;

/** Tests run the app as the start does: backend stand-in, launcher activity, commands. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    protected Phone phone;
    private final List<BackendServer> ownBackends = new ArrayList<>();
    private final List<Gate> gates = new ArrayList<>();

    @BeforeClass
    public static void backend() throws Exception {
        Start.backend(0);
    }

    @Before
    public void launch() {
        // Each test gets a new Phone, which launches the launcher activity and settles before the
        // test body runs.
        phone = new Phone();
    }

    @After
    public void stopOwnBackends() {
        for (BackendServer b : ownBackends) b.stop();
        // Gate.stop fails any held requests before shutting down, so no handler thread waits out
        // its timeout.
        for (Gate g : gates) g.stop();
    }

    /** A backend stand-in for this test alone (stopped after it), on the data file with one text replaced ("" "" for none); the app's apiUrl points at it. */
    protected BackendServer ownBackend(String from, String to) throws Exception {
        String data = new String(Files.readAllBytes(Paths.get("stubs/backend/data.json")), StandardCharsets.UTF_8);
        // Fails the test when the text to replace is missing, so a stale from string cannot leave
        // the data silently unchanged.
        assertTrue(data.contains(from));
        Path file = Files.createTempFile("data", ".json");
        file.toFile().deleteOnExit();
        Files.write(file, data.replace(from, to).getBytes(StandardCharsets.UTF_8));
        BackendServer b = BackendServer.start(0, file.toString());
        ownBackends.add(b);
        // Only apiUrl is changed, so this must be called before the app makes the requests meant
        // for this backend.
        AppConstants.apiUrl = b.baseUrl() + "api/";
        return b;
    }

    /** A gate in front of the backend the app uses now (stopped after the test); the app's apiUrl and media go through it. */
    protected Gate gate() throws Exception {
        // Strips the trailing "api/" to get the base URL the gate forwards to, so a gate created
        // after ownBackend sits in front of that backend.
        Gate g = new Gate(AppConstants.apiUrl.substring(0, AppConstants.apiUrl.length() - "api/".length()));
        gates.add(g);
        AppConstants.apiUrl = g.baseUrl() + "api/";
        return g;
    }

    /** The app's preferences file. */
    protected static SharedPreferences prefs() {
        // Named "login", not the "welcome" file that PrefManager uses.
        return RuntimeEnvironment.getApplication().getSharedPreferences("login", Context.MODE_PRIVATE);
    }

    /** Lets the app settle until done holds (background work such as a download), at most 50 rounds. */
    protected void settleUntil(BooleanSupplier done) {
        // Each round is a full Phone.settle(), which can take up to ten seconds, so the wait is
        // bounded but can be long.
        for (int i = 0; i < 50 && !done.getAsBoolean(); i++) phone.settle();
    }

    /** Chooses the languages on the first-run screen (item 1 English, 2 Hindi) and reaches the home screen. */
    protected String home(int... languages) {
        // Item numbers are positions given to the item command, which clicks that row.
        for (int item : languages) phone.run("item llLanguageList " + item);
        phone.run("click button_save_language");
        return show();
    }

    protected String show() {
        return phone.run("show");
    }

    protected static void assertShows(String screen, String... parts) {
        for (String p : parts) assertTrue("expected \"" + p + "\" in:\n" + screen, screen.contains(p));
    }
}
