/*
 * Tests the menu list screen, which lists the menus of the category saved in
 * shownMenuListCategory. That can be love, free, special or a category name such as 年運, each in
 * its own order. A tap stores the menu as selected data and opens the pre-result, or the
 * additional update when the profile already has a saved result for it. A menu read before carries
 * an extra image as the last child of its row.
 */
package jp.co.jalralio.ruge;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.json.JSONArray;
import org.junit.Before;
import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import jp.co.jalralio.ruge.activity.AdditionalUpdateActivity;
import jp.co.jalralio.ruge.activity.MenuListActivity;
import jp.co.jalralio.ruge.activity.PreResultActivity;
import jp.co.jalralio.ruge.activity.TopActivity;
import jp.co.jalralio.ruge.model.RealmManager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class MenuListTest extends AppTestBase {

    private MenuListActivity list;

    /**
     * Every test needs the catalogue, loaded from the server the same way FirstActivity does on a
     * first launch.
     */
    @Before
    public void catalogue() throws Exception {
        loadCatalogue();
    }

    /**
     * Written before start, the category decides which rows the new screen shows.
     */
    private LinearLayout open(String category) {
        spm().setShownMenuListCategory(category);
        list = start(MenuListActivity.class, new Intent());
        return list.findViewById(R.id.menuList);
    }

    /**
     * Takes the first child of each row as its name TextView. A row laid out otherwise would throw
     * ClassCastException here.
     */
    private List<String> names(LinearLayout menuList) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < menuList.getChildCount(); i++) {
            names.add(((TextView) ((ViewGroup) menuList.getChildAt(i)).getChildAt(0)).getText().toString());
        }
        return names;
    }

    @Test
    public void listsShowTheirMenusInTheirOrder() {
        assertEquals(Arrays.asList("あの人の気持ちの色", "2人の宿縁", "恋の色", "復縁の色"), names(open("love")));
        assertEquals(Arrays.asList("期間限定の無料鑑定", "今週の無料鑑定"), names(open("free")));
        assertEquals(Arrays.asList("来年のあなた"), names(open("年運")));
        assertEquals(Arrays.asList("特別な色相鑑定", "あなたの運命の色"), names(open("special")));
    }

    @Test
    public void tapOpensThePreResultAndBackReturnsToTop() throws Exception {
        saveProfile("花子", "");
        // Child 2 of the love list is 恋の色, which the selected data below shows to be UG001700.
        open("love").getChildAt(2).performClick();
        Intent[] started = new Intent[1];
        // The tap sends a request, so the test waits for the started intent. The one-element array
        // lets the lambda hand the intent out.
        waitFor(() -> (started[0] = next(list)) != null);
        assertEquals(PreResultActivity.class.getName(), started[0].getComponent().getClassName());
        assertEquals("UG001700", new RealmManager().getSelectedData().getItemcd());
        list.findViewById(R.id.backButton).performClick();
        assertEquals(TopActivity.class.getName(), next(list).getComponent().getClassName());
    }

    @Test
    public void menuReadBeforeShowsTheUpdateMarkAndOpensTheAdditionalUpdate() throws Exception {
        int profileId = saveProfile("花子", "").getId();
        // An empty JSONArray under app code RGE is enough to mark UG001700 as read for this
        // profile.
        new RealmManager().saveResult("RGE", "UG001700", profileId, new JSONArray());
        LinearLayout menuList = open("love");
        ViewGroup read = (ViewGroup) menuList.getChildAt(2);
        // The read row ends in an ImageView, while the unread first row has only two children.
        assertTrue(read.getChildAt(read.getChildCount() - 1) instanceof ImageView);
        assertEquals(2, ((ViewGroup) menuList.getChildAt(0)).getChildCount());
        read.performClick();
        Intent[] started = new Intent[1];
        waitFor(() -> (started[0] = next(list)) != null);
        assertEquals(AdditionalUpdateActivity.class.getName(), started[0].getComponent().getClassName());
    }
}
