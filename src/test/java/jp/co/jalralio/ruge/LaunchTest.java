/*
 * Tests what the top screen does on launch, based on the accessContents count and the notice,
 * survey and review flags. A count of 0 opens FirstActivity. A count of 1 with no profile asks for
 * registration. A registered launch increments the count and then shows the contest notice, the
 * survey, the review request or the interstitial ad. Each test sets the flags that select one of
 * these cases.
 */
package jp.co.jalralio.ruge;

import android.content.Intent;
import android.widget.Button;

import org.junit.Test;

import adnetwork.InterstitialAd;
import jp.co.jalralio.ruge.activity.FirstActivity;
import jp.co.jalralio.ruge.activity.RegisterActivity;
import jp.co.jalralio.ruge.activity.TopActivity;
import jp.co.jalralio.ruge.model.SharedPreferencesManager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class LaunchTest extends AppTestBase {

    private TopActivity launch() {
        return start(TopActivity.class, new Intent());
    }

    /**
     * Loading the catalogue sets accessContents to 1 by itself, so the wanted count is written
     * after it.
     */
    private TopActivity launchRegistered(int accessContents) throws Exception {
        loadCatalogue();
        saveProfile("花子", "");
        spm().setAccessContents(accessContents);
        return launch();
    }

    @Test
    public void firstLaunchOpensFirstActivity() {
        assertEquals(FirstActivity.class.getName(), next(launch()).getComponent().getClassName());
    }

    @Test
    public void launchWithoutProfileAsksForRegistration() {
        spm().setAccessContents(1);
        TopActivity top = launch();
        assertEquals("プロフィール登録画面へ移動します。", dialogTitle());
        clickOk();
        assertEquals(RegisterActivity.class.getName(), next(top).getComponent().getClassName());
    }

    @Test
    public void launchWithProfileShowsTheMainScreen() throws Exception {
        TopActivity top = launchRegistered(2);
        assertEquals("占う項目を選択してください▼", ((Button) top.findViewById(R.id.topTarotSelectedMenu)).getText().toString());
        // Launched at 2, the top screen stores 3: one step per launch.
        assertEquals(3, spm().getAccessContents());
    }

    @Test
    public void contestNoticeShowsOnceAndOpensTheEntryForm() throws Exception {
        TopActivity top = launchRegistered(2);
        assertEquals("お知らせ", dialogTitle());
        clickOk();
        assertEquals(Intent.ACTION_VIEW, next(top).getAction());
        // The contest flag is cleared once the notice is accepted. The second launch shows no
        // notice, and only one ad request is recorded across both launches.
        assertFalse(spm().getNeedContest());
        launch();
        assertEquals(1, InterstitialAd.INSTANCE.getRequests().size());
    }

    @Test
    public void surveyAfterTenLaunchesSendsTheLaunchCount() throws Exception {
        spm().setNeedContest(false);
        // With the contest notice off and a count of 12, the survey dialog shows. OK opens its
        // link and marks the survey answered.
        TopActivity top = launchRegistered(12);
        assertEquals(top.getString(R.string.enquete_contact_to_user), dialogTitle());
        clickOk();
        assertTrue(next(top).getDataString().endsWith("S_A3"));
        assertTrue(spm().isInterViewd());
    }

    @Test
    public void reviewRequestOpensTheStore() throws Exception {
        SharedPreferencesManager spm = spm();
        spm.setNeedContest(false);
        spm.setInterViewd(true);
        spm.setNeedReview(true);
        TopActivity top = launchRegistered(12);
        assertEquals(top.getString(R.string.review_contact_to_user), dialogTitle());
        // needReview is already cleared when the dialog shows, before OK is pressed.
        assertFalse(spm.getNeedReview());
        clickOk();
        assertEquals("market://details?id=jp.co.jalralio.ruge", next(top).getDataString());
        assertTrue(spm.isReviewd());
        // A launch that shows the review request asks for no ad.
        assertTrue(InterstitialAd.INSTANCE.getRequests().isEmpty());
    }

    @Test
    public void otherwiseTheInterstitialAdIsAsked() throws Exception {
        spm().setNeedContest(false);
        launchRegistered(2);
        // At a count of 2 with no notice due, no dialog shows and exactly one ad is asked for.
        assertNull(dialog());
        assertEquals(1, InterstitialAd.INSTANCE.getRequests().size());
    }
}
