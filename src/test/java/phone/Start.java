package phone;

import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.notification.Failure;

/** The start: the backend stand-in on its loopback port, then the app's session. */
public class Start {
    public static void main(String[] args) throws Exception {
        backend.BackendServer.start(Integer.getInteger("backend.port", 8089), System.getProperty("backend.data", "stubs/backend/data.json"));
        Result result = new JUnitCore().run(PhoneSession.class);
        for (Failure f : result.getFailures()) System.err.println(f.getTrace());
        System.exit(result.wasSuccessful() ? 0 : 1);
    }
}
