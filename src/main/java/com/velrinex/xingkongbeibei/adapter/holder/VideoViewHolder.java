/*
 * Holds one video row for a RecyclerView: the constructor finds the player, title and date views
 * and sizes the player to a 16:9 box, setController attaches a TxVideoPlayerController, and
 * bindData fills the row from a Video. setController must run before bindData, because bindData
 * writes the title, length and cover through mController.
 */
package com.velrinex.xingkongbeibei.adapter.holder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.velrinex.xingkongbeibei.R;
import com.velrinex.xingkongbeibei.model.Video;
import com.galdedex.wzh_lib.util.WzhUiUtil;
import com.xiao.nicevideoplayer.NiceVideoPlayer;
import com.xiao.nicevideoplayer.TxVideoPlayerController;

public class VideoViewHolder extends RecyclerView.ViewHolder {

    public NiceVideoPlayer mVideoPlayer;
    public TextView tvVideoTitle;
    public TextView tvVideoDate;
    public TxVideoPlayerController mController;

    public VideoViewHolder(View view) {
        super(view);

        mVideoPlayer = view.findViewById(R.id.nice_video_player);
        tvVideoTitle = view.findViewById(R.id.tv_video_title);
        tvVideoDate = view.findViewById(R.id.tv_video_date);

        // 调整播放器容器的高度，保持高度:宽度 = 9:16
        ViewGroup.LayoutParams params = mVideoPlayer.getLayoutParams();
        // Player width is the screen width less the pixel value WzhUiUtil.dip2px returns for 40 on
        // this device; on a 1080px screen where that value is 120px, the width is 960.
        int width = view.getResources().getDisplayMetrics().widthPixels - WzhUiUtil.dip2px(view.getContext(),40);
        // Continuing the example, 960 * 9 / 16 gives a height of 540, and the int cast drops any
        // fraction.
        int height = (int) (width * 9f / 16f);
        params.width = width;
        params.height = height;
        mVideoPlayer.setLayoutParams(params);
    }

    public void setController(TxVideoPlayerController controller) {
        mController = controller;
        mVideoPlayer.setController(mController);
    }

    public void bindData(Video video) {
        tvVideoTitle.setText(video.getTitle());
        tvVideoDate.setText(video.getUpdateDate());
        mController.setTitle(video.getTitle());
        mController.setLenght(video.getLength());
        // The cover goes into the controller's own image view, with R.drawable.default_bg passed
        // as the default image.
        WzhUiUtil.loadImage(itemView.getContext() , video.getCover() , mController.imageView() , R.drawable.default_bg );
        mVideoPlayer.setUp(video.getUrl(), null);
    }
}
