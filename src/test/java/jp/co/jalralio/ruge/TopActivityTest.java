/*
 * Drives TopActivity through its views. Each test saves a profile, opens the screen, picks a row
 * from a menu list and clicks a play area or button. It then checks the dialog title, the next
 * Intent, the stored selection's itemcd or the texts of the reading. registeredUser runs before
 * every test: it loads the catalogue and sets two spm() values. openTop stores the screen in top,
 * and choose, reading and the next(top) checks all act on that field, so openTop must run first,
 * and reopening moves every later step to the new screen.
 */
package jp.co.jalralio.ruge;

import android.content.Intent;
import android.os.Looper;
import android.view.animation.ScaleAnimation;
import android.widget.Button;
import android.widget.LinearLayout;

import org.junit.Before;
import org.junit.Test;

import java.time.Duration;

import jp.co.jalralio.ruge.activity.FortuneTellerActivity;
import jp.co.jalralio.ruge.activity.MenuListActivity;
import jp.co.jalralio.ruge.activity.PreResultActivity;
import jp.co.jalralio.ruge.activity.RegisterActivity;
import jp.co.jalralio.ruge.activity.TopActivity;
import jp.co.jalralio.ruge.model.RealmManager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class TopActivityTest extends AppTestBase {

    /**
     * Screen from the latest openTop call; lookups and clicks after a reopen go to the new screen,
     * not the old one.
     */
    private TopActivity top;

    @Before
    public void registeredUser() throws Exception {
        loadCatalogue();
        spm().setAccessContents(2);
        spm().setNeedContest(false);
    }

    private TopActivity openTop() {
        top = start(TopActivity.class, new Intent());
        return top;
    }

    /**
     * Clicks the menu button before the list row is looked up and clicked. Rows are every other
     * child of the list, so row 2 clicks child 4 and the odd children are never clicked.
     */
    private void choose(int buttonId, int listId, int row) {
        top.findViewById(buttonId).performClick();
        ((LinearLayout) top.findViewById(listId)).getChildAt(row * 2).performClick();
    }

    /** Runs the card animation to its end and opens the reading that sendResult asked for. */
    private PreResultActivity reading() throws Exception {
        // Advances the main looper's clock by six seconds and runs the tasks due in that time, so
        // delayed work has run before any Intent is looked for.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        // A one-element array lets the lambda below store the Intent, since a lambda can only
        // capture effectively final locals.
        Intent[] started = new Intent[1];
        // The condition assigns and tests in one step, so the Intent kept is the non-null one that
        // ended the wait.
        waitFor(() -> (started[0] = next(top)) != null);
        // getBooleanExtra defaults to false here, so an Intent without isResult fails the test.
        assertTrue(started[0].getBooleanExtra("isResult", false));
        // Starts PreResultActivity whatever class the Intent names, passing that Intent's extras
        // to it.
        return start(PreResultActivity.class, started[0]);
    }

    @Test
    public void tarotReadingRunsTheAnimationAndShowsTheReading() throws Exception {
        saveProfile("花子", "");
        openTop();
        Button menu = top.findViewById(R.id.topTarotSelectedMenu);
        // Clicking the area before any row is chosen must show the "choose what to read" dialog.
        top.findViewById(R.id.topTarotAnimationArea).performClick();
        assertEquals("占う項目を選択してください。", dialogTitle());

        choose(R.id.topTarotSelectedMenu, R.id.topTarotAnimationSelectMenuList, 2);
        assertEquals("今月のあなたの色", menu.getText().toString());
        // The button's tag holds the chosen row index, 2 here, next to its title text.
        assertEquals(2, menu.getTag());
        top.findViewById(R.id.topTarotAnimationArea).performClick();
        PreResultActivity reading = reading();
        assertTrue(top.findViewById(R.id.cardHurtCenter).getAnimation() instanceof ScaleAnimation);
        // Row 2 of the tarot list must have stored the selection with itemcd UG009700.
        assertEquals("UG009700", new RealmManager().getSelectedData().getItemcd());
        String shown = String.join("\n", texts(reading.findViewById(R.id.subMenuList)));
        // The joined text is the failure message, so a failing run prints what the reading showed.
        // The expected text pairs the saved name with a birth date, so the reading must come from
        // the saved profile.
        assertTrue(shown, shown.contains("今月の運勢") && shown.contains("花子さん（1990年05月21日生まれ）"));
    }

    @Test
    public void twoPersonMenuWithoutPartnerOffersRegistration() {
        saveProfile("花子", "");
        openTop();
        // With the second saveProfile argument empty, row 1 is refused: the insufficient-profile
        // dialog appears, and its OK button starts RegisterActivity.
        choose(R.id.topTarotSelectedMenu, R.id.topTarotAnimationSelectMenuList, 1);
        top.findViewById(R.id.topTarotAnimationArea).performClick();
        assertEquals("プロフィール情報が不足しています。", dialogTitle());
        clickOk();
        assertEquals(RegisterActivity.class.getName(), next(top).getComponent().getClassName());
    }

    @Test
    public void seeThroughReadingRunsTheCardLinesAndShowsTheReading() throws Exception {
        saveProfile("花子", "");
        openTop().findViewById(R.id.topSeeThroughLightArea).performClick();
        assertEquals("占う項目を選択してください。", dialogTitle());
        choose(R.id.seeThroughSelectedMenu, R.id.topSeeThroughAnimationSelectMenuList, 1);
        top.findViewById(R.id.topSeeThroughLightArea).performClick();
        assertEquals("プロフィール情報が不足しています。", dialogTitle());

        // Reopens the screen for the second attempt, so the clicks below and the cardLineCenter
        // check use the new screen.
        openTop();
        choose(R.id.seeThroughSelectedMenu, R.id.topSeeThroughAnimationSelectMenuList, 0);
        top.findViewById(R.id.topSeeThroughLightArea).performClick();
        PreResultActivity reading = reading();
        assertTrue(top.findViewById(R.id.cardLineCenter).getAnimation() instanceof ScaleAnimation);
        String shown = String.join("\n", texts(reading.findViewById(R.id.subMenuList)));
        assertTrue(shown, shown.contains("あの人の本音") && shown.contains("花子さん（1990年05月21日生まれ）"));
    }

    @Test
    public void showResultButtonShowsTheLastReading() throws Exception {
        saveProfile("花子", "");
        openTop().findViewById(R.id.topTarotShowResultButton).performClick();
        // Before any reading has run, the show-result button only gives the "no reading result"
        // dialog.
        assertEquals("鑑定結果がありません。", dialogTitle());

        choose(R.id.topTarotSelectedMenu, R.id.topTarotAnimationSelectMenuList, 0);
        top.findViewById(R.id.topTarotAnimationArea).performClick();
        reading();
        // A new screen after the reading: the button now clears wantShowResult to "0" and starts a
        // result Intent for row 0's itemcd, UG009500.
        openTop().findViewById(R.id.topTarotShowResultButton).performClick();
        assertEquals("0", spm().getWantShowResult());
        assertTrue(next(top).getBooleanExtra("isResult", false));
        assertEquals("UG009500", new RealmManager().getSelectedData().getItemcd());
    }

    @Test
    public void eachGifMenuOpensItsOwnPreResult() throws Exception {
        // Both names are saved, so no gif menu is refused for a missing second name.
        saveProfile("花子", "太郎");
        int[] menus = {R.id.topGifMenu1, R.id.topGifMenu2, R.id.topGifMenu3, R.id.topGifMenu4};
        for (int i = 0; i < menus.length; i++) {
            // The i-th gif button must store the i-th itemcd of getGifMenuItemcd, so that list
            // needs at least four entries.
            openTop().findViewById(menus[i]).performClick();
            // The lambda reads the top field, which openTop replaced in this iteration. Any
            // started Intent ends the wait, whatever its class.
            waitFor(() -> next(top) != null);
            assertEquals(Prefix.Companion.getGifMenuItemcd().get(i), new RealmManager().getSelectedData().getItemcd());
        }
    }

    @Test
    public void listAndTellerButtonsOpenTheirScreens() {
        saveProfile("花子", "");
        openTop().findViewById(R.id.topLoveMenuButton).performClick();
        // The love button records the category "love" before MenuListActivity opens.
        assertEquals("love", spm().getShownMenuListCategory());
        assertEquals(MenuListActivity.class.getName(), next(top).getComponent().getClassName());
        // Clicked on the same screen without reopening it.
        top.findViewById(R.id.topFortuneTellerButton).performClick();
        assertEquals(FortuneTellerActivity.class.getName(), next(top).getComponent().getClassName());
    }
}
