package radhe.krishna.video.status.krishnastatus;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.example.status.Util.AppConstants;
import com.example.status.Util.PrefManager;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import phone.AppTestBase;

public class StartTest extends AppTestBase {

    @Test
    public void firstRunChoosesLanguagesThenHomeFillsFromBackend() {
        assertShows(show(), "activity: Language", "English", "Hindi");
        String home = home(1);
        assertShows(home, "activity: MainActivity", "slider_home", "recyclerView_home_main_fragment", "recyclerView_landscape_home");
        Context app = RuntimeEnvironment.getApplication();
        assertEquals(false, new PrefManager(app).isWelcome());
        assertEquals("1", app.getSharedPreferences("login", Context.MODE_PRIVATE).getString("language_ids", ""));
        assertShows(AppConstants.apiUrl, "http://127.0.0.1:");
    }
}
