/*
 * Calls makeSubMenu directly with hand-built catalogue, pre-result and result records, then checks
 * the block it returns. The tests cover how a trial body is cut, how an additional update shows
 * the full body and any guidance, how the price line reads, and which images appear. Texts and
 * images are read in tree order, and in these blocks get(1) picks the body text, or the guidance
 * when there is one.
 */
package jp.co.jalralio.ruge;

import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import jp.co.jalralio.ruge.model.IdManager;
import jp.co.jalralio.ruge.model.realm.ContentsInfoParams;
import jp.co.jalralio.ruge.model.realm.PreResultParams;
import jp.co.jalralio.ruge.model.realm.ResultSubMenuParams;

import static jp.co.jalralio.ruge.make.classes.MakeSubMenuKt.makeSubMenu;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MakeSubMenuTest extends AppTestBase {

    /**
     * Every block shares old price 1200 and the heading 見出し. The last argument is a callback that
     * returns null.
     */
    private View block(String itemcd, String price, int id, String body, String cardId, String guidance,
                       boolean isAdditionalUpdate, boolean isTrial, boolean isRecommend) {
        ContentsInfoParams contents = new ContentsInfoParams();
        contents.setItemcd(itemcd);
        contents.setPrice(price);
        contents.setOldPrice("1200");
        PreResultParams preResult = new PreResultParams();
        preResult.setSubMenuTitle("見出し");
        ResultSubMenuParams result = new ResultSubMenuParams();
        result.setId(id);
        result.setBody(body);
        result.setCardId(cardId);
        return makeSubMenu(RuntimeEnvironment.getApplication(), spm(), new IdManager(), contents, preResult, result,
                guidance, isAdditionalUpdate, isTrial, isRecommend, () -> null);
    }

    /**
     * A trial of UG001700 at full price, with no card and no guidance.
     */
    private View trial(int id, String body) {
        return block("UG001700", "1200", id, body, "", "", false, true, false);
    }

    /**
     * Maps each ImageView to the drawable resource it was created from, so results can be compared
     * with R.drawable ids.
     */
    private static List<Integer> images(View view) {
        List<Integer> found = new ArrayList<>();
        for (ImageView image : views(view, ImageView.class)) {
            found.add(shadowOf(image.getDrawable()).getCreatedFromResId());
        }
        return found;
    }

    @Test
    public void trialBodiesAreCut() {
        // Cutting traced: with __SEPARATE_S__, the part before it plus "..." is shown. Without it,
        // sub-menu 3 keeps three characters (012...) and sub-menu 4 shows nothing. Outside a
        // trial, <br> becomes a line break and both halves are kept.
        assertEquals("前半...", texts(trial(1, "前半__SEPARATE_S__後半")).get(1));
        assertEquals("012...", texts(trial(3, "0123456789")).get(1));
        assertEquals("", texts(trial(4, "0123456789")).get(1));
        assertTrue(images(trial(1, "本文")).contains(R.drawable.mosaic4));
        assertEquals("前半<br>後半".replace("<br>", "\n"),
                texts(block("UG001700", "1200", 1, "前半<br>__SEPARATE_S__後半", "", "", false, false, false)).get(1));
    }

    @Test
    public void additionalUpdateShowsTheWholeBodyAndTheMosaicOnlyWithGuidance() {
        // An additional update without guidance drops the separator, joins the halves and shows no
        // image button.
        View plain = block("UG001700", "1200", 1, "前半__SEPARATE_S__後半", "", "", true, true, false);
        assertEquals("前半後半", texts(plain).get(1));
        assertTrue(views(plain, ImageButton.class).isEmpty());
        // With guidance, the guidance text comes before the body and one image button appears.
        View guided = block("UG001700", "1200", 5, "本文", "", "案内", true, true, false);
        assertEquals("案内", texts(guided).get(1));
        assertEquals("本文", texts(guided).get(2));
        assertEquals(1, views(guided, ImageButton.class).size());
    }

    @Test
    public void priceShowsTheDiscountAndRecommendMenusShowNone() {
        // When price equals old price there is a single purchase line. A price of 980 against an
        // old price of 1200 shows both the normal and member price.
        assertTrue(texts(trial(1, "本文")).contains("購入価格：¥1200"));
        assertTrue(texts(block("UG001700", "980", 1, "本文", "", "", false, true, false))
                .contains("通常価格：¥1200  会員価格：¥980"));
        // A recommend block for UG009500 at price 0 has no price text at all and shows the
        // recommend see-next image.
        View recommend = block("UG009500", "0", 1, "本文", "", "", false, true, true);
        assertFalse(String.join("", texts(recommend)).contains("価格"));
        assertTrue(images(recommend).contains(R.drawable.result_recommend_see_next_button));
    }

    @Test
    public void cardImageShowsForTheReadingAndTheMosaicForTheTrial() {
        // Card 3 on the UG000100 reading shows res_card_3, its trial shows mosaic instead, and the
        // recommend menu shows no card image.
        assertTrue(images(block("UG000100", "1200", 1, "本文", "3", "", false, false, false)).contains(R.drawable.res_card_3));
        assertTrue(images(block("UG000100", "1200", 1, "本文", "3", "", false, true, false)).contains(R.drawable.mosaic));
        assertFalse(images(block("UG009500", "0", 1, "本文", "3", "", false, false, true)).contains(R.drawable.res_card_3));
        // For UG002000 with a card id, the body TextView's BELOW rule must point at a view that
        // exists inside the block.
        View unlisted = block("UG002000", "1200", 1, "本文", "3", "", false, false, false);
        TextView body = views(unlisted, TextView.class).get(1);
        assertNotNull(unlisted.findViewById(((RelativeLayout.LayoutParams) body.getLayoutParams()).getRule(RelativeLayout.BELOW)));
    }
}
