/*
 * onCreate shows the more button only when the uid extra equals the signed-in user's uid. A picked
 * gallery image goes through copyToCache and is shown at once. uploadAvatar then fetches an upload
 * token, uploadToQiniu sends the file under its MD5 key, and the reply's url and modifytime go to
 * Account.updateAvatar. The loading dialog opened in uploadAvatar is closed on every one of these
 * paths, and the temporary copy is deleted only after a successful save.
 */
package com.raltalix.qsapp.ucenter;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.raltalix.qsapp.BaseActivity;
import com.raltalix.qsapp.HuLuApplication;
import com.raltalix.qsapp.R;
import com.raltalix.qsapp.account.Account;
import com.raltalix.qsapp.fragment.DialogForAvatarFrag;
import com.raltalix.qsapp.model.Data;
import com.raltalix.qsapp.network.AbstractSafeCallback;
import com.raltalix.qsapp.network.ServiceManager;
import com.raltalix.qsapp.utils.DialogUtil;
import com.raltalix.qsapp.utils.FileMD5;
import com.raltalix.qsapp.utils.FileUtils;
import com.raltalix.qsapp.utils.ImageLoader;
import com.raltalix.qsapp.utils.L;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UploadOptions;

import org.json.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

import retrofit2.Call;
import retrofit2.Response;

/**
 * Full-size avatar (extras "headurl", "uid"; opened with request 9001). On the signed-in user's own
 * avatar the more button offers a new one from the gallery (DialogForAvatarFrag), which is uploaded
 * with the avatar upload token and saved to the account; the result is then RESULT_OK.
 */
public class PreviewHeadActivity extends BaseActivity implements View.OnClickListener {
    private static final String TAG = "PreviewHeadActivity";
    /**
     * Request code of the gallery pick, checked in onActivityResult.
     */
    private static final int REQUEST_GALLERY = 1067;

    private ImageView ivHead;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_preview_head);
        ivHead = (ImageView) findViewById(R.id.iv_head);
        View more = findViewById(R.id.iv_more);
        findViewById(R.id.iv_back).setOnClickListener(this);
        ivHead.setOnClickListener(this);
        more.setOnClickListener(this);

        String uid = getIntent().getStringExtra("uid");
        // TextUtils.equals tolerates a null uid extra; with no signed-in user the avatar is never
        // treated as mine.
        boolean mine = Account.getUser() != null && TextUtils.equals(uid, Account.getUser().uid);
        more.setVisibility(mine ? View.VISIBLE : View.GONE);
        ImageLoader.loadImage(this, getIntent().getStringExtra("headurl"), ivHead, R.drawable.ucenter_avatar_default,
                R.drawable.ucenter_avatar_default, false);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
            case R.id.iv_head:
                finish();
                break;
            case R.id.iv_more:
                DialogForAvatarFrag.newInstance().show(this, getSupportFragmentManager(), "avatar");
                break;
        }
    }

    /** Picks a new avatar from the gallery; the picked image is uploaded in onActivityResult. */
    public void getAvatarFromGallery() {
        Intent intent;
        if (Build.VERSION.SDK_INT < 19) {
            intent = new Intent(Intent.ACTION_GET_CONTENT);
        } else {
            intent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
            intent.addCategory(Intent.CATEGORY_OPENABLE);
        }
        intent.setType("image/*");
        startActivityForResult(intent, REQUEST_GALLERY);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick or a reply without a URI does nothing.
        if (requestCode == REQUEST_GALLERY && resultCode == RESULT_OK && data != null && data.getData() != null) {
            File file = copyToCache(data.getData());
            if (file == null) {
                showToast(R.string.upload_failed);
                return;
            }
            // The local copy is shown before the upload starts, so the new avatar appears while it
            // is being sent.
            ivHead.setImageURI(Uri.fromFile(file));
            uploadAvatar(file);
        }
    }

    /** The picked image as a file of its own, since the upload takes a file. */
    private File copyToCache(Uri uri) {
        // A millisecond timestamp in the name gives each pick its own file in the cache directory.
        File file = new File(getCacheDir(), "avatar_" + System.currentTimeMillis() + ".jpg");
        InputStream in = null;
        OutputStream out = null;
        try {
            in = getContentResolver().openInputStream(uri);
            // openInputStream may return null for a provider that gives no stream, and that counts
            // as a failed copy.
            if (in == null) {
                return null;
            }
            out = new FileOutputStream(file);
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            // The finally block closes both streams before the caller gets the file, so the copy
            // is complete when the upload reads it.
            return file;
        } catch (Exception e) {
            // Any failure, such as an unreadable URI, is logged and reported as null, which
            // onActivityResult turns into the upload-failed toast.
            L.e(TAG, "copyToCache", e);
            return null;
        } finally {
            try {
                if (in != null) in.close();
                if (out != null) out.close();
            } catch (Exception ignored) {
            }
        }
    }

    private void uploadAvatar(final File file) {
        // The dialog stays until the token request fails or the upload completes.
        DialogUtil.getDialog(this, "");
        ServiceManager.fileService.getFigureUploadToken().enqueue(new AbstractSafeCallback<Data<Data, Object>>(this) {
            @Override
            public void onSafeResponse(Call<Data<Data, Object>> call, Response<Data<Data, Object>> response) {
                // A missing body, a non-zero errno or no token in the data all take the failure
                // path.
                if (response.body() != null && response.body().isOk() && response.body().data != null
                        && response.body().data.token != null) {
                    uploadToQiniu(file, response.body().data.token);
                } else {
                    onSafeFailure(call, null);
                }
            }

            @Override
            public void onSafeFailure(Call<Data<Data, Object>> call, Throwable t) {
                DialogUtil.cancel();
                showToast(R.string.upload_failed);
            }
        });
    }

    /** The file's MD5 is its key in the store; the reply's data carries the url and modifytime. */
    private void uploadToQiniu(final File file, String token) {
        String key;
        try {
            // Hashing the content means the same image always gets the same key; if the hash
            // fails, the dialog is closed and nothing is sent.
            key = FileMD5.getFileMD5(file);
        } catch (Exception e) {
            DialogUtil.cancel();
            showToast(R.string.upload_failed);
            return;
        }
        UploadOptions options = new UploadOptions(null, "image/jpg", true, null, null);
        HuLuApplication.getUploadManager().put(file, key, token, new UpCompletionHandler() {
            @Override
            public void complete(String key, ResponseInfo info, JSONObject res) {
                // Closed before any check, so the dialog goes away even when the screen has been
                // closed.
                DialogUtil.cancel();
                String url = null;
                String modifytime = null;
                try {
                    // A failed upload can give a null or differently shaped reply; the exception
                    // is caught and url stays null, which leads to the failure toast.
                    url = res.getJSONObject("data").getString("url");
                    modifytime = res.getJSONObject("data").optString("modifytime");
                } catch (Exception e) {
                    L.d(TAG, "upload reply: " + res);
                }
                // Nothing is saved or shown for a screen that has been closed.
                if (isCancel()) {
                    return;
                }
                if (TextUtils.isEmpty(url)) {
                    showToast(R.string.upload_failed);
                    return;
                }
                Account.updateAvatar(url, modifytime);
                FileUtils.deleteFile(file);
                // RESULT_OK tells the opener the avatar changed; the screen stays open until the
                // user leaves.
                setResult(RESULT_OK);
            }
        }, options);
    }
}
