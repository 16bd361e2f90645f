/*
 * Starts the app as a new install: the fortune API stand-in on a loopback port, then
 * TopActivity (the manifest's launcher) under Robolectric, following each screen it opens and
 * printing what that screen shows. Run by the README's start command.
 */
package start;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.nio.file.Paths;

import fortuneapi.FortuneApiServer;
import jp.co.jalralio.ruge.activity.TopActivity;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        FortuneApiServer server = new FortuneApiServer(Paths.get("stubs/fortune-api/menus.tsv"));
        System.setProperty(FortuneApiServer.HOST_PROPERTY, server.start());
        Activity screen = Robolectric.buildActivity(TopActivity.class, new Intent()).setup().get();
        for (int step = 0; screen != null && step < 5; step++) {
            System.out.println("== " + screen.getClass().getSimpleName());
            print(screen.getWindow().getDecorView());
            Intent next = null;
            for (int wait = 0; wait < 300 && next == null; wait++) {
                shadowOf(Looper.getMainLooper()).idle();
                next = shadowOf(screen).getNextStartedActivity();
                Thread.sleep(10);
            }
            screen = next == null ? null : Robolectric.buildActivity(
                    Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
        }
        server.stop();
    }

    private static void print(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText().toString().replace("\n", " / "));
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
