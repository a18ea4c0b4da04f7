package com.raltalix.qsapp.api.task;

import android.Manifest;
import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.ContactsContract;
import android.support.v4.app.ActivityCompat;
import android.text.TextUtils;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.raltalix.qsapp.LibApp;
import com.raltalix.qsapp.db.DbManager2;
import com.raltalix.qsapp.model.Data;
import com.raltalix.qsapp.model.friends.Person;
import com.raltalix.qsapp.model.friends.TelFriend;
import com.raltalix.qsapp.network.HuluCallback;
import com.raltalix.qsapp.network.ServiceManager;
import com.raltalix.qsapp.utils.L;
import com.raltalix.qsapp.utils.ServerUtils;

import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import permissions.dispatcher.PermissionUtils;
import retrofit2.Call;
import retrofit2.Response;

/**
 * The phone contacts: reading them (permission request 800), keeping them in the "person" table,
 * uploading them to the backend (friend/upaddressbookv1, which answers with the contacts that are
 * users), choosing whom to recommend, and the invite quota (system/getInviteAttrv1).
 * <p>
 * getPersons / getContactPerson answer through the handler: what 1 with the phone's contacts,
 * what 2 with the stored ones, both as a serializable list under "data" and the flag "fromdb";
 * what 3 when the contacts permission is missing.
 */
public class InitTelTask {
    private static final String TAG = "InitTelTask";
    public static final int REQUEST_CONTACTS = 800;
    public static final int MSG_FROM_PHONE = 1;
    public static final int MSG_FROM_DB = 2;
    public static final int MSG_NEED_PERMISSION = 3;

    /** The upload's answer: the contacts that are users, or why it failed. */
    public interface TelCallBack {
        void success(List<TelFriend> telFriends);

        void error(String error);
    }

    public static boolean hasPermission(Context context) {
        return PermissionUtils.hasSelfPermissions(context, Manifest.permission.READ_CONTACTS);
    }

    /** Asks for the contacts permission; the result comes to the activity's @PermissionSuccess(800). */
    public static void requestPermission(Activity activity) {
        ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.READ_CONTACTS}, REQUEST_CONTACTS);
    }

    /**
     * The phone book's numbers with their names, one person per number (digits only, a leading
     * +86 dropped). Empty without the permission.
     */
    public static List<Person> readPhoneContacts(Context context) {
        List<Person> persons = new ArrayList<>();
        if (!hasPermission(context)) {
            return persons;
        }
        ContentResolver resolver = context.getContentResolver();
        Map<String, Person> byNumber = new LinkedHashMap<>();
        Cursor cursor = null;
        try {
            cursor = resolver.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                    new String[]{ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME,
                            ContactsContract.CommonDataKinds.Phone.NUMBER}, null, null, null);
            while (cursor != null && cursor.moveToNext()) {
                String number = normalize(cursor.getString(1));
                if (TextUtils.isEmpty(number) || byNumber.containsKey(number)) {
                    continue;
                }
                Person person = new Person();
                person.setNumber(number);
                String name = cursor.getString(0);
                person.setName(TextUtils.isEmpty(name) ? number : name);
                byNumber.put(number, person);
            }
        } catch (RuntimeException e) {
            L.e(TAG, "readPhoneContacts", e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        persons.addAll(byNumber.values());
        return persons;
    }

    static String normalize(String number) {
        if (number == null) {
            return null;
        }
        String digits = number.replaceAll("[^0-9+]", "");
        if (digits.startsWith("+86")) {
            digits = digits.substring(3);
        } else if (digits.startsWith("0086")) {
            digits = digits.substring(4);
        }
        return digits.replace("+", "");
    }

    /** True when the phone book's numbers differ in count from the stored ones. */
    public static boolean needUpdateContact(Context context) {
        List<Person> stored = DbManager2.getInstance().getAllRosters();
        int storedCount = stored == null ? 0 : stored.size();
        return storedCount != readPhoneContacts(context).size();
    }

    /**
     * Reads the phone book (needUpdate, or nothing stored yet) and stores it, answering what 1; or
     * answers what 2 with the stored contacts. Without the permission: what 3.
     */
    public static void getPersons(final Handler handler, final boolean needUpdate) {
        LibApp.poolExecute(new Runnable() {
            @Override
            public void run() {
                Context context = LibApp.getAppContext();
                if (!needUpdate) {
                    List<Person> stored = DbManager2.getInstance().getAllRosters();
                    if (stored != null && !stored.isEmpty()) {
                        send(handler, MSG_FROM_DB, stored, true);
                        return;
                    }
                }
                if (!hasPermission(context)) {
                    handler.sendEmptyMessage(MSG_NEED_PERMISSION);
                    return;
                }
                List<Person> persons = readPhoneContacts(context);
                DbManager2.getInstance().saveRosters(persons);
                send(handler, MSG_FROM_PHONE, persons, false);
            }
        });
    }

    /** Reads the phone book (the permission is granted) and answers what 1. */
    public static void getContactPerson(final Handler handler) {
        LibApp.poolExecute(new Runnable() {
            @Override
            public void run() {
                List<Person> persons = readPhoneContacts(LibApp.getAppContext());
                DbManager2.getInstance().saveRosters(persons);
                send(handler, MSG_FROM_PHONE, persons, false);
            }
        });
    }

    private static void send(Handler handler, int what, List<Person> persons, boolean fromDb) {
        Message message = handler.obtainMessage(what);
        Bundle data = new Bundle();
        data.putSerializable("data", (Serializable) new ArrayList<>(persons));
        data.putBoolean("fromdb", fromDb);
        message.setData(data);
        handler.sendMessage(message);
    }

    /** The upload's parameter: [{"phone": number, "remark": name}, ...]. */
    static String phoneRemark(List<Person> persons) {
        JsonArray array = new JsonArray();
        for (Person person : persons) {
            if (TextUtils.isEmpty(person.getNumber())) {
                continue;
            }
            JsonObject item = new JsonObject();
            item.addProperty("phone", person.getNumber());
            item.addProperty("remark", person.getName() == null ? "" : person.getName());
            array.add(item);
        }
        return array.toString();
    }

    /** The users among the answer's items; the stored list of them is replaced. */
    private static List<TelFriend> onUploaded(Data<Data<Object, List<TelFriend>>, Object> body) {
        List<TelFriend> telFriends = body.data == null || body.data.items == null
                ? new ArrayList<TelFriend>() : body.data.items;
        DbManager2.getInstance().clearTelFriend();
        DbManager2.getInstance().insertTelFriend(telFriends);
        return telFriends;
    }

    /** Uploads the contacts; the callback runs on the main thread. */
    public static void upload(List<Person> persons, final TelCallBack callback) {
        ServiceManager.userService.upaddressbook(phoneRemark(persons))
                .enqueue(new HuluCallback<Data<Data<Object, List<TelFriend>>, Object>>() {
                    @Override
                    protected void onOk(Call<Data<Data<Object, List<TelFriend>>, Object>> call,
                                        Response<Data<Data<Object, List<TelFriend>>, Object>> response) {
                        callback.success(onUploaded(response.body()));
                    }

                    @Override
                    protected void onNotOk(Call<Data<Data<Object, List<TelFriend>>, Object>> call,
                                           Response<Data<Data<Object, List<TelFriend>>, Object>> response) {
                        callback.error(response.body().errmsg);
                    }

                    @Override
                    public void onSafeFailure(Call<Data<Data<Object, List<TelFriend>>, Object>> call, Throwable t) {
                        callback.error(String.valueOf(t.getMessage()));
                    }
                });
    }

    /**
     * Uploads the contacts on the calling thread (a worker thread) and calls back there. A null or
     * empty list uploads the phone book.
     */
    public static void upload2(List<Person> persons, TelCallBack callback) {
        if (persons == null || persons.isEmpty()) {
            persons = readPhoneContacts(LibApp.getAppContext());
        }
        if (persons.isEmpty()) {
            callback.error("no contacts");
            return;
        }
        try {
            Response<Data<Data<Object, List<TelFriend>>, Object>> response =
                    ServiceManager.userService.upaddressbook(phoneRemark(persons)).execute();
            Data<Data<Object, List<TelFriend>>, Object> body = response.body();
            if (body == null) {
                callback.error("HTTP " + response.code());
            } else if (body.isOk()) {
                callback.success(onUploaded(body));
            } else {
                callback.error(body.errmsg);
            }
        } catch (IOException | RuntimeException e) {
            callback.error(String.valueOf(e.getMessage()));
        }
    }

    /**
     * The contacts to recommend: those not recommended before, the users among them (by the
     * upload's answer) first, each group in the phone book's order. Users are marked registered.
     */
    public static List<Person> sortRosterList(List<Person> contacts, List<TelFriend> telFriends) {
        List<Person> registered = new ArrayList<>();
        List<Person> others = new ArrayList<>();
        if (contacts == null || contacts.isEmpty()) {
            contacts = readPhoneContacts(LibApp.getAppContext());
        }
        Map<String, TelFriend> users = new HashMap<>();
        if (telFriends != null) {
            for (TelFriend friend : telFriends) {
                if (!TextUtils.isEmpty(friend.getPhone())) {
                    users.put(normalize(friend.getPhone()), friend);
                }
            }
        }
        List<Person> recommended = DbManager2.getInstance().getAllRosters();
        Map<String, Boolean> done = new HashMap<>();
        if (recommended != null) {
            List<Person> open = DbManager2.getInstance().getRostersNeedRecommend();
            for (Person person : recommended) {
                done.put(person.getNumber(), true);
            }
            for (Person person : open) {
                done.remove(person.getNumber());
            }
        }
        for (Person person : contacts) {
            if (done.containsKey(person.getNumber())) {
                continue;
            }
            TelFriend user = users.get(person.getNumber());
            if (user != null) {
                person.setRegistered(1);
                if (TextUtils.isEmpty(person.getAvatar())) {
                    person.setAvatar(user.getHeadurl());
                }
                registered.add(person);
            } else {
                others.add(person);
            }
        }
        List<Person> result = new ArrayList<>(registered);
        result.addAll(others);
        return result;
    }

    /** Stores the contacts (with their registered flag) in the "person" table. */
    public static void saveContacts(List<Person> contacts) {
        DbManager2.getInstance().saveOrUpdateRecommended(contacts);
    }

    /** The invite quota; onOk gets the reply, its data a Data with invite_max and alreadysum. */
    public static void getInfo(final ServerUtils.ServerCallback callback) {
        ServiceManager.userService.getInviteAttrv().enqueue(new HuluCallback<Data<Data, Object>>() {
            @Override
            protected void onOk(Call<Data<Data, Object>> call, Response<Data<Data, Object>> response) {
                callback.onOk(response.body());
            }

            @Override
            protected void onNotOk(Call<Data<Data, Object>> call, Response<Data<Data, Object>> response) {
                callback.onNotOk(response.body().errno, response.body().errmsg);
            }

            @Override
            public void onSafeFailure(Call<Data<Data, Object>> call, Throwable t) {
                callback.onError(String.valueOf(t.getMessage()));
            }
        });
    }
}
