/*
 * Tests sendPreResult, called from a FortuneTellerActivity used as the CustomActivity, for each
 * way a menu can go. These are: a trial leading to the contract screen, the recommend menu asking
 * for a review, no profile leading to registration, a stopped server giving the connection error,
 * a menu read before opening as an additional update, and a contract reading the menu straight
 * away and saving its history. Every test loads the catalogue first. The local sendPreResult
 * helper then starts whichever screen the started intent names, passing it that same intent.
 */
package jp.co.jalralio.ruge;

import android.app.Activity;
import android.content.Intent;
import android.widget.ImageButton;

import org.json.JSONArray;
import org.junit.Before;
import org.junit.Test;

import jp.co.jalralio.ruge.activity.CustomActivity;
import jp.co.jalralio.ruge.activity.FortuneTellerActivity;
import jp.co.jalralio.ruge.activity.InductionActivity;
import jp.co.jalralio.ruge.activity.PreResultActivity;
import jp.co.jalralio.ruge.activity.RegisterActivity;
import jp.co.jalralio.ruge.model.RealmManager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class PreResultTest extends AppTestBase {

    private CustomActivity from;

    @Before
    public void catalogue() throws Exception {
        loadCatalogue();
        // The fortune teller screen starts from an empty intent, which makes it an easy sender.
        from = start(FortuneTellerActivity.class, new Intent());
    }

    /** Asks for the menu's pre-result and opens the screen that sendPreResult chose. */
    private Activity sendPreResult(String itemcd) throws Exception {
        from.sendPreResult(itemcd, new RealmManager().getProfile());
        Intent[] started = new Intent[1];
        waitFor(() -> (started[0] = next(from)) != null);
        // The class is resolved from the intent's name, so the same helper opens PreResultActivity
        // or AdditionalUpdateActivity.
        return start(Class.forName(started[0].getComponent().getClassName()).asSubclass(Activity.class), started[0]);
    }

    /**
     * Joins every text of the sub-menu list with line breaks, so one contains check can span
     * several sub-menus.
     */
    private String shown(Activity screen) {
        return String.join("\n", texts(screen.findViewById(R.id.subMenuList)));
    }

    /**
     * The first ImageButton in the list is the see-next button.
     */
    private ImageButton seeNext(Activity screen) {
        return views(screen.findViewById(R.id.subMenuList), ImageButton.class).get(0);
    }

    @Test
    public void trialPreResultLeadsToTheContract() throws Exception {
        saveProfile("花子", "");
        Activity preResult = sendPreResult("UG001700");
        assertTrue(preResult instanceof PreResultActivity);
        String shown = shown(preResult);
        // The trial body is cut and ends in "...", and その色が示す答え is not shown in the trial.
        assertTrue(shown, shown.contains("恋の行方") && shown.contains("「恋の鍵」。恋の色で、あなたの心に浮かぶ色を読み解きます。..."));
        assertFalse(shown, shown.contains("その色が示す答え"));
        assertTrue(shown, shown.contains("購入価格：¥1200"));
        seeNext(preResult).performClick();
        assertEquals(InductionActivity.class.getName(), next(preResult).getComponent().getClassName());
        // The see-next tap stores PreResultActivity as beforeViewName. After a paid contract, the
        // contract screen uses it to choose where to return.
        assertEquals("PreResultActivity", new RealmManager().getSelectedData().getBeforeViewName());
    }

    @Test
    public void recommendMenuAsksForTheReview() throws Exception {
        saveProfile("花子", "");
        Activity preResult = sendPreResult("UG009500");
        assertFalse(shown(preResult).contains("価格"));
        seeNext(preResult).performClick();
        // The see-next button asks for a review using the Prefix title and message. OK opens the
        // store page and marks the app as reviewed.
        assertEquals(Prefix.isReviewdMainMessage, dialogTitle());
        assertEquals(Prefix.isRecommendMessage, dialogMessage());
        clickOk();
        assertEquals("market://details?id=jp.co.jalralio.ruge", next(preResult).getDataString());
        assertTrue(spm().isReviewd());
    }

    @Test
    public void withoutProfileTheAlertLeadsToRegistration() {
        // With no profile saved, the alert shows at once, with no request to wait for.
        from.sendPreResult("UG001700", new RealmManager().getProfile());
        assertEquals(Prefix.preResultProfileNothingMainMessage, dialogTitle());
        clickOk();
        assertEquals(RegisterActivity.class.getName(), next(from).getComponent().getClassName());
    }

    @Test
    public void failedRequestShowsTheConnectionError() throws Exception {
        saveProfile("花子", "");
        // Stopping the server makes the request fail. The error dialog appears only after that
        // answer comes back, hence the wait.
        server.stop();
        from.sendPreResult("UG001700", new RealmManager().getProfile());
        waitFor(() -> dialog() != null);
        assertEquals(Prefix.connectionErrorMainMessage, dialogTitle());
    }

    @Test
    public void menuReadBeforeOpensAsAdditionalUpdate() throws Exception {
        int profileId = saveProfile("花子", "").getId();
        // A saved result for this profile makes the same menu open as an additional update,
        // showing the guidance text and the full body.
        new RealmManager().saveResult("RGE", "UG001700", profileId, new JSONArray());
        Activity update = sendPreResult("UG001700");
        String shown = shown(update);
        assertTrue(shown, shown.contains("追加更新された鑑定です。") && shown.contains("その色が示す答え"));
        seeNext(update).performClick();
        assertEquals(InductionActivity.class.getName(), next(update).getComponent().getClassName());
        // beforeViewName becomes AdditionalUpdateActivity, so a paid contract returns there.
        assertEquals("AdditionalUpdateActivity", new RealmManager().getSelectedData().getBeforeViewName());
    }

    @Test
    public void withContractTheMenuIsRead() throws Exception {
        saveProfile("花子", "");
        // With a contract date set, the pre-result screen requests the reading itself and starts a
        // PreResultActivity with isResult true.
        spm().setContractDate("2026-12-17 12:00:00.000+09:00");
        Activity preResult = sendPreResult("UG000100");
        Intent[] started = new Intent[1];
        waitFor(() -> (started[0] = next(preResult)) != null);
        assertTrue(started[0].getBooleanExtra("isResult", false));
        // The reading is recorded in the appraisal history for RGE, UG000100 and profile 1. The
        // result screen names the user and her birthday.
        assertTrue(new RealmManager().getAppraisalHistoryFound("RGE", "UG000100", 1));
        String shown = shown(start(PreResultActivity.class, started[0]));
        assertTrue(shown, shown.contains("花子さん（1990年05月21日生まれ）の「運命の色」"));
    }
}
