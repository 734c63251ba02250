// Stand-in for NiceVideoPlayer (not served): remembers the one current player.
package com.xiao.nicevideoplayer;

public class NiceVideoPlayerManager {

    private static NiceVideoPlayerManager sInstance;

    private NiceVideoPlayer mCurrentNiceVideoPlayer;

    private NiceVideoPlayerManager() {
    }

    public static synchronized NiceVideoPlayerManager instance() {
        if (sInstance == null) {
            sInstance = new NiceVideoPlayerManager();
        }
        return sInstance;
    }

    public NiceVideoPlayer getCurrentNiceVideoPlayer() {
        return mCurrentNiceVideoPlayer;
    }

    public void setCurrentNiceVideoPlayer(NiceVideoPlayer player) {
        mCurrentNiceVideoPlayer = player;
    }

    public void releaseNiceVideoPlayer() {
        NiceVideoPlayer player = mCurrentNiceVideoPlayer;
        mCurrentNiceVideoPlayer = null;
        if (player != null) {
            player.release();
        }
    }

    public void suspendNiceVideoPlayer() {
        if (mCurrentNiceVideoPlayer != null && mCurrentNiceVideoPlayer.isPlaying()) {
            mCurrentNiceVideoPlayer.pause();
        }
    }

    public void resumeNiceVideoPlayer() {
        if (mCurrentNiceVideoPlayer != null && mCurrentNiceVideoPlayer.isPaused()) {
            mCurrentNiceVideoPlayer.start();
        }
    }

    /**
     * 没有全屏/小窗，返回键不需要播放器处理
     */
    public boolean onBackPressd() {
        return false;
    }
}
