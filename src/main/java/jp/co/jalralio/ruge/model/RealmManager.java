/*
 * Wraps one Realm instance, taken when the object is built, for all of the app's stored data. The
 * save methods turn JSON arrays from the server into Realm rows: fill populates each new object,
 * the row is tagged with its item code and profile id, and each row gets its own transaction.
 * Screens pass the chosen menu to each other through the single SelectedDataParams row, and the
 * last profile and the last appraisal serve as the current ones. A Realm instance is tied to its
 * thread, so calls must come from the thread that built this object.
 */
package jp.co.jalralio.ruge.model;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.lang.reflect.Field;
import java.util.Iterator;

import io.realm.Realm;
import io.realm.RealmQuery;
import io.realm.RealmResults;
import jp.co.jalralio.ruge.activity.RealmProvider;
import jp.co.jalralio.ruge.model.realm.AppraisalHistoryParams;
import jp.co.jalralio.ruge.model.realm.ContentsInfoParams;
import jp.co.jalralio.ruge.model.realm.PreResultParams;
import jp.co.jalralio.ruge.model.realm.ProfileParams;
import jp.co.jalralio.ruge.model.realm.ResultSubMenuParams;
import jp.co.jalralio.ruge.model.realm.SelectedDataParams;

/**
 * Reads and writes the app's data in Realm: the menu catalogue, profiles, the selected menu,
 * pre-results, readings and the appraisal history.
 */
public class RealmManager {

    private final Realm realm = RealmProvider.getRealmInstance();

    // 選択中のメニュー (未選択なら空のもの)
    public SelectedDataParams getSelectedData() {
        SelectedDataParams selectedData = realm.where(SelectedDataParams.class).findFirst();
        // With nothing selected, a new unsaved empty object is returned, so callers never get
        // null.
        return selectedData != null ? selectedData : new SelectedDataParams();
    }

    public void setSelectedData(String itemcd, String beforeViewName) {
        SelectedDataParams selectedData = new SelectedDataParams();
        selectedData.setItemcd(itemcd);
        selectedData.setBeforeViewName(beforeViewName);
        realm.executeTransaction(r -> {
            // Deleting first keeps at most one selection row.
            r.where(SelectedDataParams.class).findAll().deleteAllFromRealm();
            r.copyToRealm(selectedData);
        });
    }

    public RealmResults<ProfileParams> getProfile() {
        return realm.where(ProfileParams.class).findAll();
    }

    // 最後に登録したプロフィール (未登録なら null)
    public ProfileParams getLastProfile() {
        RealmResults<ProfileParams> profiles = getProfile();
        // The last element of the results, or null when there are none.
        return profiles.isEmpty() ? null : profiles.get(profiles.size() - 1);
    }

    public void saveProfile(ProfileParams profile) {
        // Ids count up from the number already saved, so with two profiles the new one gets 3.
        profile.setId(getProfile().size() + 1);
        realm.executeTransaction(r -> r.copyToRealm(profile));
    }

    public RealmQuery<ContentsInfoParams> getContentsInfoQuery(String appCode) {
        // Shared base query; getContentsInfo narrows it to one item.
        return realm.where(ContentsInfoParams.class).equalTo("appCode", appCode);
    }

    public ContentsInfoParams getContentsInfo(String appCode, String itemcd) {
        // Gives null when the item is not in the catalogue.
        return getContentsInfoQuery(appCode).equalTo("itemcd", itemcd).findFirst();
    }

    // メニュー一覧を取得したもので置き換える
    public void saveContentsInfo(JSONArray contentsInfo) throws JSONException {
        // Clears the whole catalogue, for every app code, before the new list is written.
        realm.executeTransaction(r -> r.where(ContentsInfoParams.class).findAll().deleteAllFromRealm());
        for (int i = 0; i < contentsInfo.length(); i++) {
            ContentsInfoParams contents = new ContentsInfoParams();
            fill(contents, contentsInfo.getJSONObject(i));
            // One transaction per item, so if a later element fails to parse, the items already
            // written stay.
            realm.executeTransaction(r -> r.copyToRealm(contents));
        }
    }

    public RealmResults<PreResultParams> getPreResult(String itemcd) {
        return realm.where(PreResultParams.class).equalTo("itemcd", itemcd).findAll();
    }

    public void savePreResult(String itemcd, JSONArray subMenus) throws JSONException {
        getPreResult(itemcd).deleteAllFromRealm();
        for (int i = 0; i < subMenus.length(); i++) {
            PreResultParams preResult = new PreResultParams();
            fill(preResult, subMenus.getJSONObject(i));
            // Set after fill, so the item code given here wins over any in the JSON.
            preResult.setItemcd(itemcd);
            realm.executeTransaction(r -> r.copyToRealm(preResult));
        }
    }

    public RealmResults<ResultSubMenuParams> getResult(String itemcd, int profileId) {
        return realm.where(ResultSubMenuParams.class).equalTo("itemcd", itemcd).equalTo("profileId", profileId).findAll();
    }

    // 鑑定結果を保存し、鑑定履歴に加える
    public void saveResult(String appCode, String itemcd, int profileId, JSONArray subMenus) throws JSONException {
        // Replaces only this profile's reading of this item.
        getResult(itemcd, profileId).deleteAllFromRealm();
        for (int i = 0; i < subMenus.length(); i++) {
            ResultSubMenuParams result = new ResultSubMenuParams();
            fill(result, subMenus.getJSONObject(i));
            result.setItemcd(itemcd);
            // Set after fill, so these values win over any item code or profile id in the JSON.
            result.setProfileId(profileId);
            realm.executeTransaction(r -> r.copyToRealm(result));
        }
        AppraisalHistoryParams history = new AppraisalHistoryParams();
        history.setAppCode(appCode);
        history.setItemcd(itemcd);
        history.setProfileId(profileId);
        // A history row is added on every save, so repeated readings of one menu leave several
        // rows; the lookups below need only one row or the last one.
        realm.executeTransaction(r -> r.copyToRealm(history));
    }

    public boolean getAppraisalHistoryFound(String appCode, String itemcd, int profileId) {
        // True when any reading of this item by this profile is saved; sendPreResult uses it to
        // choose the additional-update screen.
        return realm.where(AppraisalHistoryParams.class).equalTo("appCode", appCode)
                .equalTo("itemcd", itemcd).equalTo("profileId", profileId).findFirst() != null;
    }

    // そのプロフィールの最後の鑑定 (鑑定がなければ null)
    public AppraisalHistoryParams getLastAppraisalHistory(int profileId) {
        RealmResults<AppraisalHistoryParams> histories = realm.where(AppraisalHistoryParams.class).equalTo("profileId", profileId).findAll();
        // The last matching row, which sendResult shows again when called with an empty itemcd.
        return histories.isEmpty() ? null : histories.get(histories.size() - 1);
    }

    // JSON の各値を同じ名前のフィールドに入れる
    private static void fill(Object params, JSONObject json) throws JSONException {
        // Each key is matched by exact name to a field declared on the object's own class; keys
        // with no such field are ignored.
        for (Iterator<String> keys = json.keys(); keys.hasNext(); ) {
            String key = keys.next();
            try {
                Field field = params.getClass().getDeclaredField(key);
                // Required because the fields may be private.
                field.setAccessible(true);
                // int fields receive the value as an int, and every other field receives it as a
                // String.
                field.set(params, field.getType() == int.class ? json.getInt(key) : json.getString(key));
            } catch (NoSuchFieldException e) {
                // アプリで使わない値
            } catch (IllegalAccessException e) {
                // Rethrown unchecked, so callers declare only JSONException.
                throw new IllegalStateException(e);
            }
        }
    }
}
