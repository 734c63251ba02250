/*
 * Shows the user's score above three score-list pages in a ViewPager that stays in step with a
 * SegmentControl. Tapping a segment jumps the pager without animation, and selecting a page by
 * swipe highlights the matching segment. The score text is first read from MainApp's user model
 * and then replaced by each UserModel posted on the default EventBus; the activity registers in
 * initData and unregisters in onDestroy.
 */
package com.velrinex.xingkongbeibei.activity.mine;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.widget.TextView;

import butterknife.BindView;

import com.velrinex.xingkongbeibei.MainApp;
import com.velrinex.xingkongbeibei.R;
import com.velrinex.xingkongbeibei.base.BaseActivity;
import com.velrinex.xingkongbeibei.base.BaseFragment;
import com.velrinex.xingkongbeibei.fragment.mine.MyScoreFragment;
import com.velrinex.xingkongbeibei.model.UserModel;
import com.velrinex.xingkongbeibei.utils.L;
import com.velrinex.xingkongbeibei.view.segmentcontrol.SegmentControl;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class MyScoreActivity extends BaseActivity implements SegmentControl.OnSegmentControlClickListener {


    @BindView(R.id.tv_score)
    TextView tvScore;
    @BindView(R.id.segment_control)
    SegmentControl segmentControl;
    @BindView(R.id.vp_score)
    ViewPager vpScore;

    private MyScoreAdapter adapter;

    /**
     * Caches one fragment per page index, so getItem returns the same instance on repeat calls for
     * a position.
     */
    private Map<Integer, BaseFragment> mFragmentMap = new HashMap<>();



    @Override
    protected void initData() {
        // The score is shown with a fixed suffix appended.
        tvScore.setText(MainApp.getUserModel().getScore() + "分");
        adapter = new MyScoreAdapter(getSupportFragmentManager());
        vpScore.setAdapter(adapter);
        segmentControl.setOnSegmentControlClickListener(this);
        // Keeps the segment highlight in step when the page changes by swiping.
        vpScore.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                segmentControl.setSelectedIndex(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        EventBus.getDefault().register(this);
    }


    /**
     * EventBus calls this with each UserModel posted while registered; with the default thread
     * mode it runs on the posting thread.
     */
    @Subscribe
    public void refreshScore(UserModel userModel) {
        tvScore.setText(userModel.getScore() + "分");
    }

    @Override
    protected void initTitleBar() {
        tvBaseCenterTitle.setText("我的积分");
    }

    @Override
    protected int viewId() {
        return R.layout.activity_score;
    }

    @Override
    public void onSegmentControlClick(int index) {
        L.i(index + "");
        // Passing false turns off smooth scrolling, so the page switches at once.
        vpScore.setCurrentItem(index, false);
    }

    private class MyScoreAdapter extends FragmentPagerAdapter {

        public MyScoreAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            L.i(getCount() + "");
            Fragment fragment = mFragmentMap.get(position);
            Bundle bundle = new Bundle();
            if (fragment == null) {
                // A new fragment gets a type argument by position: 0 gives "1", 1 gives "2", 2
                // gives "6".
                switch (position) {
                    case 0:
                        bundle.putString("type", "1");
                        break;
                    case 1:
                        bundle.putString("type", "2");
                        break;
                    case 2:
                        bundle.putString("type", "6");
                        break;
                }
                fragment = new MyScoreFragment();
                mFragmentMap.put(position, (BaseFragment) fragment);
            }
            fragment.setArguments(bundle);
            return fragment;
        }

        @Override
        public int getCount() {
            // Three pages, matching the cases 0 to 2 handled in getItem.
            return 3;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // After this, refreshScore no longer receives posted UserModel events.
        EventBus.getDefault().unregister(this);
    }
}
