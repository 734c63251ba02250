/*
 * Shows a team's recommended members in tabs, using the MyTeamModel passed by start. initData
 * picks the tab titles from agentMark: one tab is the member view, with member count and score;
 * more tabs are the partner view, where the first tab takes the agent's name and shows partner
 * count and balance. onPageSelected swaps the two summary lines to match the visible tab, and the
 * adapter creates one fragment per position and caches it in mFragmentMap.
 */
package com.velrinex.xingkongbeibei.activity.mine;

import android.content.Context;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;

import com.velrinex.xingkongbeibei.R;
import com.velrinex.xingkongbeibei.base.BaseActivity;
import com.velrinex.xingkongbeibei.base.BaseFragment;
import com.velrinex.xingkongbeibei.fragment.mine.MyPaetenerFragment;
import com.velrinex.xingkongbeibei.fragment.mine.MyStudentFragment;
import com.velrinex.xingkongbeibei.model.MyTeamModel;
import com.galdedex.wzh_lib.util.WzhAppUtil;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * 推荐学员
 */
public class RecommendStudentsActivity extends BaseActivity implements ViewPager.OnPageChangeListener {
	/**
	 * initData reads the "myTeamModel" extra without a null check, so the activity has to be
	 * launched through this method.
	 */
	public static void start(Context context, MyTeamModel myTeamModel) {
		WzhAppUtil.startActivity(context, RecommendStudentsActivity.class, null, null, new String[]{"myTeamModel"}, new Serializable[]{myTeamModel});
	}

	@BindView(R.id.tl_rec_stu)
	TabLayout tlRecStu;
	@BindView(R.id.tv_rec_stu_all_tm)
	TextView tvRecStuAllTm;
	@BindView(R.id.tv_rec_stu_all)
	TextView tvRecStuAll;
	@BindView(R.id.vp_rec_students)
	ViewPager vpRecStudents;
	private String[] mTab;
	private Map<Integer, BaseFragment> mFragmentMap = new HashMap<>();
	private RecommendStudentsAdapter adapter;
	private String agentMark = "1";
	private MyTeamModel myTeamModel;

	@Override
	protected void initTitleBar() {
		tvBaseCenterTitle.setText("推荐学员");
		tvBaseRight.setVisibility(View.VISIBLE);
		tvBaseRight.setText("推荐码");
	}

	@Override
	protected int viewId() {
		return R.layout.activity_rec_student;
	}

	@Override
	protected void initData() {
		myTeamModel = (MyTeamModel) getIntent().getSerializableExtra("myTeamModel");
		agentMark = myTeamModel.getAgentMark();
		// agentMark must be "0" to "3"; any other value leaves mTab unset before mTab.length is
		// read below.
		switch (agentMark) {
			case "0":
				mTab = getResources().getStringArray(R.array.rec_student_tab0);
				break;
			case "1":
				mTab = getResources().getStringArray(R.array.rec_student_tab1);
				break;
			case "2":
				mTab = getResources().getStringArray(R.array.rec_student_tab2);
				break;
			case "3":
				mTab = getResources().getStringArray(R.array.rec_student_tab3);
				break;
		}
		// The tab count comes from the chosen string array, and that count alone decides member
		// mode or partner mode, both here and in the adapter.
		if (mTab.length == 1) {//队员
			tvRecStuAllTm.setText("总队员：" + myTeamModel.getNumRec() + "(人)");//总队员
			tvRecStuAll.setText("总积分：" + myTeamModel.getScoreRec()); //总积分
		} else {//合伙人
			// The first tab's title is replaced by the agent's name, which getPageTitle then
			// returns.
			mTab[0] = myTeamModel.getAgentName();
			tvRecStuAllTm.setText("总队员：" + myTeamModel.getNumPro() + "(人)");//总队员
			tvRecStuAll.setText("总金额：" + myTeamModel.getBalancePro()); //总金额
		}
		adapter = new RecommendStudentsAdapter(getSupportFragmentManager());
		vpRecStudents.setAdapter(adapter);
		tlRecStu.setupWithViewPager(vpRecStudents);
		vpRecStudents.addOnPageChangeListener(this);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
			case R.id.tv_base_right:
				// The right-hand title text opens the code screen with the recommendation-code
				// type.
				MineCodeActivity.start(this, MineCodeActivity.TYPE_REC_CODE);
				break;
		}
	}

	private class RecommendStudentsAdapter extends FragmentPagerAdapter {

		public RecommendStudentsAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public CharSequence getPageTitle(int position) {
			return mTab[position];
		}

		@Override
		public Fragment getItem(int position) {
			// Fragments are cached by position, so the pager gets back the same instance for a
			// position instead of a new one.
			Fragment mFragment = mFragmentMap.get(position);
			if (mFragment == null) {
				// With one tab, position 0 is the student list; with two, position 0 is the
				// partner list and position 1 the student list.
				if (getCount() == 1) {
					mFragment = new MyStudentFragment();
				} else {
					switch (position) {
						case 0:
							mFragment = new MyPaetenerFragment();
							break;
						case 1:
							mFragment = new MyStudentFragment();
							break;
					}
				}
				mFragmentMap.put(position, ((BaseFragment) mFragment));
			}
			return mFragment;
		}

		@Override
		public int getCount() {
			return mTab.length;
		}
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

	}

	@Override
	public void onPageSelected(int position) {
		// For two tabs, page 0 shows partner count and balance, and page 1 shows member count and
		// score; this matches what initData sets first for page 0.
		if (mTab.length == 1) {//队员
			tvRecStuAllTm.setText("总队员：" + myTeamModel.getNumRec() + "(人)");//总队员
			tvRecStuAll.setText("总积分：" + myTeamModel.getScoreRec()); //总积分
		} else {//合伙人
			if (position == 0) {//总队情况
				tvRecStuAllTm.setText("总队员：" + myTeamModel.getNumPro() + "(人)");//总队员
				tvRecStuAll.setText("总金额：" + myTeamModel.getBalancePro()); //总金额
			} else {
				tvRecStuAllTm.setText("总队员：" + myTeamModel.getNumRec() + "(人)");//总队员
				tvRecStuAll.setText("总积分：" + myTeamModel.getScoreRec()); //总积分
			}
		}


	}

	@Override
	public void onPageScrollStateChanged(int state) {

	}
}
