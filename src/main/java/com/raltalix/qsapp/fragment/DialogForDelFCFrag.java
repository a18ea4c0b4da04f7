/*
 * Shows a confirmation dialog for deleting a FriendCircle post. onViewCreated copies the post, two
 * flags, a source code and a video URL out of the arguments bundle into fields. A click on del
 * asks the server to delete the post by its id; on an OK reply it removes the locally downloaded
 * copy of the video and closes. Every outcome of that request, whether a not-OK reply or a
 * failure, ends with the dialog dismissed, and layout_dismiss and cancel only close it.
 */
package com.raltalix.qsapp.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;

import butterknife.OnClick;

import com.raltalix.qsapp.BaseDialogFragment;
import com.raltalix.qsapp.R;
import com.raltalix.qsapp.chat.service.IMSDKManager;
import com.raltalix.qsapp.model.Data;
import com.raltalix.qsapp.model.friendcircle.FriendCircle;
import com.raltalix.qsapp.network.AbstractSafeCallback;
import com.raltalix.qsapp.network.ServiceManager;
import com.raltalix.qsapp.utils.FileUtils;
import com.raltalix.qsapp.utils.L;

import java.io.File;
import java.util.List;

import retrofit2.Call;
import retrofit2.Response;

public class DialogForDelFCFrag extends BaseDialogFragment {

    private static final String TAG = DialogForDelFCFrag.class.getSimpleName();
    FriendCircle friendCircle;
    boolean isOnly;
    boolean isEnd;
    int deleteFrom;
    String videoUrl;
    /**
     * Callers pass the bundle that onViewCreated reads, with the keys "data", "isOnly", "isEnd",
     * "key_delete_fc_from" and "key_delete_fc_video_url".
     */
    public static DialogForDelFCFrag newInstance(Bundle args) {
        DialogForDelFCFrag instance = new DialogForDelFCFrag();
        instance.setArguments(args);
        return instance;
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.pop_friendcircle_del;
    }


    @OnClick({R.id.layout_dismiss, R.id.del, R.id.cancel})
    void onClickActionButton(View v) {
        switch (v.getId()) {
            case R.id.layout_dismiss: {
                dismiss();
            }
            break;
            case R.id.del: {
                // The request runs asynchronously, so the callback reads the fields as
                // onViewCreated set them, not as they were at click time.
                ServiceManager.fcService.delFriend(friendCircle.get_id()).enqueue(new AbstractSafeCallback<Data<Data<Object, List<Data>>, Object>>() {
                    @Override
                    public void onSafeResponse(Call<Data<Data<Object, List<Data>>, Object>> call, Response<Data<Data<Object, List<Data>>, Object>> response) {
                        if (response.body().isOk()) {
                            if (isOnly){
                                if (deleteFrom == 3001){

                                }else if (deleteFrom == 3002){

                                }
                            }else{
                                if (isEnd){

                                }
                                if (deleteFrom == 3001){

                                }else if (deleteFrom == 3002){
                                }
                            }

                            // The cached video is removed only after the server confirms the
                            // deletion; the null and exists checks skip the delete when there is
                            // no local copy.
                            File ouputFile = IMSDKManager.getInstance().getDownloadFile(videoUrl);
                            if(ouputFile != null && ouputFile.exists()){
                                FileUtils.deleteFile(ouputFile.getAbsolutePath());
                            }
                            dismiss();
                        }else{
                            // A not-OK body still closes the dialog and only logs the case.
                            L.i(TAG,"delete post :onNotOK");
                            dismiss();
                        }
                    }

                    @Override
                    public void onSafeFailure(Call<Data<Data<Object, List<Data>>, Object>> call, Throwable t) {
                        L.i(TAG,"delete post :onError");
                        dismiss();
                    }
                });
            }
            break;

            case R.id.cancel: {
                dismiss();
            }
            break;

        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Arguments are read here, so the fields are set before the user can click anything;
        // missing boolean or int keys read as false or 0.
        friendCircle = (FriendCircle) getArguments().getParcelable("data");
        isOnly = getArguments().getBoolean("isOnly");
        isEnd = getArguments().getBoolean("isEnd");
        deleteFrom = getArguments().getInt("key_delete_fc_from");
        videoUrl = getArguments().getString("key_delete_fc_video_url");
    }


}
