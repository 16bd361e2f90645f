/*
 * Tests the contract screen. A contract tap shows the progress bar and records one purchase of the
 * monthly product. An unpaid answer hides the bar again and stores no contract date. A paid answer
 * stores today's noon in Japan time as the contract date, then opens the screen named by the
 * selected data's beforeViewName and finishes. contractFrom drives the paid path for each return
 * screen.
 */
package jp.co.jalralio.ruge;

import android.content.Intent;
import android.os.Looper;
import android.view.View;

import org.junit.Test;

import java.time.LocalDate;
import java.time.ZoneId;

import jp.co.jalralio.ruge.activity.AdditionalUpdateActivity;
import jp.co.jalralio.ruge.activity.InductionActivity;
import jp.co.jalralio.ruge.activity.PreResultActivity;
import jp.co.jalralio.ruge.model.RealmManager;
import playstore.PlayStore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class InductionTest extends AppTestBase {

    private InductionActivity induction;

    private void tap(int contractButton) {
        induction.findViewById(contractButton).performClick();
    }

    private int progress() {
        return induction.findViewById(R.id.progressBar).getVisibility();
    }

    /**
     * The selected data is written first. The name it holds, such as PreResultActivity or
     * AdditionalUpdateActivity, decides the class of the next intent after a paid contract.
     */
    private void contractFrom(String beforeViewName, Class<?> expected) {
        new RealmManager().setSelectedData("UG001700", beforeViewName);
        PlayStore.INSTANCE.answerPaid(true);
        induction = start(InductionActivity.class, new Intent());
        tap(R.id.contractButton1);
        shadowOf(Looper.getMainLooper()).idle();
        // The expected value is today's date in Asia/Tokyo followed by 12:00:00.000+09:00, so the
        // time part is always noon rather than the purchase moment.
        assertEquals(LocalDate.now(ZoneId.of("Asia/Tokyo")) + " 12:00:00.000+09:00", spm().getContractDate());
        assertEquals(expected.getName(), next(induction).getComponent().getClassName());
        assertTrue(induction.isFinishing());
    }

    @Test
    public void unpaidPurchaseLeavesNoContractAndTheButtonsWorkAgain() {
        induction = start(InductionActivity.class, new Intent());
        assertEquals(View.INVISIBLE, progress());
        tap(R.id.contractButton3);
        assertEquals(View.VISIBLE, progress());
        // This second tap comes while the progress bar is still showing and adds no purchase, so
        // only one is recorded.
        tap(R.id.contractButton4);
        assertEquals(1, PlayStore.INSTANCE.getPurchases().size());
        assertEquals("jp.co.jalralio.ruge.monthly", PlayStore.INSTANCE.getPurchases().get(0));
        // Idling delivers the unpaid answer. The bar hides and the buttons respond again, as the
        // second purchase from the later tap shows.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.INVISIBLE, progress());
        assertEquals("", spm().getContractDate());
        tap(R.id.contractButton7);
        assertEquals(2, PlayStore.INSTANCE.getPurchases().size());
        // An unpaid purchase keeps the screen open.
        assertFalse(induction.isFinishing());
    }

    @Test
    public void paidPurchaseStoresTheContractAndOpensThePreResult() {
        contractFrom("PreResultActivity", PreResultActivity.class);
    }

    @Test
    public void paidPurchaseReturnsToTheAdditionalUpdate() {
        contractFrom("AdditionalUpdateActivity", AdditionalUpdateActivity.class);
    }

    @Test
    public void backClosesTheScreen() {
        induction = start(InductionActivity.class, new Intent());
        induction.findViewById(R.id.topBarBackButton).performClick();
        assertTrue(induction.isFinishing());
    }
}
