/*
 * Wraps every subclass layout inside a shared shell with a title bar. initView inflates the shell
 * and finds the title-bar views. It wires the back and right-side controls and lets the subclass
 * configure the title bar through initTitleBar. It then inflates the subclass layout from viewId,
 * binds it with ButterKnife and adds it to the content area.
 */
package com.velrinex.xingkongbeibei.base;

import android.content.Context;
import android.support.v7.widget.SwitchCompat;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.velrinex.xingkongbeibei.R;
import com.galdedex.wzh_lib.base.WzhBaseActivity;
import com.galdedex.wzh_lib.util.WzhUiUtil;

public abstract class BaseActivity extends WzhBaseActivity {

    public ImageView ivBaseBack;
    public TextView tvBaseCenterTitle;
    public ImageView ivBaseRight;
    public TextView tvBaseRight;
    public RelativeLayout rlBaseTitle;
    public LinearLayout llBaseContent;
    public TextView tvBaseRightSmall;
    public LinearLayout llBaseRight;
    public SwitchCompat scBaseRight;
    public Unbinder unbinder;

    @Override
    protected Context getAppContext() {
        return this;
    }

    @Override
    protected View initView() {
        // The shell layout supplies every title-bar view looked up below, and the content
        // container that receives the subclass layout.
        View baseUi = WzhUiUtil.getContentView(this, R.layout.activity_base);
        ivBaseBack = (ImageView) baseUi.findViewById(R.id.iv_back);
        tvBaseCenterTitle = (TextView) baseUi.findViewById(R.id.tv_center_title);
        ivBaseRight = (ImageView) baseUi.findViewById(R.id.iv_base_right);
        tvBaseRight = (TextView) baseUi.findViewById(R.id.tv_base_right);
        rlBaseTitle = (RelativeLayout) baseUi.findViewById(R.id.rl_base_title);
        llBaseContent = (LinearLayout) baseUi.findViewById(R.id.ll_base_content);
        tvBaseRightSmall = (TextView) baseUi.findViewById(R.id.tv_base_right_small);
        llBaseRight = (LinearLayout) baseUi.findViewById(R.id.ll_base_right);
        scBaseRight = (SwitchCompat) baseUi.findViewById(R.id.sc_base_right);

        ivBaseBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The back icon behaves like the system back key.
                onBackPressed();
            }
        });
        // Taps on the right icon and the right text are routed to this activity as the click
        // listener, so both share one handler distinguished by view id.
        ivBaseRight.setOnClickListener(this);
        tvBaseRight.setOnClickListener(this);

        // initTitleBar runs before the content layout is inflated and bound, so subclass fields
        // bound by ButterKnife are still unset inside it; only the title-bar fields above are
        // ready.
        initTitleBar();

        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT);
        // The subclass layout fills the whole content container in both directions.
        llBaseContent.addView(contentView(), lp);

        return baseUi;
    }

    protected abstract void initTitleBar();

    protected abstract int viewId();

    private View contentView() {
        View contentView = WzhUiUtil.getContentView(this, viewId());
        // Binding against contentView resolves the subclass's @BindView ids within its own layout,
        // and the returned Unbinder is kept in unbinder.
        unbinder = ButterKnife.bind(this, contentView);
        return contentView;

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

}
