package com.velrinex.xingkongbeibei.base;

import android.support.v7.app.AppCompatActivity;

import com.xiao.nicevideoplayer.NiceVideoPlayer;
import com.xiao.nicevideoplayer.NiceVideoPlayerManager;

/**
 * Base of the video screen: the playing video pauses when the screen goes to the background
 * (Home key, screen off, another screen on top) and goes on when it comes back; back leaves full
 * screen first; leaving the screen releases the player.
 */
public class CompatHomeKeyActivity extends AppCompatActivity {

    private boolean mSuspended;

    @Override
    protected void onResume() {
        super.onResume();
        if (mSuspended) {
            mSuspended = false;
            NiceVideoPlayerManager.instance().resumeNiceVideoPlayer();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        NiceVideoPlayer player = NiceVideoPlayerManager.instance().getCurrentNiceVideoPlayer();
        //只暂停正在播放的，回来时再接着播；用户自己暂停的保持暂停
        if (!isFinishing() && player != null && player.isPlaying()) {
            NiceVideoPlayerManager.instance().suspendNiceVideoPlayer();
            mSuspended = true;
        }
    }

    @Override
    public void onBackPressed() {
        if (NiceVideoPlayerManager.instance().onBackPressd()) {
            return;
        }
        super.onBackPressed();
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (isFinishing()) {
            NiceVideoPlayerManager.instance().releaseNiceVideoPlayer();
        }
    }

    @Override
    protected void onDestroy() {
        NiceVideoPlayerManager.instance().releaseNiceVideoPlayer();
        super.onDestroy();
    }
}
