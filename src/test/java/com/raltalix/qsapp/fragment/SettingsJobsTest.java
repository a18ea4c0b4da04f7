/*
 * Drives the settings screens under Robolectric against an API server that is started before each
 * test and stopped after it. StandIns signs a phone number up or in before a screen opens. Each
 * test acts on real views through clicks, typed text or an answered activity result. It then polls
 * with await until the reply shows in the current Account user, a view or a toast. Several tests
 * prove persistence by signing the same phone in again and reading the returned user. The last
 * test decodes the profile QR code, logo included, back to the uid.
 */
package com.raltalix.qsapp.fragment;

import static com.raltalix.qsapp.chat.ImStandIns.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.Switch;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.raltalix.qsapp.HuluConfig;
import com.raltalix.qsapp.R;
import com.raltalix.qsapp.StandIns;
import com.raltalix.qsapp.account.Account;
import com.raltalix.qsapp.activity.InviteLoginActivity;
import com.raltalix.qsapp.activity.SettingsActivity;
import com.raltalix.qsapp.chat.ImStandIns;
import com.raltalix.qsapp.model.User;
import com.raltalix.qsapp.ucenter.PreviewHeadActivity;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import standin.api.ApiServer;

/** The settings jobs: privacy switches, a rename, binding an invite code, a new avatar, and the QR code of my profile. */
@RunWith(RobolectricTestRunner.class)
public class SettingsJobsTest {

    private ApiServer api;

    @Before
    public void start() throws Exception {
        api = StandIns.startApi(new ApiServer());
    }

    @After
    public void stop() {
        api.stop();
    }

    @Test
    public void privacySwitchesAreKeptForTheNextInstall() throws Exception {
        StandIns.signUp(api, "13800000001");
        SettingsActivity settings = Robolectric.setupActivity(SettingsActivity.class);
        // In order, these switches are checked against matchphone, dealreqway and is_recommend on
        // the user in the await below.
        final int[] ids = {R.id.switchForSearchByPhone, R.id.switchForVerifyWhenAdd, R.id.switchFor};
        // The starting states are recorded because no default is assumed: each click must flip its
        // switch from whatever it showed.
        final boolean[] was = new boolean[ids.length];
        for (int i = 0; i < ids.length; i++) {
            Switch s = settings.findViewById(ids[i]);
            was[i] = s.isChecked();
            s.performClick();
        }
        await("the switches' replies", () -> {
            User u = Account.getUser();
            // A flag counts as flipped when its being 1 differs from the old checked state, e.g.
            // was[0] false and matchphone now 1.
            return (u.matchphone == 1) != was[0] && (u.dealreqway == 1) != was[1] && (u.is_recommend == 1) != was[2];
        });

        StandIns.signUp(api, "13800000001"); // a new install logs the same phone in again
        settings = Robolectric.setupActivity(SettingsActivity.class);
        for (int i = 0; i < ids.length; i++) {
            // The page built after the second sign-in must show each switch inverted from its
            // first state, so the change came back from the server.
            assertEquals("switch " + i, !was[i], ((Switch) settings.findViewById(ids[i])).isChecked());
        }
    }

    @Test
    public void aNewNameShowsOnTheSettingsPageOnReturn() throws Exception {
        StandIns.signUp(api, "13800000001");
        SettingsActivity settings = Robolectric.setupActivity(SettingsActivity.class);
        settings.findViewById(R.id.set_name).performClick();
        // The name page is searched for in this same activity, so typing waits until its edit view
        // exists.
        await("the name page", () -> settings.findViewById(R.id.edit_view) != null);
        ((EditText) settings.findViewById(R.id.edit_view)).setText("小红");
        settings.findViewById(R.id.toolbar_right_view).performClick();
        // The right toolbar view submits, and the test passes only once the settings page's name
        // view shows the new name.
        await("the settings page again", () -> "小红".equals(((TextView) settings.findViewById(R.id.name_view)).getText().toString()));
    }

    @Test
    public void anotherAccountsInviteCodeIsBoundAndAnUnknownOneRefused() throws Exception {
        // The friend signs up first so its myincode exists; the second signUp leaves 13800000001
        // as the current account.
        User friend = StandIns.signUp(api, "13800000002");
        StandIns.signUp(api, "13800000001");
        InviteLoginActivity invite = Robolectric.buildActivity(InviteLoginActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), InviteLoginActivity.class).putExtra("isgame", true)).setup().get();
        ((EditText) invite.findViewById(R.id.et_invite_code)).setText("000000"); // no code has a 0
        invite.findViewById(R.id.tv_login_invite).performClick();
        await("the refusal", () -> "邀请码无效".equals(ShadowToast.getTextOfLatestToast()));
        // A refused code must leave the page open for another try.
        assertFalse(invite.isFinishing());

        ((EditText) invite.findViewById(R.id.et_invite_code)).setText(friend.myincode);
        invite.findViewById(R.id.tv_login_invite).performClick();
        // Success is signalled by the page finishing. The code must then be the user's fincode
        // locally and also on a fresh sign-in, so the server stored it.
        await("the code bound", invite::isFinishing);
        assertEquals(friend.myincode, Account.getUser().fincode);
        assertEquals(friend.myincode, StandIns.signUp(api, "13800000001").fincode);
    }

    /**
     * Native graphics lets Bitmap.compress write a real JPEG for the picked file.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void aPickedAvatarIsUploadedAndBecomesMyHeadurl() throws Exception {
        ImStandIns s = ImStandIns.start();
        try {
            User me = StandIns.signUp(s.api, "13800000001");
            // An 8×8 JPEG on disk serves as the image picked from the gallery.
            File picked = File.createTempFile("avatar", ".jpg");
            try (FileOutputStream out = new FileOutputStream(picked)) {
                Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
            }
            Intent open = new Intent(RuntimeEnvironment.getApplication(), PreviewHeadActivity.class).putExtra("uid", me.uid);
            PreviewHeadActivity preview = Robolectric.buildActivity(PreviewHeadActivity.class, open).setup().get();
            preview.getAvatarFromGallery();
            // The intent that getAvatarFromGallery started is answered with RESULT_OK and the
            // file's URI, the way a gallery reply arrives.
            shadowOf(preview).receiveResult(shadowOf(preview).getNextStartedActivity(), Activity.RESULT_OK,
                    new Intent().setData(Uri.fromFile(picked)));
            // headurl stays empty until the upload's reply updates the account, so a non-empty
            // value means the upload finished.
            await("the upload", () -> !TextUtils.isEmpty(Account.getUser().headurl));
            assertEquals(Account.getUser().headurl, StandIns.signUp(s.api, "13800000001").headurl);
            // A new avatar must also set the flag that avatars need refreshing.
            assertTrue(HuluConfig.getNeedRefreshAvatar());
        } finally {
            s.stop();
        }
    }

    @Test
    public void myQrCodeReadsBackAsMyUid() throws Exception {
        User me = StandIns.signUp(api, "13800000001");
        Bitmap logo = BitmapFactory.decodeResource(RuntimeEnvironment.getApplication().getResources(), R.drawable.mine_logo);
        // The code holds mypage, not the uid, so getNumbers must pull the uid back out of the
        // decoded text.
        Bitmap code = MyQrCodeFrag.createQRCodeWithLogo(me.mypage, logo);
        int[] pixels = new int[code.getWidth() * code.getHeight()];
        code.getPixels(pixels, 0, code.getWidth(), 0, 0, code.getWidth(), code.getHeight());
        // The ARGB pixels go through ZXing's hybrid binarizer, so the logo drawn in the middle
        // must still leave the code readable.
        Result read = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(code.getWidth(), code.getHeight(), pixels))));
        assertEquals(BarcodeFormat.QR_CODE, read.getBarcodeFormat());
        assertEquals(me.uid, new ScanQrCodeFrag().getNumbers(read.getText()));
    }
}
