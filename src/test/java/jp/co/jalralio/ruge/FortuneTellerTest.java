/*
 * Checks that the fortune teller screen opens with both of its texts filled and that the back
 * button finishes it.
 */
package jp.co.jalralio.ruge;

import android.content.Intent;
import android.widget.TextView;

import org.junit.Test;

import jp.co.jalralio.ruge.activity.FortuneTellerActivity;

import static org.junit.Assert.assertTrue;

public class FortuneTellerTest extends AppTestBase {

    @Test
    public void showsBothTextsAndBackCloses() {
        FortuneTellerActivity teller = start(FortuneTellerActivity.class, new Intent());
        assertTrue(((TextView) teller.findViewById(R.id.fortuneTellerText1)).getText().toString().startsWith("豊かな自然に囲まれ"));
        assertTrue(((TextView) teller.findViewById(R.id.fortuneTellerText2)).getText().toString().startsWith("あなたと繋がる幸運"));
        // Back is checked through isFinishing rather than through a started intent.
        teller.findViewById(R.id.backButton).performClick();
        assertTrue(teller.isFinishing());
    }
}
