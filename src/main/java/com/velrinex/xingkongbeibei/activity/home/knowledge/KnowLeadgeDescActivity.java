/*
 * Shows one knowledge article: the id and title come from the launching intent, the article is
 * fetched from the server, and its images, title, date and body fill the layout. WzhLoadUi drives
 * the ILoadUiListener callbacks: loadData starts the request, loadResult passes the stored model
 * to checkLoadData, and initSuccess fills the views through fillData. The request callback must
 * store the model before it calls loadDataFinish. The share icon in the title bar starts a second
 * request and opens a ShareDialog built from its reply.
 */
package com.velrinex.xingkongbeibei.activity.home.knowledge;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.velrinex.xingkongbeibei.R;
import com.velrinex.xingkongbeibei.base.BaseActivity;
import com.velrinex.xingkongbeibei.model.KnowLedgeModel;
import com.velrinex.xingkongbeibei.model.LoopShareModel;
import com.velrinex.xingkongbeibei.utils.CommonUtil;
import com.velrinex.xingkongbeibei.utils.dialog.ShareDialog;
import com.galdedex.wzh_lib.base.WzhLoadUi;
import com.galdedex.wzh_lib.http.WzhOkHttpManager;
import com.galdedex.wzh_lib.http.WzhRequestCallback;
import com.galdedex.wzh_lib.share.ShareModel;
import com.galdedex.wzh_lib.util.WzhAppUtil;
import com.galdedex.wzh_lib.view.WzhAutoScrollViewPager;
import com.galdedex.wzh_lib.view.WzhLoadPagerView;
import com.galdedex.wzh_lib.view.WzhWaitDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class KnowLeadgeDescActivity extends BaseActivity implements WzhLoadUi.ILoadUiListener {
    @BindView(R.id.avp_ha_content)
    WzhAutoScrollViewPager avpHaContent;
    @BindView(R.id.ll_ha_dot)
    LinearLayout llHaDot;
    @BindView(R.id.tv_kd_title)
    TextView tvKdTitle;
    @BindView(R.id.tv_kd_date)
    TextView tvKdDate;
    @BindView(R.id.tv_kd_content)
    TextView tvKdContent;
    @BindView(R.id.fl_root)
    FrameLayout flRoot;

    /**
     * id is sent as knowledgeId when the article loads and as objectId when it is shared; title is
     * only shown in the bar.
     */
    private String id,title;
    /**
     * Set only in onResponse, so after a failed first load it is still null when loadResult checks
     * it.
     */
    private KnowLedgeModel knowLedgeModel;
    private WzhLoadUi mWzhLoadUi;

    /**
     * The extra keys "id" and "title" must match the keys that initData reads back.
     */
    public static void start(Context mContext,String id,String title){
        WzhAppUtil.startActivity(mContext,KnowLeadgeDescActivity.class,
                new String[]{"id","title"},new Object[]{id,title},null,null);
    }

    @Override
    protected void initData() {
        id = getIntent().getStringExtra("id");
        title = getIntent().getStringExtra("title");
        // The bar shows the title passed in by the caller at once, before the article request
        // returns.
        tvBaseCenterTitle.setText(title);
        mWzhLoadUi = new WzhLoadUi(this);
        // The load view is attached to flRoot with this activity as listener, which ties it to
        // loadData, loadResult and initSuccess below.
        mWzhLoadUi.addLoadView(flRoot,this);
    }

    @Override
    protected void initTitleBar() {
        // The click on this icon is handled in onClick under R.id.iv_base_right.
        ivBaseRight.setVisibility(View.VISIBLE);
        ivBaseRight.setImageResource(R.mipmap.parent_icon_whiteshare);
    }

    @Override
    protected int viewId() {
        return R.layout.activity_knowleadge_desc;
    }

    /**************↓↓↓加载数据↓↓↓****************/
    @Override
    public void loadData() {
        loadKnowledgeInfo();
    }

    @Override
    public WzhLoadPagerView.LoadTaskResult loadResult() {
        return mWzhLoadUi.checkLoadData(knowLedgeModel);
    }

    @Override
    public void initSuccess() {
        fillData();
    }
    /**************↑↑↑加载数据↑↑↑****************/

    private void setHeadPager(List<String> imageIds) {
        // The pager is used only if the binding found it.
        if(avpHaContent != null){
            avpHaContent.setDePgId(R.mipmap.knowledge_bg2);// 没数据时的pager图片
            avpHaContent.setImageIds(imageIds);
            avpHaContent.setChangeDotImgIds(R.drawable.circle_10_wg);
            // Dot indicators are placed in llHaDot, next to the pager.
            avpHaContent.setLinearLayout(llHaDot);
            avpHaContent.startAutoScrollPager();
        }
    }

    /**
     * Requires a non-null knowLedgeModel and image list. Each entry's getImg string is copied in
     * order, so two entries give a two-item list. An empty list is still passed to setHeadPager.
     */
    private void fillData(){
        List<String> imgs = new ArrayList<>();
        for(int i=0;i<knowLedgeModel.getImgList().size();i++){
            imgs.add(knowLedgeModel.getImgList().get(i).getImg());
        }
        setHeadPager(imgs);
        tvKdTitle.setText(knowLedgeModel.getTitle());
        tvKdDate.setText(knowLedgeModel.getDate());
        tvKdContent.setText(knowLedgeModel.getContent());
    }

    /**************↓↓↓网络请求↓↓↓****************/
    private void loadKnowledgeInfo(){
        Map<String,String> map = new HashMap<>();
        // The user id and token go into the map first, then knowledgeId from the intent.
        CommonUtil.putUserIdWithToken(map);
        map.put("knowledgeId",id);

        WzhOkHttpManager.getInstance().wzhPost("https://203.0.113.1:8080/api/indexApiController/getKnowledgeInfo", map, new WzhRequestCallback<KnowLedgeModel>() {
            @Override
            public void onResponse(KnowLedgeModel response) {
                // Stored before loadDataFinish so that loadResult sees this response.
                knowLedgeModel = response;
                mWzhLoadUi.loadDataFinish();
            }

            @Override
            public void onError() {
                // The model is left as it was, and the load UI is still told the request has
                // ended.
                mWzhLoadUi.loadDataFinish();
            }
        });
    }
    /**************↑↑↑网络请求↑↑↑****************/

    /**************↓↓↓ActivityCallback↓↓↓****************/
    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Only the share icon is handled here; every click first goes to the base class.
        switch (v.getId()){
            case R.id.iv_base_right:
                loadShareUrl();
                break;
        }
    }
    /**************↑↑↑ActivityCallback↑↑↑****************/

    private void loadShareUrl(){
        Map<String,String> map = new HashMap<>();
        CommonUtil.putUserIdWithToken(map);
        // The share request sends the fixed type "3" with the article id as objectId.
        map.put("type","3");
        map.put("objectId",id);

        // The wait dialog is shown before the request is posted.
        WzhWaitDialog.showDialog(this);
        WzhOkHttpManager.getInstance().wzhPost("https://203.0.113.1:8080/api/publicApiController/shareLoopInfo", map, new WzhRequestCallback<LoopShareModel>() {
            @Override
            public void onResponse(LoopShareModel loopShareModel) {
                ShareModel shareModel = new ShareModel();
                // The share title is fixed text, while the content and both share URLs come from
                // the server reply.
                shareModel.setShareTitle("知识谷");
                shareModel.setShareContent(loopShareModel.getTitle());
                shareModel.setQqAndZoneTitleUrl(loopShareModel.getUrl());
                shareModel.setqZoneAndWechatUrl(loopShareModel.getUrl());
                ShareDialog shareDialog = new ShareDialog(KnowLeadgeDescActivity.this,shareModel);
                shareDialog.showShareDialog();
            }

            @Override
            public void onError() {

            }
        });
    }
}
