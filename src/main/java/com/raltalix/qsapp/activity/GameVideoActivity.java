/*
 * Plays one game round's video, which it fetches from the game service by player id and round
 * time. starGameVideoActivity copies the row's id, time, thumbnail, display name and game type
 * into the intent. onCreate sets the title and thumbnail, wires the VideoView listeners and calls
 * loadVideo, whose response supplies the stream URI. When the player is prepared it loops, hides
 * the thumbnail and starts. Pause and resume follow the activity lifecycle, and playback stops on
 * destroy.
 */
package com.raltalix.qsapp.activity;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.VideoView;

import com.raltalix.qsapp.BaseActivity;
import com.raltalix.qsapp.R;
import com.raltalix.qsapp.model.ShareMod;
import com.raltalix.qsapp.model.game.NyedFriend;
import com.raltalix.qsapp.network.HuluCallback;
import com.raltalix.qsapp.network.ServiceManager;
import com.raltalix.qsapp.network.response.HuluResponse;
import com.raltalix.qsapp.utils.ImageLoader;

import retrofit2.Call;
import retrofit2.Response;

/**
 * Plays the video of one game round from the game records: the round of the row's player at the
 * row's time, in the money game (type 1) or the official-wealth game (type 2). The row's
 * thumbnail shows until the video plays; the video loops.
 */
public class GameVideoActivity extends BaseActivity {
    private static final String KEY_FID = "key_fid";
    private static final String KEY_TIME = "key_time";
    private static final String KEY_THUMB = "key_thumb";
    private static final String KEY_NAME = "key_name";
    private static final String KEY_TYPE = "key_video_type";

    private VideoView mVideoView;
    private ImageView mThumb;

    /**
     * The type chooses the server path in loadVideo: 2 gives the official-wealth round, and any
     * other value gives the money-game round.
     */
    public static void starGameVideoActivity(Activity activity, NyedFriend friend, int type) {
        Intent intent = new Intent(activity, GameVideoActivity.class);
        intent.putExtra(KEY_FID, friend.getUid());
        intent.putExtra(KEY_TIME, friend.t);
        intent.putExtra(KEY_THUMB, friend.thumburl);
        intent.putExtra(KEY_NAME, friend.getDisplayName());
        intent.putExtra(KEY_TYPE, type);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_game_video);
        mVideoView = (VideoView) findViewById(R.id.video_view);
        mThumb = (ImageView) findViewById(R.id.iv_thumb);
        ((TextView) findViewById(R.id.tv_title)).setText(getIntent().getStringExtra(KEY_NAME));
        findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        ImageLoader.loadthumb(this, getIntent().getStringExtra(KEY_THUMB), mThumb);
        mVideoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                // Looping is set on each prepare, and the thumbnail is hidden only at this point,
                // so it covers the view until frames are ready.
                mp.setLooping(true);
                mThumb.setVisibility(View.GONE);
                mp.start();
            }
        });
        mVideoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                showToast("播放游戏视频失败");
                return true;
            }
        });
        loadVideo();
    }

    private void loadVideo() {
        // The type defaults to 1 when the extra is missing. For example, type 2 requests path
        // offi, while type 1 or a missing type requests v2.
        String path = getIntent().getIntExtra(KEY_TYPE, 1) == 2 ? "offi" : "v2";
        // The time defaults to 0 if its extra is missing. The request runs asynchronously, so
        // these callbacks arrive after onCreate has returned.
        ServiceManager.gameService.playVideo(path, getIntent().getStringExtra(KEY_FID), getIntent().getLongExtra(KEY_TIME, 0))
                .enqueue(new HuluCallback<HuluResponse<ShareMod>>(this) {
                    @Override
                    protected void onOk(Call<HuluResponse<ShareMod>> call, @NonNull Response<HuluResponse<ShareMod>> response) {
                        // Setting the URI starts preparation; playback then begins in onPrepared,
                        // not here.
                        mVideoView.setVideoURI(Uri.parse(response.body().data.url));
                    }

                    @Override
                    protected void onNotOk(Call<HuluResponse<ShareMod>> call, Response<HuluResponse<ShareMod>> response) {
                        showToast(response.body().errmsg);
                    }

                    @Override
                    public void onSafeFailure(Call<HuluResponse<ShareMod>> call, Throwable t) {
                        showToast(R.string.hint_net_disconnected);
                    }
                });
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (mVideoView.isPlaying()) mVideoView.pause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Resuming restarts a video that onPause paused.
        mVideoView.start();
    }

    @Override
    protected void onDestroy() {
        // Stopping playback releases the media player before the activity is torn down.
        mVideoView.stopPlayback();
        super.onDestroy();
    }
}
