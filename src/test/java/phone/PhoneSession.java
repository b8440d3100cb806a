/*
 * Runs the app inside Robolectric as one long test method: each line read from standard input is
 * echoed after "> " and followed by the answer Phone.run gives for it, until input ends.
 */
package phone;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.BufferedReader;
import java.io.InputStreamReader;

/** The start's session (not a test: surefire leaves it out): the app in Robolectric, one command a line from standard input. */
@RunWith(RobolectricTestRunner.class)
public class PhoneSession {
    @Test
    public void session() throws Exception {
        Phone phone = new Phone();
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        for (String line; (line = in.readLine()) != null; ) {
            // Flushed after every line so each answer is seen at once.
            System.out.print("> " + line + "\n" + phone.run(line));
            System.out.flush();
        }
    }
}
