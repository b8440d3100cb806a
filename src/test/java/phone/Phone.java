/*
 * Drives the app inside Robolectric as a phone and its user would. It keeps its own back stack of
 * ActivityControllers and a set of started services. After each command, settle() runs the main
 * looper while dispatch() turns what the app produced into effects: intents become launches and
 * service starts, permission requests are granted, and finished activities return to their
 * callers. Commands find views by resource id name in the top window, a dialog over the activity
 * first, and show prints the visible views, dialogs, notifications and newest toast as text.
 */
package phone;

import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.shadows.ShadowLooper.shadowMainLooper;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.SystemClock;
import android.service.notification.StatusBarNotification;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.core.widget.NestedScrollView;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.navigation.NavigationView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.time.Duration;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The phone's part of the start: runs the app from the manifest's launcher activity inside Robolectric, starts the
 * app's own activities and services as the system would, and carries out one command a line (see README).
 */
public class Phone {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * The top of the back stack is the first element; peek() gives the resumed activity.
     */
    private final Deque<ActivityController<? extends Activity>> stack = new ArrayDeque<>();
    /**
     * Runs parallel to stack: the intent that started each activity sits at the same index, kept
     * for delivering results to the caller.
     */
    private final List<Intent> starters = new ArrayList<>();
    // The app's started services, one running instance a class, as the system keeps them.
    private final Map<Class<?>, ServiceController<? extends Service>> services = new LinkedHashMap<>();
    /**
     * An increasing start id passed to each onStartCommand, as the system numbers starts.
     */
    private int startId;
    // The app's notifications as last seen in the status bar; one removed since the last show is shown once, as a toast is.
    private final Map<Integer, String> notifications = new LinkedHashMap<>();
    /**
     * The latest intent aimed outside the app. It is never started, only reported by the intent
     * command.
     */
    private Intent lastExternal;
    /**
     * The toast already printed, so show() reports each toast only once.
     */
    private Toast lastToast;
    /**
     * The permission request already answered, so each request is granted only once.
     */
    private ShadowActivity.PermissionsRequest answered;
    // Ids of the libraries' own window and dialog frames, left out of what is shown.
    private static final java.util.regex.Pattern LIBRARY_IDS = java.util.regex.Pattern.compile(
            "action_bar.*|action_context_bar|action_mode.*|decor_content_parent|parentPanel|topPanel|contentPanel|scrollIndicator.*"
            + "|scrollView|textSpacer.*|customPanel|custom|buttonPanel|spacer|alertTitle|title_template|titleDividerNoCustom"
            + "|design_bottom_sheet|coordinator|touch_outside|container|split_action_bar|search_.*|design_.*|navigation_.*|snackbar_action");

    /** Starts the launcher activity and waits until its replies are in. */
    public Phone() {
        // The package manager resolves the manifest's launcher activity, and launch() builds it
        // all the way through resume.
        launch(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
        settle();
    }

    public Activity activity() {
        return stack.isEmpty() ? null : stack.peek().get();
    }

    public Intent lastExternalIntent() {
        return lastExternal;
    }

    /** Carries out one command line and returns what it prints. */
    public String run(String line) {
        // Splits into at most three words so the rest of a type command keeps its spaces; commands
        // with many arguments split the whole line again.
        String[] w = line.trim().split("\\s+", 3);
        StringBuilder out = new StringBuilder();
        try {
            switch (w[0]) {
                case "show": show(out); break;
                case "click": view(w[1]).performClick(); break;
                case "item": item(line.trim().split("\\s+")); break;
                case "type": type(w[1], w.length > 2 ? w[2] : ""); break;
                case "menu": menu(w[1]); break;
                case "back": back(); break;
                case "intent": out.append(lastExternal == null ? "no intent\n" : describe(lastExternal) + "\n"); break;
                case "scroll": scroll(view(w[1])); break;
                case "install": install(line.trim().split("\\s+")); break;
                case "put": out.append("put ").append(put(w[1], w[2])).append('\n'); break;
                case "network": network(w[1].equals("on")); break;
                case "start": start(line.trim().split("\\s+")); break;
                case "": break;
                default: out.append("unknown command: ").append(w[0]).append('\n');
            }
        } catch (RuntimeException e) {
            // A failing command is reported as text instead of throwing, so a script can carry on.
            out.append("error: ").append(e).append('\n');
        }
        // show and intent only read state; every other command settles so its effects are in place
        // before the next line.
        if (!w[0].equals("show") && !w[0].equals("intent")) settle();
        return out.toString();
    }

    // Runs the main looper in step with real time until the app has been quiet for a while.
    public void settle() {
        // Runs for at most ten seconds of real time, and stops earlier after eight quiet rounds in
        // a row, each with at least a 60 ms sleep.
        long end = System.currentTimeMillis() + 10000;
        int quiet = 0;
        while (System.currentTimeMillis() < end && quiet < 8) {
            // Pending work is noted before idling, so tasks that run in this round count as
            // activity.
            boolean work = !shadowMainLooper().isIdle();
            shadowMainLooper().idleFor(Duration.ofMillis(100));
            long next = shadowMainLooper().getNextScheduledTaskTime().toMillis();
            // next > 0 skips the case where nothing is scheduled. Only a task due within five
            // seconds is jumped to, so a far-off task does not count as work.
            if (!work && next > 0 && next - SystemClock.uptimeMillis() <= 5000) {
                // a task posted with a delay (a splash wait, a page load): let its time come
                shadowMainLooper().idleFor(Duration.ofMillis(Math.max(0, next - SystemClock.uptimeMillis())));
                work = true;
            }
            // dispatch() can start activities or services whose work shows up in the next round.
            work |= dispatch();
            quiet = work ? 0 : quiet + 1;
            try {
                // A real sleep lets background threads, such as network calls and AsyncTasks, post
                // their results to the looper.
                Thread.sleep(60);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return;
            }
        }
    }

    // Starts what the app asked the system for, and closes finished activities.
    private boolean dispatch() {
        boolean work = false;
        // Keeps the notification texts current, so show() can still report ones removed since.
        noteNotifications();
        Intent intent;
        // Activities the app started are taken one by one from Robolectric's queue and built
        // immediately.
        while ((intent = shadowOf(app).getNextStartedActivity()) != null) {
            work = true;
            launch(intent);
        }
        while ((intent = shadowOf(app).getNextStartedService()) != null) {
            work = true;
            // Only the app's own service classes are run; other service intents are consumed and
            // ignored.
            Class<?> cls = ownClass(intent);
            if (cls != null && Service.class.isAssignableFrom(cls)) {
                ServiceController<? extends Service> s = services.get(cls);
                // The controller is created on the first start only; later starts send
                // onStartCommand to the same instance.
                if (s == null) services.put(cls, s = Robolectric.buildService(cls.asSubclass(Service.class), intent).create());
                s.withIntent(intent).startCommand(0, ++startId);
            }
        }
        for (ServiceController<? extends Service> s : new ArrayList<>(services.values())) {
            // A service that called stopSelf is destroyed and dropped, so its next start creates a
            // new instance.
            if (!shadowOf(s.get()).isStoppedBySelf()) continue;
            work = true;
            services.values().remove(s);
            s.destroy();
        }
        if (!stack.isEmpty()) {
            // A permission the app asks for is allowed, as the user would on the system's dialog.
            Activity top = stack.peek().get();
            ShadowActivity.PermissionsRequest request = shadowOf(top).getLastRequestedPermission();
            // Compared by identity: the same request object comes back every round until the app
            // asks again.
            if (request != null && request != answered) {
                answered = request;
                work = true;
                shadowOf(app).grantPermissions(request.requestedPermissions);
                // A new int array is all zeros, which is PERMISSION_GRANTED for every entry.
                int[] granted = new int[request.requestedPermissions.length];
                top.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, granted);
            }
        }
        // Iterates over a copy because finished controllers are removed from stack inside the
        // loop.
        for (ActivityController<? extends Activity> c : new ArrayList<>(stack)) {
            if (!c.get().isFinishing()) continue;
            work = true;
            boolean top = c == stack.peek();
            Activity finished = c.get();
            // The index is taken before removal, to remove the matching starter from the parallel
            // list.
            int index = new ArrayList<>(stack).indexOf(c);
            Intent starter = starters.remove(index);
            stack.remove(c);
            c.pause().stop().destroy();
            // Only the top activity's finish returns a result and resumes the one below; an
            // activity finishing further down is just removed.
            if (top && !stack.isEmpty()) {
                Activity caller = stack.peek().get();
                try {
                    // Delivers the finished activity's result code and data to the caller's
                    // onActivityResult, matched by the intent that started it.
                    shadowOf(caller).receiveResult(starter, shadowOf(finished).getResultCode(), shadowOf(finished).getResultIntent());
                } catch (RuntimeException notForResult) {
                    // started without asking for a result
                }
                // restart() then resume() brings the caller back through onRestart, onStart and
                // onResume.
                stack.peek().restart().resume();
            }
        }
        return work;
    }

    private void launch(Intent intent) {
        Class<?> cls = ownClass(intent);
        // Intents for other apps, implicit intents and choosers are not run; the last one is kept
        // for the intent command.
        if (cls == null || !Activity.class.isAssignableFrom(cls)) {
            lastExternal = intent;
            return;
        }
        // Follows the platform's order: the old activity pauses, setup() creates and resumes the
        // new one, then the old one stops.
        if (!stack.isEmpty()) stack.peek().pause();
        ActivityController<? extends Activity> c = Robolectric.buildActivity(cls.asSubclass(Activity.class), intent).setup();
        if (!stack.isEmpty()) stack.peek().stop();
        stack.push(c);
        // Added at index 0 to stay aligned with push(), which also adds at the front.
        starters.add(0, intent);
    }

    private Class<?> ownClass(Intent intent) {
        // Only explicit intents into the app's own package resolve; implicit ones give null.
        if (intent.getComponent() == null || !intent.getComponent().getPackageName().equals(app.getPackageName())) return null;
        try {
            return Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            return null;
        }
    }

    private static String describe(Intent i) {
        Intent inner = i.getParcelableExtra(Intent.EXTRA_INTENT);
        StringBuilder s = new StringBuilder(String.valueOf(i.getAction()));
        if (inner != null) s.append(" of ").append(describe(inner));
        if (i.getPackage() != null) s.append(" package=").append(i.getPackage());
        if (i.getData() != null) s.append(" data=").append(i.getData());
        if (i.getType() != null) s.append(" type=").append(i.getType());
        if (i.getStringExtra(Intent.EXTRA_TEXT) != null) s.append(" text=\"").append(i.getStringExtra(Intent.EXTRA_TEXT)).append('"');
        if (i.getParcelableExtra(Intent.EXTRA_STREAM) != null) s.append(" stream=").append((Object) i.getParcelableExtra(Intent.EXTRA_STREAM));
        return s.toString();
    }

    // The dialogs shown over the resumed activity: those of the activities below it are hidden by it.
    private List<Dialog> dialogs() {
        List<Dialog> shown = new ArrayList<>();
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            // Unwraps ContextWrappers, such as a themed context, down to the activity that owns
            // the dialog.
            Context c = d.getContext();
            while (!(c instanceof Activity) && c instanceof ContextWrapper) c = ((ContextWrapper) c).getBaseContext();
            if (d.isShowing() && c == activity()) shown.add(d);
        }
        return shown;
    }

    // The window the user acts on: the newest dialog shown, else the activity.
    private View root() {
        List<Dialog> d = dialogs();
        // The last dialog in the shown list is taken as the newest one, on top.
        if (!d.isEmpty()) return d.get(d.size() - 1).getWindow().getDecorView();
        if (activity() == null) throw new IllegalStateException("no activity");
        return activity().getWindow().getDecorView();
    }

    private int id(String name) {
        int id = app.getResources().getIdentifier(name, "id", app.getPackageName());
        // Falls back to platform ids, such as the standard dialog buttons.
        if (id == 0) id = app.getResources().getIdentifier(name, "id", "android");
        if (id == 0) throw new IllegalArgumentException("no id " + name);
        return id;
    }

    private View view(String name) {
        View v = find(root(), id(name));
        // Falls back to the activity when the view is not in the top dialog.
        if (v == null && activity() != null) v = find(activity().getWindow().getDecorView(), id(name));
        if (v == null && activity() != null) v = inClosedDrawer(activity().getWindow().getDecorView(), id(name));
        if (v == null) throw new IllegalArgumentException("no visible view " + name);
        return v;
    }

    // A view in a closed drawer: the drawer is opened first, as the user would.
    private View inClosedDrawer(View root, int id) {
        View v = root.findViewById(id);
        // Walks up from the view to the ancestor whose parent is a DrawerLayout; that ancestor is
        // the drawer to open.
        for (View child = v; child != null && child.getParent() instanceof View; child = (View) child.getParent()) {
            if (child.getParent() instanceof DrawerLayout) {
                ((DrawerLayout) child.getParent()).openDrawer(child, false);
                settle();
                return v;
            }
        }
        return null;
    }

    private static View find(View v, int id) {
        // A hidden view and everything below it are skipped, so only what the user can see is
        // found.
        if (!v.isShown()) return null;
        if (v.getId() == id) return v;
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                View f = find(g.getChildAt(i), id);
                if (f != null) return f;
            }
        }
        return null;
    }

    private void item(String[] w) {
        View list = view(w[1]);
        int n = Integer.parseInt(w[2]);
        View itemView;
        if (list instanceof RecyclerView) {
            RecyclerView rv = (RecyclerView) list;
            // Scrolls first, since a RecyclerView only has view holders for items near the screen.
            rv.scrollToPosition(n);
            settle();
            RecyclerView.ViewHolder vh = rv.findViewHolderForAdapterPosition(n);
            if (vh == null) throw new IllegalArgumentException("no item " + n);
            itemView = vh.itemView;
        } else if (list instanceof ViewPager) {
            ViewPager pager = (ViewPager) list;
            // Jumps without animation. After settling, the current page is the child whose left
            // edge sits at the pager's scroll offset.
            pager.setCurrentItem(n, false);
            settle();
            itemView = null;
            for (int i = 0; i < pager.getChildCount(); i++) {
                View page = pager.getChildAt(i);
                if (page.getLeft() == pager.getScrollX()) itemView = page;
            }
            if (itemView == null) throw new IllegalArgumentException("no page " + n);
        } else {
            // For other layouts n is the plain child index, such as a row of a LinearLayout.
            itemView = ((ViewGroup) list).getChildAt(n);
        }
        // An optional fourth word names a view inside the item to click instead, as in "item list
        // 3 button_id".
        View target = w.length > 3 ? itemView.findViewById(id(w[3])) : itemView;
        if (target == null) throw new IllegalArgumentException("no " + w[3] + " in item " + n);
        target.performClick();
    }

    // A swipe to the end of a scroll view or list.
    private static void scroll(View v) {
        if (v instanceof RecyclerView) {
            RecyclerView rv = (RecyclerView) v;
            // Jumps to the last item; with no adapter it targets position 0.
            rv.scrollToPosition(rv.getAdapter() == null ? 0 : rv.getAdapter().getItemCount() - 1);
        } else if (v instanceof NestedScrollView || v instanceof ScrollView) {
            // Scrolls by the child's full height; scrollTo clamps this to the real end.
            v.scrollTo(0, ((ViewGroup) v).getChildAt(0).getHeight());
        } else {
            throw new IllegalArgumentException("not a scroll view or list");
        }
    }

    // Other apps installed from the store: each package with a launcher activity.
    private void install(String[] w) {
        // Each package gets a Main activity with a launcher filter, so getLaunchIntentForPackage
        // finds it, as the share code checks.
        ShadowPackageManager pm = shadowOf(app.getPackageManager());
        for (int i = 1; i < w.length; i++) {
            PackageInfo info = new PackageInfo();
            info.packageName = w[i];
            info.applicationInfo = new ApplicationInfo();
            info.applicationInfo.packageName = w[i];
            pm.installPackage(info);
            ComponentName main = new ComponentName(w[i], w[i] + ".Main");
            pm.addActivityIfNotPresent(main);
            IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
            filter.addCategory(Intent.CATEGORY_LAUNCHER);
            pm.addIntentFilterForActivity(main, filter);
        }
    }

    // Copies a local file onto the phone's shared storage, making its folders; returns where it is on the phone.
    private static String put(String file, String path) {
        // The path is relative to the external storage root, as in "put photo.jpg Pictures/a.jpg".
        File to = new File(Environment.getExternalStorageDirectory(), path);
        to.getParentFile().mkdirs();
        try {
            Files.copy(Paths.get(file), to.toPath(), StandardCopyOption.REPLACE_EXISTING);
        } catch (IOException e) {
            throw new IllegalArgumentException("cannot copy " + file + ": " + e);
        }
        return to.getPath();
    }

    private void network(boolean on) {
        // on gives a connected Wi-Fi network; off leaves no active network, so
        // getActiveNetworkInfo returns null.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(on
                ? ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED)
                : null);
    }

    // An intent from the system or another app to one of the app's activities or services: CLASS [ACTION] [KEY=VALUE ...];
    // a word without "=" after a value goes on that value.
    private void start(String[] w) {
        // NEW_TASK is added as for a start from outside an activity; w[1] is the full class name.
        Intent intent = new Intent().setClassName(app, w[1]).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        String key = null;
        for (int i = 2; i < w.length; i++) {
            int eq = w[i].indexOf('=');
            // Example: "start CLS VIEW title=Good day" sets action VIEW and extra title "Good
            // day".
            if (eq > 0) intent.putExtra(key = w[i].substring(0, eq), w[i].substring(eq + 1));
            else if (key != null) intent.putExtra(key, intent.getStringExtra(key) + " " + w[i]);
            else intent.setAction(w[i]);
        }
        Class<?> cls = ownClass(intent);
        if (cls == null) throw new IllegalArgumentException("no class " + w[1]);
        // The start is only queued; the next dispatch() inside settle() builds the activity or
        // service.
        if (Service.class.isAssignableFrom(cls)) app.startService(intent);
        else app.startActivity(intent);
    }

    private void type(String name, String text) {
        View v = findAny(name);
        // submit true runs the search view's query listener, as pressing search would.
        if (v instanceof SearchView) ((SearchView) v).setQuery(text, true);
        else ((EditText) v).setText(text);
    }

    // A visible view, or the action view of a menu item with that id.
    private View findAny(String name) {
        MenuItem item = menuItem(id(name));
        if (item != null && item.getActionView() != null) return item.getActionView();
        return view(name);
    }

    private MenuItem menuItem(int id) {
        if (activity() == null) return null;
        List<Menu> menus = new ArrayList<>();
        collectMenus(activity().getWindow().getDecorView(), menus);
        for (Menu m : menus) {
            MenuItem item = m.findItem(id);
            if (item != null) return item;
        }
        return null;
    }

    private static void collectMenus(View v, List<Menu> menus) {
        // Toolbar and navigation drawer menus are gathered from the whole activity view tree,
        // whether shown or not.
        if (v instanceof Toolbar) menus.add(((Toolbar) v).getMenu());
        if (v instanceof NavigationView) menus.add(((NavigationView) v).getMenu());
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) collectMenus(g.getChildAt(i), menus);
        }
    }

    private void menu(String name) {
        int id = id(name);
        List<Menu> menus = new ArrayList<>();
        collectMenus(activity().getWindow().getDecorView(), menus);
        for (Menu m : menus) {
            if (m.findItem(id) != null) {
                // Runs the item's action as a tap would.
                m.performIdentifierAction(id, 0);
                return;
            }
        }
        // An item in no Toolbar or NavigationView, such as one in a plain options menu, goes to
        // Robolectric's clickMenuItem.
        shadowOf(activity()).clickMenuItem(id);
    }

    private void back() {
        List<Dialog> d = dialogs();
        // Back closes the top dialog first; otherwise it goes to the activity, which may finish so
        // that dispatch() pops it.
        if (!d.isEmpty()) d.get(d.size() - 1).onBackPressed();
        else if (activity() != null) activity().onBackPressed();
    }

    private void show(StringBuilder out) {
        Activity a = activity();
        // None means every activity has finished and been popped.
        out.append("activity: ").append(a == null ? "none (the app has closed)" : a.getClass().getSimpleName()).append('\n');
        if (a != null) dump(a.getWindow().getDecorView(), out, "  ");
        for (Dialog d : dialogs()) {
            out.append("dialog: ").append(d.getClass().getSimpleName()).append('\n');
            dump(d.getWindow().getDecorView(), out, "  ");
        }
        List<Integer> active = noteNotifications();
        for (Map.Entry<Integer, String> n : notifications.entrySet()) {
            // Each stored text already ends in a newline.
            out.append("notification").append(active.contains(n.getKey()) ? "" : " (removed)").append(": ").append(n.getValue());
        }
        notifications.keySet().retainAll(active);
        Toast t = ShadowToast.getLatestToast();
        // Compared by identity with the last printed toast, so a new toast with the same text
        // still prints.
        if (t != null && t != lastToast) {
            out.append("toast: ").append(ShadowToast.getTextOfLatestToast()).append('\n');
            lastToast = t;
        }
    }

    // Notes the notifications in the status bar as they look now; returns their ids.
    private List<Integer> noteNotifications() {
        List<Integer> ids = new ArrayList<>();
        for (StatusBarNotification n : ((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getActiveNotifications()) {
            Notification note = n.getNotification();
            // String.valueOf turns a missing title into "null".
            StringBuilder out = new StringBuilder(String.valueOf(note.extras.getCharSequence(Notification.EXTRA_TITLE)));
            if (note.extras.getCharSequence(Notification.EXTRA_TEXT) != null) out.append(" \"").append(note.extras.getCharSequence(Notification.EXTRA_TEXT)).append('"');
            // Progress is shown only for notifications with a positive maximum, e.g. "progress
            // 30/100".
            if (note.extras.getInt(Notification.EXTRA_PROGRESS_MAX) > 0) out.append(" progress ").append(note.extras.getInt(Notification.EXTRA_PROGRESS)).append('/').append(note.extras.getInt(Notification.EXTRA_PROGRESS_MAX));
            out.append('\n');
            // Inflates a custom RemoteViews layout to read its texts and progress bars.
            if (note.contentView != null) notificationView(note.contentView.apply(app, null), out);
            notifications.put(n.getId(), out.toString());
            ids.add(n.getId());
        }
        return ids;
    }

    // The texts and progress of a notification's own layout.
    private static void notificationView(View v, StringBuilder out) {
        if (v instanceof TextView) out.append("  \"").append(((TextView) v).getText()).append("\"\n");
        if (v instanceof ProgressBar) out.append("  progress ").append(((ProgressBar) v).getProgress()).append('/').append(((ProgressBar) v).getMax()).append('\n');
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) notificationView(((ViewGroup) v).getChildAt(i), out);
        }
    }

    private void dump(View v, StringBuilder out, String indent) {
        if (!v.isShown()) return;
        String name = idName(v);
        // An empty EditText counts as having no text; any other TextView, buttons included, shows
        // its text.
        String text = v instanceof TextView && !(v instanceof EditText && ((TextView) v).length() == 0) ? ((TextView) v).getText().toString() : null;
        // SearchView is not a TextView, so its query is read separately.
        if (v instanceof SearchView) text = ((SearchView) v).getQuery().toString();
        // A view is printed when it has its own id name or non-empty text; other views only pass
        // their children through.
        if (name != null || (text != null && !text.isEmpty())) {
            out.append(indent).append(name == null ? "-" : name).append(' ').append(v.getClass().getSimpleName());
            if (text != null) out.append(" \"").append(text.replace('\n', ' ')).append('"');
            // Check boxes, switches and radio buttons also show their state.
            if (v instanceof android.widget.CompoundButton) out.append(((android.widget.CompoundButton) v).isChecked() ? " [checked]" : " [unchecked]");
            out.append('\n');
        }
        // Lists and pagers print the adapter's total and one line per shown child instead of a
        // full tree, e.g. "[3] Title | (image)".
        if (v instanceof RecyclerView || v instanceof ViewPager) {
            ViewGroup g = (ViewGroup) v;
            int count = v instanceof RecyclerView
                    ? (((RecyclerView) v).getAdapter() == null ? 0 : ((RecyclerView) v).getAdapter().getItemCount())
                    : (((ViewPager) v).getAdapter() == null ? 0 : ((ViewPager) v).getAdapter().getCount());
            out.append(indent).append("  items: ").append(count).append('\n');
            for (int i = 0; i < g.getChildCount(); i++) {
                View c = g.getChildAt(i);
                if (!c.isShown()) continue;
                // For a pager, i is the child index, not necessarily the page number.
                int pos = v instanceof RecyclerView ? ((RecyclerView) v).getChildAdapterPosition(c) : i;
                StringBuilder texts = new StringBuilder();
                collectTexts(c, texts);
                out.append(indent).append("  [").append(pos).append("] ").append(texts.toString().trim()).append('\n');
            }
            return;
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            // Children of an unnamed view stay at the same indent, so layout wrappers add no
            // depth.
            for (int i = 0; i < g.getChildCount(); i++) dump(g.getChildAt(i), out, indent + (name != null ? "  " : ""));
        }
    }

    private void collectTexts(View v, StringBuilder out) {
        if (!v.isShown()) return;
        // Texts are joined with " | "; a view with no text but an id, such as an image, shows as
        // (id).
        if (v instanceof TextView && ((TextView) v).length() > 0) out.append(((TextView) v).getText().toString().replace('\n', ' ')).append(" | ");
        else if (!(v instanceof ViewGroup) && idName(v) != null) out.append('(').append(idName(v)).append(") ");
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) collectTexts(g.getChildAt(i), out);
        }
    }

    // The id name of the app's own views.
    private String idName(View v) {
        // Ids whose top byte is 0x7f belong to the app's own package; platform ids and generated
        // ids are skipped.
        if (v.getId() == View.NO_ID || (v.getId() >>> 24) != 0x7f) return null;
        try {
            String name = app.getResources().getResourceEntryName(v.getId());
            // Library layouts share the 0x7f range, so their ids are filtered out by name.
            return LIBRARY_IDS.matcher(name).matches() ? null : name;
        } catch (RuntimeException e) {
            return null;
        }
    }
}
