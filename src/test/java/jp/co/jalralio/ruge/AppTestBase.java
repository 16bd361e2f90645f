/*
 * Shared Robolectric base for the app's screen tests. Before each test it empties the Realm store,
 * resets the PlayStore and InterstitialAd recorders, and starts a FortuneApiServer whose host is
 * published through a system property. After each test it stops that server and clears the
 * property. In between, the helpers start activities, pop the next started intent, drive the
 * latest dialog and walk view trees, so subclasses can assert on what a screen shows and which
 * screen it opens next.
 */
package jp.co.jalralio.ruge;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import adnetwork.InterstitialAd;
import fortuneapi.FortuneApiServer;
import io.realm.Realm;
import jp.co.jalralio.ruge.model.RealmManager;
import jp.co.jalralio.ruge.model.SharedPreferencesManager;
import jp.co.jalralio.ruge.model.realm.ProfileParams;
import playstore.PlayStore;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** Starts each test with an empty store, a fresh settings file and the fortune API stand-in. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

    /**
     * Protected so a subclass can stop it partway through a test and make the app's requests fail.
     */
    protected FortuneApiServer server;

    @Before
    public void startApp() throws Exception {
        // Removes every Realm object left by the previous test, so profiles, history and selected
        // data start empty.
        Realm.getDefaultInstance().deleteAll();
        // Purchases come back unpaid unless a test turns this on. The recorded purchases and ad
        // requests are emptied so counts start at zero.
        PlayStore.INSTANCE.answerPaid(false);
        PlayStore.INSTANCE.getPurchases().clear();
        InterstitialAd.INSTANCE.getRequests().clear();
        // Each test gets a new server loaded from menus.tsv. start() returns the host, which the
        // app reads from HOST_PROPERTY.
        server = new FortuneApiServer(Paths.get("stubs/fortune-api/menus.tsv"));
        System.setProperty(FortuneApiServer.HOST_PROPERTY, server.start());
    }

    @After
    public void stopServer() {
        // The property is cleared so that the next test sees only the host its own setup starts.
        server.stop();
        System.clearProperty(FortuneApiServer.HOST_PROPERTY);
    }

    /**
     * Returns a new manager on every call. All of them read the same "ruge" preferences file, so a
     * value written through one is seen by the next.
     */
    protected SharedPreferencesManager spm() {
        return new SharedPreferencesManager(org.robolectric.RuntimeEnvironment.getApplication());
    }

    /** Runs the main thread until the condition holds (answers come from another thread). */
    protected void waitFor(BooleanSupplier condition) throws InterruptedException {
        // At most 500 rounds of idle plus a 10 ms sleep, which is roughly five seconds. The
        // condition is checked after each idle, so work posted back to the main looper has already
        // run.
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            Thread.sleep(10);
        }
        // On timeout the message carries the latest dialog's title when one is shown, for example
        // a connection error.
        fail("timed out" + (dialog() == null ? "" : ": " + dialogTitle()));
    }

    /** Loads the catalogue the way the first launch does. */
    protected void loadCatalogue() throws Exception {
        // setup() runs create, start and resume. The catalogue counts as loaded once FirstActivity
        // has started its next screen.
        Activity first = Robolectric.buildActivity(jp.co.jalralio.ruge.activity.FirstActivity.class).setup().get();
        waitFor(() -> next(first) != null);
    }

    /**
     * Fixed values that tests compare against: birthdays 19900521 and 19880102, noon birth times,
     * and 女性 for the user, for example 1990年05月21日 on the register form.
     */
    protected ProfileParams saveProfile(String fullName, String targetFullName) {
        ProfileParams profile = new ProfileParams();
        profile.setFullName(fullName);
        profile.setBirthday("19900521");
        profile.setBirthtime("1200");
        profile.setGender("女性");
        profile.setTargetFullName(targetFullName);
        profile.setTargetBirthday("19880102");
        profile.setTargetBirthtime("1200");
        new RealmManager().saveProfile(profile);
        return profile;
    }

    protected <T extends Activity> T start(Class<T> activityClass, Intent intent) {
        return Robolectric.buildActivity(activityClass, intent).setup().get();
    }

    /**
     * Robolectric removes the intent from its queue, so a second call returns the next one, or
     * null.
     */
    protected Intent next(Activity activity) {
        return shadowOf(activity).getNextStartedActivity();
    }

    /**
     * Null when no dialog was shown. The cast also covers the date and time pickers, which are
     * AlertDialog subclasses.
     */
    protected AlertDialog dialog() {
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    /**
     * Idles the main looper after the click so the button's handler has finished before the test
     * asserts.
     */
    protected void press(AlertDialog dialog, int button) {
        dialog.getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected void clickOk() {
        press(dialog(), android.content.DialogInterface.BUTTON_POSITIVE);
    }

    protected String dialogTitle() {
        return shadowOf(dialog()).getTitle().toString();
    }

    protected String dialogMessage() {
        return shadowOf(dialog()).getMessage().toString();
    }

    /** Every view of the class under the view, in order. */
    protected static <T extends View> List<T> views(View view, Class<T> viewClass) {
        // Depth-first pre-order: a view comes before its children, so in texts(...) index 0 is the
        // first TextView met and get(1) is the second.
        List<T> found = new ArrayList<>();
        if (viewClass.isInstance(view)) {
            found.add(viewClass.cast(view));
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                found.addAll(views(((ViewGroup) view).getChildAt(i), viewClass));
            }
        }
        return found;
    }

    /** Every text shown under the view, in order. */
    protected static List<String> texts(View view) {
        List<String> found = new ArrayList<>();
        for (TextView text : views(view, TextView.class)) {
            found.add(text.getText().toString());
        }
        return found;
    }
}
