/*
 * Builds the home tab. After confirming a logged-in user, it shows a pull-to-refresh list of
 * knowledge articles under a header that holds an auto-scrolling image pager and eight shortcut
 * entries. loadData and the refresh listener both fetch the pager images through getImg and the
 * first article page through loadKnowledgeList. The adapter's load-more hook advances the page
 * counter held in mWzhLoadNetData and fetches the next page. The pager image list, header views
 * and score are shared by network callbacks, lifecycle methods and click handling. The scanner
 * icon opens a dialog that either requests camera permission and starts a QR scan or shows the
 * user's own QR code, and onActivityResult handles both the scan text and score results.
 */
package com.velrinex.xingkongbeibei.fragment;

import android.Manifest;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.velrinex.xingkongbeibei.MainApp;
import com.velrinex.xingkongbeibei.R;
import com.velrinex.xingkongbeibei.activity.home.ForwardScoreActivity;
import com.velrinex.xingkongbeibei.activity.home.baby.GrowthRecordActivity;
import com.velrinex.xingkongbeibei.activity.home.circle.CircleActivity;
import com.velrinex.xingkongbeibei.activity.home.dynamic.DynamicActivity;
import com.velrinex.xingkongbeibei.activity.home.knowledge.KnowLeadgeDescActivity;
import com.velrinex.xingkongbeibei.activity.home.knowledge.KnowLedgeActivity;
import com.velrinex.xingkongbeibei.activity.home.sign.SignActivity;
import com.velrinex.xingkongbeibei.activity.home.store.NearByEarlyEducationActivity;
import com.velrinex.xingkongbeibei.activity.home.teacher.TeacherStyleActivity;
import com.velrinex.xingkongbeibei.activity.home.video.VideoActivity;
import com.velrinex.xingkongbeibei.activity.main.LoginActivity;
import com.velrinex.xingkongbeibei.base.BaseFragment;
import com.velrinex.xingkongbeibei.model.KnowLedgeModel;
import com.velrinex.xingkongbeibei.model.MallIndexModel;
import com.velrinex.xingkongbeibei.model.QrCodelModel;
import com.velrinex.xingkongbeibei.model.UserModel;
import com.velrinex.xingkongbeibei.utils.BaseUtils;
import com.velrinex.xingkongbeibei.utils.CommonUtil;
import com.velrinex.xingkongbeibei.utils.L;
import com.velrinex.xingkongbeibei.utils.dialog.QrCodeDialog;
import com.velrinex.xingkongbeibei.utils.dialog.ScannerDialog;
import com.lib.qrcode.QrCodeHelper;
import com.nineoldandroids.view.ViewHelper;
import com.galdedex.wzh_lib.base.WzhBaseAdapter;
import com.galdedex.wzh_lib.base.WzhBaseViewHolder;
import com.galdedex.wzh_lib.http.WzhLoadNetData;
import com.galdedex.wzh_lib.http.WzhOkHttpManager;
import com.galdedex.wzh_lib.http.WzhRequestCallback;
import com.galdedex.wzh_lib.util.WzhAppUtil;
import com.galdedex.wzh_lib.util.WzhUiUtil;
import com.galdedex.wzh_lib.view.WzhAutoScrollViewPager;
import com.galdedex.wzh_lib.view.WzhSwipeRefreshLayout;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuRecyclerView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kr.co.namee.permissiongen.PermissionFail;
import kr.co.namee.permissiongen.PermissionGen;
import kr.co.namee.permissiongen.PermissionSuccess;

public class HomeFragment extends BaseFragment {

    @BindView(R.id.tv_app_name)
    TextView tvAppName;
    @BindView(R.id.iv_scanner)
    ImageView ivScanner;
    @BindView(R.id.v_fh_title)
    View vFhTitle;
    @BindView(R.id.rv_list)
    SwipeMenuRecyclerView rvList;
    @BindView(R.id.srl_list)
    WzhSwipeRefreshLayout srlList;
    @BindView(R.id.fl_list)
    FrameLayout flList;

    @BindView(R.id.view_state_bar)
    View viewStateBar;

    /**
     * Set in getHeadView and null until the header is built, which is why setHeadPager, onStart
     * and onStop check it before use.
     */
    private WzhAutoScrollViewPager mAvp_ha_content;
    private LinearLayout mLl_ha_dot;
    private KnowLedgeAdapter adapter;
    /**
     * Holds the current page number and the list given to the adapter. It is created in initData
     * only for a logged-in user, so initUi and every load depend on that branch having run.
     */
    private WzhLoadNetData<KnowLedgeModel> mWzhLoadNetData;
    private List<KnowLedgeModel> dataList = new ArrayList<>();
    /**
     * Image addresses for the pager. Each successful getImg response rebuilds this list from
     * scratch, so repeated refreshes do not add duplicates.
     */
    private List<String> mallIndexList = new ArrayList<>();
    private UserModel userModel;//用户实体类

    @Override
    protected int viewId() {
        return R.layout.fragment_home;
    }

    @Override
    protected void initData() {
        //获取用户信息
        userModel = MainApp.getUserModel();
        // Created before the login check so that onActivityResult and the show-QR action have a
        // dialog to update.
        qrDialog=new QrCodeDialog(this);
        //未登录
        if (userModel == null){
            //跳转登录界面
            WzhAppUtil.startActivity(getContext(),LoginActivity.class);
            getActivity().finish();
        }
        else {
            mWzhLoadNetData = new WzhLoadNetData<>();
            // On KitKat and later, the placeholder view above the title gets the status bar
            // height, so the content laid out below it clears the bar. The layout params object is
            // changed in place.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                //状态栏的处理
                LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) viewStateBar.getLayoutParams();
                lp.height = WzhUiUtil.getStatusBarHeight();
            }
            // initUi must run before loadData, because the adapter and header have to exist before
            // any response is delivered to them.
            initUi();
            loadData();
        }
    }

    /**
     * 获取轮播图片
     */
    private void getImg() {
        Map<String,String> map=new HashMap<>();
        // Adds the user id and token to the request parameters, as each request in this class
        // does.
        CommonUtil.putUserIdWithToken(map);
        WzhOkHttpManager.getInstance().wzhPost("https://203.0.113.1:8080/api/indexApiController/getMallIndex", map,
                new WzhRequestCallback<List<MallIndexModel>>() {
                    @Override
                    public void onResponse(List<MallIndexModel> response) {
                        // Clearing first means each response replaces the pager images. An empty
                        // response leaves the pager with no images.
                        mallIndexList.clear();
                        for (MallIndexModel mallIndexModel:response) {
                            mallIndexList.add(mallIndexModel.getImg());
                        }
                        setHeadPager();
                    }

                    @Override
                    public void onError() {
                        // Only stops the refresh spinner. The images already in mallIndexList
                        // stay.
                        srlList.setRefreshing(false);
                    }
                });
    }

    /**
     * Posts for one page of knowledge articles, using the page number from mWzhLoadNetData and a
     * fixed page size of 10. isLoadMore is false for a first page (initial load or
     * pull-to-refresh) and true for a page requested by the adapter's load-more hook.
     */
    private void loadKnowledgeList(final boolean isLoadMore){

        Map<String,String> map=new HashMap<>();
        CommonUtil.putUserIdWithToken(map);
        map.put("page",String.valueOf(mWzhLoadNetData.getCurrentNetPage()));
        map.put("pageSize",String.valueOf(10));
        WzhOkHttpManager.getInstance().
                wzhPost("https://203.0.113.1:8080/api/indexApiController/getKnowledgeList", map, new WzhRequestCallback<List<KnowLedgeModel>>() {
                    @Override
                    public void onResponse(List<KnowLedgeModel> response) {
                        // A first-page response also re-applies the pager, so the header restarts
                        // with whatever images getImg has stored by then. The two requests can
                        // finish in either order.
                        if (!isLoadMore){
                            setHeadPager();
                        }
                        // Hands the page, the refresh layout and the adapter to mWzhLoadNetData.
                        // isLoadMore tells it whether this page came from a refresh or from a
                        // load-more.
                        mWzhLoadNetData.setRefreshList(response,srlList,adapter,isLoadMore);
                    }

                    @Override
                    public void onError() {
                        mWzhLoadNetData.setRefreshError(srlList,adapter);
                    }
                });

    }

    /**
     * Inflates the list header against flList and keeps the pager and dot row in fields for
     * setHeadPager. All eight shortcut labels send their clicks to onClick, because this fragment
     * is set as their listener.
     */
    private View getHeadView() {
        View view = WzhUiUtil.getContentView(getContext(), R.layout.head_home_rv, flList);
        mAvp_ha_content = view.findViewById(R.id.avp_ha_content);
        mLl_ha_dot = view.findViewById(R.id.ll_ha_dot);
        TextView tvKnowledge=view.findViewById(R.id.tv_ha_zsg);
        TextView tvParentCircle=view.findViewById(R.id.tv_ha_jzq);
        TextView tvGrowthRecord=view.findViewById(R.id.tv_ha_czjl);
        TextView tvDynamic=view.findViewById(R.id.tv_ha_zjdt);
        TextView tvTeacherStyle=view.findViewById(R.id.tv_ha_lsfc);
        TextView tvSignIn=view.findViewById(R.id.tv_ha_qwqd);
        TextView tvNearbyEducation=view.findViewById(R.id.tv_ha_zbzj);
        TextView tvVideo=view.findViewById(R.id.tv_ha_zcsp);
        tvKnowledge.setOnClickListener(this);
        tvParentCircle.setOnClickListener(this);
        tvGrowthRecord.setOnClickListener(this);
        tvDynamic.setOnClickListener(this);
        tvTeacherStyle.setOnClickListener(this);
        tvSignIn.setOnClickListener(this);
        tvNearbyEducation.setOnClickListener(this);
        tvVideo.setOnClickListener(this);
        // On this first build mallIndexList is still empty, because initUi runs before loadData
        // starts getImg.
        setHeadPager();
        return view;
    }
    /**
     * Reconfigures the pager from scratch with the placeholder image, the current image list, the
     * active dot drawable and the dot container, then starts auto-scrolling. Does nothing until
     * getHeadView has set the pager field.
     */
    private void setHeadPager() {

        if (mAvp_ha_content != null) {
            mAvp_ha_content.setDePgId(R.mipmap.knowledge_bg2);
            mAvp_ha_content.setImageIds(mallIndexList);
            mAvp_ha_content.setChangeDotImgIds(R.drawable.circle_10_wg);
            mAvp_ha_content.setLinearLayout(mLl_ha_dot);
            mAvp_ha_content.startAutoScrollPager();
        }

    }

    @Override
    public void onStart() {
        super.onStart();
        // Auto-scroll runs only between onStart and onStop, so the pager does not keep cycling
        // while the fragment is stopped.
        if (mAvp_ha_content != null)
            mAvp_ha_content.startAutoScrollPager();
    }

    @Override
    public void onStop() {
        super.onStop();
        if (mAvp_ha_content != null)
            mAvp_ha_content.stopAutoScrollPager();
    }
    private QrCodeDialog qrDialog=null;//二维码弹窗
    /**
     * The last score returned with request code 1, starting at 0. It is drawn by the QR dialog and
     * passed again each time that dialog is shown.
     */
    private int score=0;//积分数额

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Activity activity=getActivity();
        // For both request codes, results other than RESULT_OK are ignored.
        if (resultCode == activity.RESULT_OK) {
            switch (requestCode){
                // Request code 1 carries a new score, read as 0 when the extra is missing, and the
                // dialog redraws its code for that score.
                case 1:
                    if (data!=null){
                        score=data.getIntExtra("score",0);
                        if (qrDialog!=null){
                            qrDialog.setQRCodeBitmap(score);
                        }
                    }
                    break;
                // Request code 111 carries the scanned text in the qrContent extra.
                case 111:
                    if (data!=null){
                        String qrResult=data.getStringExtra("qrContent");
                        L.i("扫码返回："+qrResult);
                        if (!TextUtils.isEmpty(qrResult)){
                            // Splits on a literal question mark, which needs escaping in the
                            // regex. For example, "HEAD?abc" gives ["HEAD","abc"], while text
                            // without a question mark gives one element and goes to the plain-link
                            // branch.
                            String[] qrResults=qrResult.split("\\?");
                            //需要处理的扫码结果
                            if (qrResults.length>=2){
                                //本应用的二维码：参数经Base64编码，形如 key=value&key=value
                                if (TextUtils.equals(qrResults[0],CommonUtil.QR_CODE_HEAD)){
                                    // Only the segment after the first question mark, up to any
                                    // second one, is decoded.
                                    String parameter=BaseUtils.Base64Decode(qrResults[1]);
                                    if (!TextUtils.isEmpty(parameter)){
                                        // Each key=value pair fills the matching field, and
                                        // unknown keys are ignored. A pair with no value after the
                                        // equals sign is skipped. For example, "userId=7&score=20"
                                        // sets user id "7" and score 20.
                                        String[] parameters=parameter.split("&");
                                        QrCodelModel mQrCodelModel=new QrCodelModel();
                                        for (int i=0;i<parameters.length;i++){
                                            String[] dataPar=parameters[i].split("=");
                                            if (dataPar.length<2){
                                                continue;
                                            }
                                            if (TextUtils.equals(dataPar[0],"userId")){
                                                mQrCodelModel.setUserId(dataPar[1]);
                                            }
                                            else if (TextUtils.equals(dataPar[0],"nickName")){
                                                mQrCodelModel.setNickName(dataPar[1]);
                                            }
                                            else if (TextUtils.equals(dataPar[0],"avatar")){
                                                mQrCodelModel.setAvatar(dataPar[1]);
                                            }
                                            else if (TextUtils.equals(dataPar[0],"score")){
                                                // A non-numeric score is logged and left at the
                                                // model's default, and the rest of the pairs are
                                                // still read.
                                                try {
                                                    mQrCodelModel.setScore(Integer.parseInt(dataPar[1]));
                                                } catch (NumberFormatException e) {
                                                    L.i("扫码积分格式错误："+dataPar[1]);
                                                }
                                            }
                                        }
                                        //不能自己扫描自己
                                        if (!TextUtils.equals(MainApp.getId(),mQrCodelModel.getUserId()))
                                            ForwardScoreActivity.start(getContext(),mQrCodelModel);
                                        else {
                                            // When the scanned user id equals the current user's
                                            // id, the transfer screen is not opened. break leaves
                                            // the switch, so the parameter log below is skipped.
                                            WzhUiUtil.showToast("抱歉，积分不能转给自己");
                                            break;
                                        }
                                        // Reached only after the transfer screen has been started.
                                        L.i("扫描获得的最终参数:"+mQrCodelModel.getUserId()+" "+mQrCodelModel.getNickName()+" "+mQrCodelModel.getAvatar()+" "+mQrCodelModel.getScore());
                                    }
                                }
                                else {
                                    // Text with a question mark but without this app's prefix is
                                    // parsed as a URI and offered to any app that can view it. A
                                    // toast reports when no app can.
                                    Uri uri = Uri.parse(qrResult);
                                    Intent intent = new Intent(Intent.ACTION_VIEW,uri);
                                    try {
                                        startActivity(intent);
                                    } catch (ActivityNotFoundException e) {
                                        WzhUiUtil.showToast("无法打开该二维码");
                                    }
                                }
                            }
                            else {
                                // Text with no question mark at all gets the same URI handling.
                                Uri uri = Uri.parse(qrResult);
                                Intent intent = new Intent(Intent.ACTION_VIEW,uri);
                                try {
                                    startActivity(intent);
                                } catch (ActivityNotFoundException e) {
                                    WzhUiUtil.showToast("无法打开该二维码");
                                }
                            }
                        }

                    }
                    break;
            }
        }
    }

    /**
     * 请求手机权限
     */
    private void requestCamera(){
        // Request code 100 links this request to saoSuccess and saoFail through the PermissionGen
        // annotations. Camera and storage read permissions are asked for together.
        PermissionGen.needPermission(this, 100, new String[]{
                Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE
        });
    }

    @PermissionSuccess(requestCode = 100)
    public void saoSuccess(){
        // Starts the scan screen with this fragment as its host.
        QrCodeHelper.goToQrcodeScanActivity(this);
    }
    @PermissionFail(requestCode = 100)
    public void saoFail(){
        WzhUiUtil.showToast("打开照相机权限已被禁止");
    }

    /**
     * Handles both the ButterKnife-bound scanner icon and the header shortcuts registered in
     * getHeadView. Clicks on any other id do nothing.
     */
    @Override
    @OnClick(R.id.iv_scanner)
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_ha_zsg:
                WzhAppUtil.startActivity(getContext(),KnowLedgeActivity.class);
                break;
            case R.id.tv_ha_jzq:
                CircleActivity.start(getContext(),"1");
                break;
            case R.id.tv_ha_czjl:
                WzhAppUtil.startActivity(getContext(), GrowthRecordActivity.class);
                break;
            case R.id.tv_ha_zjdt:
                WzhAppUtil.startActivity(getContext(), DynamicActivity.class);
                break;
            case R.id.tv_ha_lsfc:
                WzhAppUtil.startActivity(getContext(), TeacherStyleActivity.class);
                break;
            case R.id.tv_ha_qwqd:
                SignActivity.start(getContext());
                break;
            case R.id.tv_ha_zbzj:
                NearByEarlyEducationActivity.start(getContext(), "周边早教", "");
                break;
            case R.id.tv_ha_zcsp:
                WzhAppUtil.startActivity(getContext(), VideoActivity.class);
                break;
            // The scanner dialog offers two actions. Scanning goes through the permission request
            // first, and showing the QR code uses the score last stored by onActivityResult.
            case R.id.iv_scanner:
                ScannerDialog dialog=new ScannerDialog(this, new ScannerDialog.ScannerListener() {
                    @Override
                    public void scan() {
                        requestCamera();
                    }
                    @Override
                    public void showQRCode() {
                        qrDialog.showDialog(score);
                    }
                });
                dialog.showDialog();
                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops the dialog and adapter references. onActivityResult already checks qrDialog for
        // null.
        qrDialog=null;
        if (adapter!=null){
            adapter=null;
        }
    }

    private void loadData() {

        // Turning on the spinner is posted so that it runs once the layout is attached. Both
        // requests then start together without waiting on each other.
        srlList.post(new Runnable() {
            @Override
            public void run() {
                srlList.setRefreshing(true);
            }
        });
        getImg();
        loadKnowledgeList(false);
    }

    private void initUi() {

        // Without a context the header and adapter cannot be built, so setup stops here.
        if (getContext() == null)
            return;
        // The adapter is built over the list returned by mWzhLoadNetData.getRefreshList().
        adapter = new KnowLedgeAdapter(mWzhLoadNetData.getRefreshList());
        rvList.addHeaderView(getHeadView());
        rvList.setLayoutManager(new LinearLayoutManager(getContext()));
        rvList.setHasFixedSize(true);
        rvList.setAdapter(adapter);
        srlList.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                getImg();
                // Pull-to-refresh reloads the pager images and resets the page counter to 0 before
                // fetching the first page again.
                mWzhLoadNetData.setCurrentNetPage(0);
                loadKnowledgeList(false);
            }
        });
        rvList.addOnScrollListener(onScrollListener);
    }

    /**
     * Fades in the status bar placeholder, the title background and the app name as the header
     * scrolls out of view.
     */
    private RecyclerView.OnScrollListener onScrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            LinearLayoutManager layoutManager = (LinearLayoutManager) rvList.getLayoutManager();
            int position = layoutManager.findFirstVisibleItemPosition();
            // Applies only while the header at position 0 is the first visible row. Once it has
            // scrolled fully off, the alphas keep their last values.
            if (position <= 0) {
                View firstChildView = layoutManager.findViewByPosition(position);
                int itemHeight = firstChildView.getHeight();
                // Since scrollY - itemHeight equals -top, changeValue is -top * 2.1 / itemHeight.
                // For a 400 px header with top at -100, that is 100 * 2.1 / 400 = 0.525. With the
                // header at rest (top 0), the value is 0.
                int scrollY = itemHeight - firstChildView.getTop();
                float changeValue = (scrollY - itemHeight) * 2.1F / itemHeight * 1.0F;
                // All three alphas use the same value, passed through WzhUiUtil.evaluate with
                // bounds 0 and 1.
                ViewHelper.setAlpha(viewStateBar, WzhUiUtil.evaluate(changeValue, 0.0f, 1.0f));
                //vFhTitle设置透明度
                ViewHelper.setAlpha(vFhTitle, WzhUiUtil.evaluate(changeValue, 0.0f, 1.0f));
                //tvAppName设置透明度
                ViewHelper.setAlpha(tvAppName, WzhUiUtil.evaluate(changeValue, 0.0f, 1.0f));

            }
        }
    };

    @Override
    public void onDestroyView() {
        if (rvList != null) {
            // The listener uses rvList and the title views, so it is detached before the view
            // hierarchy is torn down.
            rvList.removeOnScrollListener(onScrollListener);
        }
        super.onDestroyView();
    }

    /**
     * Binds each article's icon, title and content, opens the article's detail page on click, and
     * fetches the next page when the base adapter asks for more.
     */
    private class KnowLedgeAdapter extends WzhBaseAdapter<KnowLedgeModel> {

        public KnowLedgeAdapter(List<KnowLedgeModel> listData) {
            super(listData, R.layout.item_home_know_ledge, true);
        }

        @Override
        protected void updateItemView(WzhBaseViewHolder holder, KnowLedgeModel mKnowLedgeModel, int position) {

            ImageView iv_item_ha_img = holder.getView(R.id.iv_item_ha_img);
            WzhUiUtil.loadImage(HomeFragment.this.getContext(), mKnowLedgeModel.getIcon(), iv_item_ha_img, R.drawable.default_bg);

            TextView tv_item_ha_title = holder.getView(R.id.tv_item_ha_title);
            String title = mKnowLedgeModel.getTitle();
            // A null or empty title hides the row's title view.
            tv_item_ha_title.setVisibility(TextUtils.isEmpty(title) ? View.GONE : View.VISIBLE);
            holder.setText(R.id.tv_item_ha_title, title);

            TextView tvContent=holder.getView(R.id.tv_item_ha_content);
            String content=mKnowLedgeModel.getContent();
            tvContent.setVisibility(!TextUtils.isEmpty(content)? View.VISIBLE : View.GONE);
            // Null content is shown as an empty string, and other content is trimmed first.
            // Visibility is checked before trimming, so whitespace-only content leaves the view
            // visible but blank.
            holder.setText(R.id.tv_item_ha_content, content == null ? "" : content.trim());
        }

        @Override
        protected void onItemClick(View view, KnowLedgeModel mKnowLedgeModel, int position) {
            // Passes the article's id and title to the detail screen.
            KnowLeadgeDescActivity.start(HomeFragment.this.getContext(), mKnowLedgeModel.getId(), mKnowLedgeModel.getTitle());
        }

        @Override
        protected void loadMoreData() {
            // The shared page counter is advanced before the request, so loadKnowledgeList reads
            // the new page number.
            mWzhLoadNetData.mCurrentNetPage++;
            loadKnowledgeList(true);
        }
    }


}
