/*
 * Lets the user write a text review with up to three photos, plus a star rating for courses, and
 * uploads it as a multipart post. initData reads the launch extras and sets up a three-column
 * photo grid whose last cell is an add placeholder. It also tracks the text length and the rating.
 * Tapping the placeholder asks for camera and storage permission and opens the multi-image picker;
 * onActivityResult then rebuilds the grid from the picked paths. imgList (what the grid shows) and
 * imgListSelect (the paths uploaded) are kept in step by that handler and by the adapter's delete
 * click. The commit button chooses the course or order endpoint from type.
 */
package com.velrinex.xingkongbeibei.activity.home.store;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.velrinex.xingkongbeibei.R;
import com.velrinex.xingkongbeibei.base.BaseActivity;
import com.velrinex.xingkongbeibei.model.MyCourseModel;
import com.velrinex.xingkongbeibei.model.MyOrderModel;
import com.velrinex.xingkongbeibei.utils.CommonUtil;
import com.velrinex.xingkongbeibei.utils.L;
import com.galdedex.wzh_lib.base.WzhBaseAdapter;
import com.galdedex.wzh_lib.base.WzhBaseViewHolder;
import com.galdedex.wzh_lib.http.WzhOkHttpManager;
import com.galdedex.wzh_lib.http.WzhRequestCallback;
import com.galdedex.wzh_lib.util.WzhAppUtil;
import com.galdedex.wzh_lib.util.WzhUiUtil;
import com.galdedex.wzh_lib.view.WzhWaitDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kr.co.namee.permissiongen.PermissionFail;
import kr.co.namee.permissiongen.PermissionGen;
import kr.co.namee.permissiongen.PermissionSuccess;

import me.nereo.multi_image_selector.MultiImageSelector;

import org.greenrobot.eventbus.EventBus;

public class PublishCourseCommentActivity extends BaseActivity implements View.OnTouchListener {
    @BindView(R.id.rb_star_level)
    RatingBar rbStarLevel;
    @BindView(R.id.et_pc_content)
    EditText etPcContent;
    @BindView(R.id.rv_pc_imgs)
    RecyclerView rvPcImgs;
    @BindView(R.id.ll_pc_star)
    LinearLayout llPcStar;
    @BindView(R.id.btn_commit)
    Button btnCommit;
    private SelectPicAdapter adapter;
    /**
     * Grid items: picked image paths as String, followed by the placeholder drawable id as Integer
     * when fewer than maxSize are picked; the adapter tells add from delete by this type.
     */
    private ArrayList<Object> imgList = new ArrayList<>();
    /**
     * Picked paths only, in the same order as the leading entries of imgList, so one grid position
     * indexes both lists; these are sent as the imgs file parts.
     */
    private ArrayList<String> imgListSelect = new ArrayList<>();
    private int maxSize = 3;
    /**
     * Pixel height applied to each grid image; it is zero until the grid's first child is measured
     * in initData.
     */
    private int height = 0;
    @BindView(R.id.tv_length)
    TextView tvLength;
    /**
     * Star rating sent with course comments, kept as the string of the bar's float value, e.g. a
     * 3.5-star pick becomes "3.5"; it stays "4" if the user never moves the bar.
     */
    private String level = "4";
    /**
     * 1 means a course comment with a star rating; any other value means an order comment without
     * one.
     */
    private int type = 1;
    private String courseName, orderId;


    /**
     * Extra keys here must match those read in initData; type later decides which endpoint
     * onViewClicked uses.
     */
    public static void start(Context mContext, String courseName, String orderId, int type) {
        WzhAppUtil.startActivity(mContext, PublishCourseCommentActivity.class,
                new String[]{"courseName", "orderId", "type"},
                new Object[]{courseName, orderId, type}, null, null);
    }

    @Override
    protected void initData() {
        type = getIntent().getIntExtra("type", 1);
        courseName = getIntent().getStringExtra("courseName");
        orderId = getIntent().getStringExtra("orderId");
        tvBaseCenterTitle.setText(type == 1 ? "评价：" + courseName + "课程" : "评价");
        llPcStar.setVisibility(type == 1 ? View.VISIBLE : View.GONE);
        etPcContent.setOnTouchListener(this);
        // The grid starts with only the add placeholder, so tapping it is the first way to pick
        // photos.
        imgList.add(R.mipmap.register_icon_sfz);

        adapter = new SelectPicAdapter(imgList);
        // The grid cannot scroll on its own; three columns hold at most three items in one row.
        rvPcImgs.setLayoutManager(new GridLayoutManager(this, 3) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        });
        rvPcImgs.setHasFixedSize(true);
        rvPcImgs.setAdapter(adapter);
        // Posting defers this until after layout, when the first cell has a width; height becomes
        // that width minus 10dp, and the refresh re-binds every cell to apply it.
        rvPcImgs.post(new Runnable() {
            @Override
            public void run() {
                height = rvPcImgs.getChildAt(0).getWidth() - WzhUiUtil.dip2px(PublishCourseCommentActivity.this, 10);
                adapter.notifyDataSetChanged();
            }
        });
        rbStarLevel.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
            @Override
            public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
                level = String.valueOf(rating);
            }
        });
        etPcContent.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                L.i(""+s.length());
                // The counter shows the current length against 150, e.g. 42 characters gives
                // 42/150.
                tvLength.setText(s.length()+"/150");
            }
        });
    }

    @Override
    protected void initTitleBar() {

    }

    @Override
    protected int viewId() {
        return R.layout.activity_publish_course;
    }

    /**
     * Blank or whitespace-only text shows a prompt and sends nothing; otherwise comment, orderId
     * and level go with the user id and token, and the imgListSelect paths go as imgs files.
     */
    private void commentCourse() {
        if (TextUtils.isEmpty(WzhAppUtil.getTextTrimContent(etPcContent))) {
            WzhUiUtil.showToast("请输入评价内容");
        } else {
            Map<String, String> map = new HashMap<>();
            CommonUtil.putUserIdWithToken(map);
            map.put("comment", WzhAppUtil.getTextTrimContent(etPcContent));
            map.put("orderId", orderId);
            map.put("level", level);
            WzhWaitDialog.showDialog(this);
            WzhOkHttpManager.getInstance().wzhPostMultiImageAppendPath("https://203.0.113.10:8080/api/courseApiController/addComment", map, imgListSelect, "imgs", new WzhRequestCallback<MyCourseModel>() {
                @Override
                public void onResponse(MyCourseModel respond) {
                    L.i("onResponse");
                    if (respond != null) {
                        // A non-null response is broadcast on EventBus for subscribers before the
                        // toast and finish.
                        EventBus.getDefault().post(respond);
                    }
                    WzhUiUtil.showToast("评价成功");
                    finish();
                }

                @Override
                public void onError() {

                }
            });
        }
    }

    /**
     * Same flow as commentCourse, but posts to the mall comment endpoint, sends no level, and
     * broadcasts a MyOrderModel.CommentListBean.
     */
    private void commentOrder() {
        if (TextUtils.isEmpty(WzhAppUtil.getTextTrimContent(etPcContent))) {
            WzhUiUtil.showToast("请输入评价内容");
        } else {
            Map<String, String> map = new HashMap<>();
            CommonUtil.putUserIdWithToken(map);
            map.put("comment", WzhAppUtil.getTextTrimContent(etPcContent));
            map.put("orderId", orderId);
            WzhWaitDialog.showDialog(this);
            WzhOkHttpManager.getInstance().wzhPostMultiImageAppendPath("https://203.0.113.10:8080/api/mallApiController/addComment", map, imgListSelect, "imgs", new WzhRequestCallback<MyOrderModel.CommentListBean>() {
                @Override
                public void onResponse(MyOrderModel.CommentListBean respond) {
                    L.i("onResponse");
                    if (respond != null) {
                        EventBus.getDefault().post(respond);
                    }
                    WzhUiUtil.showToast("评价成功");
                    finish();
                }

                @Override
                public void onError() {

                }
            });
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // While the text box can still scroll, the parent is told not to intercept, so drags
        // scroll the text instead of the page; ACTION_UP hands control back. Returning false lets
        // the EditText still handle the event.
        if (v.getId() == R.id.et_pc_content) {
            if (canVerticalScroll(etPcContent)) {
                v.getParent().requestDisallowInterceptTouchEvent(true);
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    v.getParent().requestDisallowInterceptTouchEvent(false);
                }
            }
        }
        return false;
    }

    /**
     * EditText竖直方向是否可以滚动
     *
     * @param editText 需要判断的EditText
     * @return true：可以滚动   false：不可以滚动
     */
    private boolean canVerticalScroll(EditText editText) {
        //滚动的距离
        int scrollY = editText.getScrollY();
        //控件内容的总高度
        int scrollRange = editText.getLayout().getHeight();
        //控件实际显示的高度
        int scrollExtent = editText.getHeight() - editText.getCompoundPaddingTop() - editText.getCompoundPaddingBottom();
        //控件内容总高度与实际显示高度的差值
        int scrollDifference = scrollRange - scrollExtent;

        // Example: content 400px tall in a 200px box gives a difference of 200, so scrollY 0
        // returns true (0 < 199); content shorter than the box gives a negative difference, e.g.
        // -50, and scrollY 0 returns false.
        return scrollDifference != 0 && (scrollY > 0 || scrollY < scrollDifference - 1);
    }


    @OnClick(R.id.btn_commit)
    public void onViewClicked() {
        // Uses the type read from the launch extras: 1 goes to the course endpoint, anything else
        // to the order endpoint.
        if (type == 1) {
            commentCourse();
        } else {
            commentOrder();
        }
    }

    /*******************************************
     * 获取相机权限
     *******************************************/

    private void requestPhoto() {
        // Request code 100 ties this request to photoSuccess and photoFail through the
        // PermissionGen annotations.
        PermissionGen.needPermission(PublishCourseCommentActivity.this, 100,
                new String[]{"android.permission.CAMERA", "android.permission.WRITE_EXTERNAL_STORAGE"}
        );
    }

    @PermissionSuccess(requestCode = 100)
    public void photoSuccess() {
        MultiImageSelector selector = MultiImageSelector.create();
        selector.showCamera(true);
        selector.count(maxSize);
        // Passing the current paths pre-selects them and count caps the total at maxSize, so the
        // returned list replaces the whole selection.
        selector.origin(imgListSelect);
        selector.multi();//多选
        // The picker result comes back to onActivityResult under request code 100.
        selector.start(this, 100);
    }

    @PermissionFail(requestCode = 100)
    public void photoFail() {
        WzhUiUtil.showToast("相机权限被拒绝");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick returns null data and leaves both lists unchanged.
        if (data != null) {
            if (requestCode == 100) {
                imgListSelect = data.getStringArrayListExtra("select_result");
                imgList.clear();
                imgList.addAll(imgListSelect);
                // The placeholder is re-added only when below the cap: picking 2 gives [a, b,
                // placeholder], while picking 3 gives [a, b, c] with no add cell.
                if (imgList.size() != maxSize) {
                    imgList.add(R.mipmap.register_icon_sfz);
                }
                adapter.notifyDataSetChanged();
            }
        }
    }

    private class SelectPicAdapter extends WzhBaseAdapter<Object> {

        public SelectPicAdapter(List<Object> listData) {
            super(listData, R.layout.item_select_pohoto, false);
        }

        @Override
        protected void updateItemView(WzhBaseViewHolder holder, Object o, int position) {
            if (o instanceof String) {
                // String entries are picked file paths, loaded with the placeholder as fallback;
                // Integer entries are the placeholder drawable itself.
                WzhUiUtil.loadImage(PublishCourseCommentActivity.this, (String)  o, holder.getView(R.id.iv_item), R.mipmap.register_icon_sfz);
           }else{
                holder.setImageResource(R.id.iv_item, (Integer) o);
           }
            // Sets the measured height on the image's params; until the post in initData runs,
            // height is zero.
            LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) holder.getView(R.id.iv_item).getLayoutParams();
            lp.height = height;
        }

        @Override
        protected void loadMoreData() {

        }

        @Override
        protected void onItemClick(View view, Object bean, int position) {
            // The Integer placeholder starts picking; a photo cell is deleted from both lists at
            // the same position, because photos always come before the placeholder.
            if (bean instanceof Integer) {
                // 添加
                requestPhoto();
            } else {
                // 删除
                imgList.remove(position);
                imgListSelect.remove(position);
                // Only a full grid lacks the placeholder, so it is restored when a delete drops
                // the count from 3 to 2; with fewer photos the placeholder is already at the end.
                if (imgListSelect.size() == maxSize - 1) {
                    imgList.add(R.mipmap.register_icon_sfz);
                }
                adapter.notifyDataSetChanged();
            }
        }
    }
}
