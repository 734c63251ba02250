/*
 * Screen for writing a new post with a title, body text and at most one picture, which it uploads
 * as a multipart request. A caller opens it through start and waits for request code 100; after a
 * successful upload the screen sets result code 200 and finishes. Tapping the picture area asks
 * PermissionGen for storage and camera permissions, and its success callback opens an album/camera
 * chooser. The picked file comes back through onActivityResult into mImgFile, which publishing
 * later attaches. A touch listener lets the body field scroll inside a scrolling parent.
 */
package com.velrinex.xingkongbeibei.activity.home.circle;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.velrinex.xingkongbeibei.R;
import com.velrinex.xingkongbeibei.base.BaseActivity;
import com.velrinex.xingkongbeibei.utils.CommonUtil;
import com.velrinex.xingkongbeibei.utils.L;
import com.galdedex.wzh_lib.http.WzhOkHttpManager;
import com.galdedex.wzh_lib.http.WzhRequestCallback;
import com.galdedex.wzh_lib.util.WzhAppUtil;
import com.galdedex.wzh_lib.util.WzhImgUtil;
import com.galdedex.wzh_lib.util.WzhUiUtil;
import com.galdedex.wzh_lib.view.WzhWaitDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kr.co.namee.permissiongen.PermissionFail;
import kr.co.namee.permissiongen.PermissionGen;
import kr.co.namee.permissiongen.PermissionSuccess;

/**
 *  发布话题
 */

public class PublishCircleActivity extends BaseActivity implements View.OnTouchListener{

    @BindView(R.id.et_pc_title)
    EditText etPcTitle;
    @BindView(R.id.et_pc_content)
    EditText etPcContent;
    @BindView(R.id.iv_pc_default_img)
    ImageView ivPcDefaultImg;
    @BindView(R.id.iv_pc_img)
    ImageView ivPcImg;
    @BindView(R.id.ll_pc_img)
    LinearLayout llPcImg;
    @BindView(R.id.tv_pc_img_num)
    TextView tvPcImgNum;
    @BindView(R.id.tv_length)
    TextView tvLength;

    /**
     * Read from the starting intent, and 1 when the extra is absent.
     */
    private int mCircleType;

    /**
     * Latest picked picture, replaced on every activity result; when it is null or the file is
     * gone, the post is sent without a picture.
     */
    private File mImgFile;

    public static void start(Activity context, int circleType){
        Intent starter = new Intent(context, PublishCircleActivity.class);
        starter.putExtra("circleType",circleType);
        // The caller gets request code 100 back with its result; this screen sets result code 200
        // when publishing succeeds.
        context.startActivityForResult(starter,100);
    }

    @Override
    protected void initTitleBar() {
        tvBaseCenterTitle.setText("发布帖子");
        tvBaseRight.setVisibility(View.VISIBLE);
        // The right-hand title text serves as the publish button; onClick handles its id.
        tvBaseRight.setText("发布");
    }

    @Override
    protected int viewId() {
        return R.layout.activity_publish_circle;
    }

    @Override
    protected void initData() {
        mCircleType = getIntent().getIntExtra("circleType",1);
        etPcContent.setOnTouchListener(this);
        etPcContent.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                L.i(editable.length()+"");
                // Shows the current length against 150, e.g. 12 characters gives "12/150".
                tvLength.setText(editable.length()+"/150");
            }
        });
    }


    @Override
    @OnClick(R.id.ll_pc_img)
    public void onClick(View view) {
        // The base class handles its own clicks first; the switch then covers the publish text and
        // the picture area.
        super.onClick(view);
        switch (view.getId()){
            case R.id.tv_base_right:
                addLoop();
                break;
            case R.id.ll_pc_img:
                requestPhoto();
                break;
        }
    }


    /**
     * Checks the trimmed title before the content and stops at the first empty one, so when both
     * are empty only the title message appears.
     */
    private void addLoop() {
        String title = WzhAppUtil.getTextTrimContent(etPcTitle);
        String content = WzhAppUtil.getTextTrimContent(etPcContent);
        if(TextUtils.isEmpty(title)){
            WzhUiUtil.showToast("请输入标题");
            return;
        }
        if(TextUtils.isEmpty(content)){
            WzhUiUtil.showToast("请输入内容");
            return;
        }
        publishCircle(mImgFile,title,content);
    }
    /**
     * CommonUtil adds the user id and token to the form fields, and type is always "2". The
     * picture path goes into the list only if the file exists; otherwise the list is empty. On a
     * response the temporary photo file is deleted, result 200 is set and the screen closes.
     */
    private void publishCircle(File img,String title,String content) {
        Map<String,String> map = new HashMap<>();
        CommonUtil.putUserIdWithToken(map);
        map.put("type","2");
        map.put("title",title);
        map.put("content",content);
        List<String> filelist = new ArrayList<>();
        if(img!=null&&img.exists()){
            filelist.add(img.getAbsolutePath());
        }
        WzhWaitDialog.showDialog(this);
        WzhOkHttpManager.getInstance().wzhPostMultiImageAppendPath("https://203.0.113.10:8080/api/loopApiController/addLoop", map, filelist, "imgs", new WzhRequestCallback<String>() {
            @Override
            public void onResponse(String response) {
                WzhImgUtil.deleteTempPhotoFile(getAppContext());
                WzhUiUtil.showToast("发布成功");
                setResult(200);
                finish();
            }
            @Override
            public void onError() {

            }
        });
    }
    private void requestPhoto() {
        // Request code 100 ties this request to the photoSuccess and photoFail methods annotated
        // with the same code.
        PermissionGen.needPermission(this, 100, new String[]{
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.CAMERA});
    }

    @PermissionSuccess(requestCode = 100)
    public void photoSuccess() {
        WzhUiUtil.showAlbumCameraDialog(this,null);
    }
    @PermissionFail(requestCode = 100)
    public void photoFail() {
        WzhUiUtil.showToast("相机权限被拒绝了");
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every returned result sets mImgFile again from the helper; when no existing file comes
        // back, the placeholder shows again and the preview is hidden.
        mImgFile = WzhImgUtil.getAlbumAndCameraFile(this, requestCode, resultCode, data);
        boolean isImg = mImgFile != null && mImgFile.exists();
        ivPcDefaultImg.setVisibility(isImg?View.GONE:View.VISIBLE);
        ivPcImg.setVisibility(isImg?View.VISIBLE:View.GONE);
        if(isImg){
            WzhUiUtil.loadImage(this, mImgFile, ivPcImg, R.drawable.default_bg);
            // Only one picture is supported, so the counter is always 1/1 once a picture is shown.
            tvPcImgNum.setText("1/1");
        }
    }


    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        // Takes the gesture from the parent only while the body field can scroll, and gives it
        // back on ACTION_UP. Returning false lets the EditText still handle the touch itself.
        if ((view.getId() == R.id.et_pc_content && canVerticalScroll(etPcContent))) {
            view.getParent().requestDisallowInterceptTouchEvent(true);
            if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                view.getParent().requestDisallowInterceptTouchEvent(false);
            }
        }
        return false;
    }

    /**
     * EditText竖直方向是否可以滚动
     *
     * @param editText 需要判断的EditText
     * @return true：可以滚动 false：不可以滚动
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

        // Content that exactly fits the visible height cannot scroll. Content shorter than the
        // view gives a negative difference, which the final test rejects.
        if(scrollDifference == 0) {
            return false;
        }

        // True once scrolled down at all, or while more than one pixel of content remains below.
        // For example, 300 content and 200 visible gives a difference of 100, so at scrollY 0 the
        // test 0 < 99 holds.
        return (scrollY > 0) || (scrollY < scrollDifference - 1);
    }

}
