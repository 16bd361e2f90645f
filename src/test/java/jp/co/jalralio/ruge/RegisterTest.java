/*
 * Tests the profile flow. It covers the first launch going through FirstActivity to load the
 * catalogue and reach registration, and a retry after a failed catalogue load. It also covers the
 * name validation messages, saving a profile and moving on to the top screen, the date and time
 * pickers, the keyboard closing when a spinner opens, and filling the form from the last saved
 * profile and then clearing it. The tests drive RegisterActivity through its views and read the
 * saved profile back from RealmManager.
 */
package jp.co.jalralio.ruge;

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;

import jp.co.jalralio.ruge.activity.FirstActivity;
import jp.co.jalralio.ruge.activity.RegisterActivity;
import jp.co.jalralio.ruge.activity.TopActivity;
import jp.co.jalralio.ruge.model.RealmManager;
import jp.co.jalralio.ruge.model.realm.ProfileParams;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class RegisterTest extends AppTestBase {

    private RegisterActivity register;

    /**
     * Stores the screen in the field used by type, text and submit, so it must be called before
     * them.
     */
    private RegisterActivity openRegister() {
        register = start(RegisterActivity.class, new Intent());
        return register;
    }

    private void type(int id, String text) {
        ((EditText) register.findViewById(id)).setText(text);
    }

    /**
     * Works for any TextView, including the birthday and birth time fields, which show formatted
     * text.
     */
    private String text(int id) {
        return ((TextView) register.findViewById(id)).getText().toString();
    }

    private void submit() {
        register.findViewById(R.id.submitButton).performClick();
    }

    @Test
    public void firstLaunchLoadsTheCatalogueAndOpensRegistration() throws Exception {
        // A fresh install has accessContents 0, so the top screen starts FirstActivity, and that
        // intent is used to start it.
        TopActivity top = start(TopActivity.class, new Intent());
        FirstActivity first = start(FirstActivity.class, next(top));
        Intent[] started = new Intent[1];
        // FirstActivity waits for the catalogue, then starts RegisterActivity and sets
        // accessContents to 1.
        waitFor(() -> (started[0] = next(first)) != null);
        assertEquals(RegisterActivity.class.getName(), started[0].getComponent().getClassName());
        assertEquals(1, spm().getAccessContents());
        // Finding UG009600 by name shows that the catalogue reached the store.
        assertEquals("二人の相性の色", new RealmManager().getContentsInfo("RGE", "UG009600").getName());

        RegisterActivity register = start(RegisterActivity.class, started[0]);
        // Reached from the first launch, registration hides both the back button and the top bar
        // background.
        assertEquals(View.GONE, register.findViewById(R.id.backButton).getVisibility());
        assertEquals(View.GONE, register.findViewById(R.id.topBarBackground).getVisibility());
    }

    @Test
    public void failedCatalogueLoadShowsTheConnectionErrorAndRetries() throws Exception {
        // With the server down, the load fails and the connection error shows. The server is
        // restarted and its new host published before OK, and OK retries the load until
        // accessContents reaches 1.
        server.stop();
        start(FirstActivity.class, new Intent());
        waitFor(() -> dialog() != null);
        assertEquals(Prefix.connectionErrorMainMessage, dialogTitle());
        System.setProperty("ruge.apiHost", server.start());
        clickOk();
        waitFor(() -> spm().getAccessContents() == 1);
    }

    @Test
    public void validationRules() {
        openRegister();
        // Rules traced: a leading full-width space gets the empty-name message, 10 characters
        // exceeds the 8-character limit, and a digit is rejected. 花子 passes with an empty partner
        // name. The partner's name gets the same checks with its own wording, and 9 characters is
        // already too long.
        assertEquals("あなたの「名前」を入力してください。", register.validateProfile());
        type(R.id.fullName, "　花子");
        assertEquals("あなたの「名前」を入力してください。", register.validateProfile());
        type(R.id.fullName, "ながいながいなまえだ");
        assertEquals("あなたの「名前」は８文字以内で入力してください。", register.validateProfile());
        type(R.id.fullName, "花子2");
        assertEquals("あなたの「名前」に使用できない文字が入力されています。", register.validateProfile());
        type(R.id.fullName, "花子");
        assertEquals("success", register.validateProfile());
        type(R.id.targetFullName, "太郎1");
        assertEquals("あの人の「名前」に使用できない文字が入力されています。", register.validateProfile());
        type(R.id.targetFullName, "たろうたろうたろう");
        assertEquals("あの人の「名前」は８文字以内で入力してください。", register.validateProfile());
    }

    @Test
    public void invalidSubmitShowsTheMessage() {
        openRegister();
        // An invalid submit shows the validation message as the dialog title and saves nothing.
        submit();
        assertEquals("あなたの「名前」を入力してください。", dialogTitle());
        assertTrue(new RealmManager().getProfile().isEmpty());
    }

    @Test
    public void submitSavesTheProfileAndOpensTheTopScreen() {
        // A count of 1, as after a first launch, so the top screen opened next shows the contest
        // notice.
        spm().setAccessContents(1);
        openRegister();
        type(R.id.fullName, "花子");
        type(R.id.targetFullName, "太郎");
        register.findViewById(R.id.genderF).performClick();
        register.findViewById(R.id.targetGenderM).performClick();
        submit();

        // Untouched pickers save their defaults, 19700101 and 1200.
        ProfileParams saved = new RealmManager().getLastProfile();
        assertEquals("花子", saved.getFullName());
        assertEquals("19700101", saved.getBirthday());
        assertEquals("1200", saved.getBirthtime());
        assertEquals("女性", saved.getGender());
        assertEquals("太郎", saved.getTargetFullName());
        assertEquals("男性", saved.getTargetGender());
        Intent top = next(register);
        assertEquals(TopActivity.class.getName(), top.getComponent().getClassName());
        start(TopActivity.class, top);
        assertEquals("お知らせ", dialogTitle());
    }

    @Test
    public void pickersSetTheDateAndAnUnknownTime() {
        openRegister();
        register.findViewById(R.id.birthday).performClick();
        DatePickerDialog date = (DatePickerDialog) dialog();
        // updateDate takes a zero-based month, so 2 is March: the field shows 1985年03月15日 and the
        // profile saves 19850315.
        date.updateDate(1985, 2, 15);
        press(date, DialogInterface.BUTTON_POSITIVE);
        assertEquals("1985年03月15日", text(R.id.birthday));

        register.findViewById(R.id.targetBirthtime).performClick();
        TimePickerDialog time = (TimePickerDialog) dialog();
        // Hour and minute are zero-padded: 9:05 shows as 09時05分 and is saved as 0905.
        time.updateTime(9, 5);
        press(time, DialogInterface.BUTTON_POSITIVE);
        assertEquals("09時05分", text(R.id.targetBirthtime));

        register.findViewById(R.id.birthtime).performClick();
        // The birth time picker's neutral button sets the time to unknown, shown as 不明 and saved
        // as birthtimeUnknown true.
        press(dialog(), DialogInterface.BUTTON_NEUTRAL);
        assertEquals("不明", text(R.id.birthtime));

        type(R.id.fullName, "花子");
        submit();
        ProfileParams saved = new RealmManager().getLastProfile();
        assertEquals("19850315", saved.getBirthday());
        assertTrue(saved.getBirthtimeUnknown());
        assertEquals("0905", saved.getTargetBirthtime());
    }

    @Test
    public void openingASpinnerClosesTheKeyboard() {
        openRegister();
        EditText name = register.findViewById(R.id.fullName);
        name.requestFocus();
        // Focus and the soft keyboard are set by hand so the test can see the spinner click hide
        // the keyboard.
        shadowOf(register).setCurrentFocus(name);
        InputMethodManager keyboard = (InputMethodManager) register.getSystemService(Context.INPUT_METHOD_SERVICE);
        keyboard.showSoftInput(name, 0);
        register.findViewById(R.id.blood).performClick();
        assertFalse(shadowOf(keyboard).isSoftInputVisible());
    }

    @Test
    public void formIsFilledFromTheLastProfileAndClears() {
        // birthtimeUnknown and gender are changed on the returned object after saving, and the
        // form shows those changed values: 不明 and the male button.
        ProfileParams profile = saveProfile("花子", "太郎");
        profile.setBirthtimeUnknown(true);
        profile.setGender("男性");
        openRegister();
        assertEquals("花子", text(R.id.fullName));
        assertEquals("1990年05月21日", text(R.id.birthday));
        assertEquals("不明", text(R.id.birthtime));
        assertEquals(R.id.genderM, ((android.widget.RadioGroup) register.findViewById(R.id.genderButton)).getCheckedRadioButtonId());
        assertEquals("太郎", text(R.id.targetFullName));
        assertEquals("1988年01月02日", text(R.id.targetBirthday));
        // With a profile stored, the back button is visible, unlike on the first-launch path.
        assertEquals(View.VISIBLE, register.findViewById(R.id.backButton).getVisibility());

        // Clear empties the names and resets dates to 1970年01月01日 and times to 12時00分, the same
        // defaults an untouched form saves.
        register.findViewById(R.id.clearButton).performClick();
        assertEquals("", text(R.id.fullName));
        assertEquals("1970年01月01日", text(R.id.birthday));
        assertEquals("12時00分", text(R.id.birthtime));
        assertEquals("1970年01月01日", text(R.id.targetBirthday));
    }
}
