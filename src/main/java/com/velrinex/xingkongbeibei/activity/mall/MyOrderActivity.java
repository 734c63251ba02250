/*
 * Shows the user's orders as swipeable tabbed pages. Tab titles come from a string array resource,
 * and the number of pages equals that array's length. A fragment pager adapter supplies one
 * order-list fragment per page, and the tab layout is bound to the pager so that tabs and pages
 * stay in step. Fragments are cached by position, and when first created at positions 0 to 3 each
 * gets a "type" argument equal to its index.
 */
package com.velrinex.xingkongbeibei.activity.mall;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;

import butterknife.BindView;

import com.velrinex.xingkongbeibei.R;
import com.velrinex.xingkongbeibei.base.BaseActivity;
import com.velrinex.xingkongbeibei.base.BaseFragment;
import com.velrinex.xingkongbeibei.fragment.mall.MyOrderFragment;
import com.velrinex.xingkongbeibei.utils.L;

import java.util.HashMap;
import java.util.Map;

public class MyOrderActivity extends BaseActivity {
    @BindView(R.id.tl_gr)
    TabLayout tlGr;
    @BindView(R.id.vp_gr)
    ViewPager vpGr;
    private String[] mTab;
    private MyOrderAdapter adapter;
    /**
     * Cache of page fragments keyed by position, so repeated getItem calls for the same position
     * return the same instance instead of a new fragment.
     */
    private Map<Integer, BaseFragment> mFragmentMap = new HashMap<>();

    @Override
    protected void initData() {
        // Must be loaded before the adapter is attached, because getCount and getPageTitle both
        // read this array.
        mTab = getResources().getStringArray(R.array.my_order_tab);
        adapter = new MyOrderAdapter(getSupportFragmentManager());
        vpGr.setAdapter(adapter);
        // Runs after setAdapter so the tabs are built from the adapter's page count and page
        // titles.
        tlGr.setupWithViewPager(vpGr);
    }

    @Override
    protected void initTitleBar() {
        tvBaseCenterTitle.setText("我的订单");
    }

    @Override
    protected int viewId() {
        return R.layout.activity_my_order;
    }

    private class MyOrderAdapter extends FragmentPagerAdapter {

        public MyOrderAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            L.i(getCount() + "");
            Fragment fragment = mFragmentMap.get(position);
            Bundle bundle = new Bundle();
            if (fragment == null) {
                // Only positions 0 to 3 get a "type" value; any further position gets an empty
                // bundle.
                switch (position) {
                    case 0:
                        bundle.putString("type", "0");
                        break;
                    case 1:
                        bundle.putString("type", "1");
                        break;
                    case 2:
                        bundle.putString("type", "2");
                        break;
                    case 3:
                        bundle.putString("type", "3");
                        break;
                    default:
                        break;
                }
                fragment = new MyOrderFragment();
                mFragmentMap.put(position, (BaseFragment) fragment);
            }
            fragment.setArguments(bundle);
            return fragment;
        }

        @Override
        public int getCount() {
            // One page per tab title, so adding an entry to the array resource adds a page.
            return mTab.length;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return mTab[position];
        }
    }

}
