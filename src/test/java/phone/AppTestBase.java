package phone;

import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Tests run the app as the start does: backend stand-in, launcher activity, commands. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    protected Phone phone;

    @BeforeClass
    public static void backend() throws Exception {
        Start.backend(0);
    }

    @Before
    public void launch() {
        phone = new Phone();
    }

    /** Chooses the languages on the first-run screen (item 1 English, 2 Hindi) and reaches the home screen. */
    protected String home(int... languages) {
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
