/*
 * Base fragment that builds its own pull-to-refresh scroll view, with an optional header layout,
 * and adds photo and video capture for image grids. startTakePhoto stores a tag and shows a
 * chooser. The chosen source goes to TakePhotoManager with a new timestamped file, and the result
 * comes back through takePhotoListener to onPhotoTaken or onPhotoTakenWithVideo with that tag.
 * setImageList, addImage and ImageItemListener manage each ImageLinearLayout's list, inserting new
 * items before its last entry. The manager's onCreate, onSaveInstanceState, onActivityResult and
 * permission results are forwarded only while canTakePhoto returns true.
 */
package com.dortavia.teacherhelper.fragment.basefragment;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.ScrollView;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.dortavia.dortavia_lib.lib.base.BaseFragment;
import com.dortavia.dortavia_lib.lib.listener.RefreshListener;
import com.dortavia.dortavia_lib.lib.log.DebugLog;
import com.dortavia.dortavia_lib.lib.toast.ToastUtil;
import com.dortavia.dortavia_lib.lib.util.DateUtil;
import com.dortavia.dortavia_lib.lib.util.StringUtil;
import com.dortavia.dortavia_lib.lib.pulltorefresh.PullToRefreshBase;
import com.dortavia.dortavia_lib.lib.pulltorefresh.PullToRefreshScrollView;
import com.dortavia.dortavia_lib.lib.takephoto.PhotoConfigOptions;
import com.dortavia.dortavia_lib.lib.takephoto.TakePhotoListener;
import com.dortavia.dortavia_lib.lib.takephoto.TakePhotoManager;
import com.dortavia.dortavia_lib.lib.takephoto.TakePhotoSelectType;
import com.dortavia.dortavia_lib.lib.takephoto.model.TImage;
import com.dortavia.dortavia_lib.lib.takephoto.model.TResult;
import com.dortavia.teacherhelper.R;
import com.dortavia.teacherhelper.adapter.ImageGridAdapter;
import com.dortavia.teacherhelper.model.ImageItem;
import com.dortavia.teacherhelper.helper.ApkFileManager;
import com.dortavia.teacherhelper.dialog.SelectPhotoRealDialog;
import com.dortavia.teacherhelper.fragment.apply.loaninfo.LoanInfoFragment;
import com.dortavia.teacherhelper.view.ImageLinearLayout;

import java.io.File;
import java.util.ArrayList;
import java.util.Map;

import org.json.JSONObject;

/**
 * 包含上传图片列表相关逻辑
 */

public abstract class HP_TakePhotoFragment extends BaseFragment implements RefreshListener,
        PullToRefreshBase.OnRefreshListener2{
    /**
     * Created in getContentView; the network callbacks stop its spinner and update its label.
     */
    protected PullToRefreshScrollView scrollView;

    /**
     * Created in onCreate before the base onCreate, whether or not canTakePhoto is true.
     */
    protected TakePhotoManager takePhotoManager;
    /**
     * Assigned in getContentView; takePhoto and item deletion use it to create and delete files.
     */
    protected ApkFileManager imageFileHelper;
    /**
     * Created on the first show, which fixes its constructor's video flag; setShowVideo is applied
     * again on every show.
     */
    SelectPhotoRealDialog photoDialog;

    @Override
    protected final View getContentView() {
        scrollView = new PullToRefreshScrollView(mActivity);
        scrollView.setOnRefreshListener(this);
        // A header id of zero or less means no header is added.
        if (getHeaderLayoutRes() > 0) {
            ScrollView curScroll = scrollView.getRefreshableView();
            curScroll.addView(View.inflate(mActivity, getHeaderLayoutRes(), null));
        }

        //如果不需要刷新，无法下拉就行了
        if (getRequestParams() == null) {
            // getRequestParams is consulted only once here, at view creation; a null result leaves
            // the scroll view unable to be pulled.
            scrollView.setPullRefreshEnabled(false);
        }

        imageFileHelper = ApkFileManager.getInstance(mActivity);
        return scrollView;
    }

    @Override
    public Map<String, Object> getRequestParams() {
        return null;
    }

    @Override
    public void onNetSuccess(Request request, JSONObject response) {
        Object tag = request.getTag();
        // Only a pull refresh has a spinner to stop. Refresh, init and dialog requests update the
        // last-updated label, and any other tag does neither.
        if (TAG_REFRESH.equals(tag)) {
            scrollView.onRefreshComplete();
        }

        if (TAG_REFRESH.equals(tag) || TAG_INIT.equals(tag) || TAG_DIALOG.equals(tag)) {
            scrollView.setLastUpdatedLabel(DateUtil.getCurrentTime());
        }
    }

    @Override
    public void onNetFailed(Request request, VolleyError error) {
        // On failure the spinner stops for a refresh, but the label keeps its old time.
        if (TAG_REFRESH.equals(request.getTag())) {
            scrollView.onRefreshComplete();
        }
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {
        Map<String, Object> params = getRequestParams();
        if (params != null) {
            requestForRefresh(params);
        }
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {

    }

    @Override
    protected int getContentRes() {
        //使用自定义布局，不用实现
        return 0;
    }

    public abstract int getHeaderLayoutRes();

    /********************************** 拍照相关 *************************************/
    private String photoTag;

    public void showPhotoDialog() {
        if (photoDialog == null) {
            if(LoanInfoFragment.VIDEO_PHOTO_TAG.equals(photoTag)) {
                photoDialog = new SelectPhotoRealDialog(mActivity, true);
            }else {
                photoDialog = new SelectPhotoRealDialog(mActivity);
            }
        }

        if(LoanInfoFragment.VIDEO_PHOTO_TAG.equals(photoTag)) {
            photoDialog.setShowVideo(true);
        }else{
            photoDialog.setShowVideo(false);
        }
        // The listener is set again on each show, and the dialog is dismissed before the camera,
        // gallery or video capture starts.
        photoDialog.setBtnOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                photoDialog.dismiss();
                switch (v.getId()) {
                    case R.id.camera_btn:
                        takePhoto(TakePhotoSelectType.PICK_BY_CAMERA);
                        break;
                    case R.id.photo_btn:
                        takePhoto(TakePhotoSelectType.PICK_BY_SELECT);
                        break;
                    case R.id.video_btn:
                        takePhoto(TakePhotoSelectType.PICK_BY_VIDEO);
                        break;
                }
            }
        });
        photoDialog.show();
    }

    /**
     * photoTag is read twice: when the dialog is shown, to decide on the video option, and when a
     * result arrives. So a result carries whatever tag is current at that moment.
     */
    public void startTakePhoto(String tag) {
        photoTag = tag;
        showPhotoDialog();
    }

    public void takePhoto(TakePhotoSelectType type) {
        // The millisecond timestamp gives successive captures distinct file names.
        String fileName = "app_business_" + System.currentTimeMillis() + ".jpg";
        File outputFile = imageFileHelper.createFile(fileName);

        // These size limits and the no-crop choice go to TakePhotoManager together with the file
        // and the listener.
        PhotoConfigOptions config = new PhotoConfigOptions();
        config.setMaxPixel(1400);
        config.setWidth(1000);
        config.setHeight(1000);
        config.setCrop(false);

        takePhotoManager.takePhoto(type, outputFile, config, takePhotoListener);
    }

    public abstract void onPhotoTaken(Bitmap bitmap, String path, String tag);

    /**
     * Empty by default, so a subclass that allows video must override it, or video results are
     * dropped.
     */
    public void onPhotoTakenWithVideo(Bitmap bitmap, String path, String videoPath, String tag) {

    }

    /**
     * One instance serves both the add and the delete callbacks of a single layout, carrying that
     * layout's tag to startTakePhoto.
     */
    class ImageItemListener implements ImageGridAdapter.OnAddItemListener, ImageGridAdapter.OnDeleteItemListener {
        private final String tag;
        private final ImageLinearLayout layout;

        public ImageItemListener(ImageLinearLayout curLayout, String curTag) {
            tag = curTag;
            layout = curLayout;
        }

        @Override
        public void onAddItem() {
            layout.requestFocus();
            layout.requestFocusFromTouch();
            startTakePhoto(tag);
        }

        @Override
        public void onDeleteItem(String imgcode, String imgUrl) {
            // An empty url, such as the placeholder entry that setImageList seeds, is never
            // removed.
            if (StringUtil.isEmpty(imgUrl)) {
                return;
            }
            if (layout == null) {
                return;
            }
            ArrayList<ImageItem> gridData = layout.getGrideData();
            for (int i = 0; i < gridData.size(); i++) {
                // Matching is by the tapped entry's picture path. The entry's image file and any
                // video file are deleted from storage along with the entry.
                if (gridData.get(i).getImgUrl().equals(imgUrl)) {
                    // 删除列表项并清理其本地图片和视频文件
                    ImageItem removed = gridData.remove(i);
                    imageFileHelper.deleteFile(removed.getImgUrl());
                    String videoPath = removed.getVideoUrl();
                    if (!StringUtil.isEmpty(videoPath)) {
                        imageFileHelper.deleteFile(videoPath);
                    }
                    layout.refreshGridData(gridData);
                    break;
                }
            }
        }

    }

    private TakePhotoListener takePhotoListener = new TakePhotoListener() {
        @Override
        public void takePhotoSuccess(TResult result) {
            TImage image = result.getImage();
            String path = image.getPath();
            String videoPath = image.getVideoPath();
            DebugLog.info("sdf", "videoPath = " + videoPath);
            // BitmapFactory returns null when it cannot decode the file, and that null is passed
            // on. A non-empty video path routes the result to onPhotoTakenWithVideo.
            Bitmap bitmap = BitmapFactory.decodeFile(path);
            if (StringUtil.isEmpty(videoPath)) {
                onPhotoTaken(bitmap, path, photoTag);
            } else {
                onPhotoTakenWithVideo(bitmap, path, videoPath, photoTag);
            }
        }
    };


    public void setImageList(ImageLinearLayout layout, ArrayList<ImageItem> list, String imgType) {
        // A missing or empty list is replaced by a single entry with an empty url and code, so the
        // grid always has a last entry for addImage to insert before.
        if (list == null || list.isEmpty()) {
            list = new ArrayList<>();
            list.add(new ImageItem("", imgType, ""));
        }
        layout.initGridData(list);
        // The grid's imgType doubles as the tag for photos taken from it.
        ImageItemListener listener = new ImageItemListener(layout, imgType);
        layout.setOnDeleteItemClick(listener);
        layout.setOnItemClick(listener);
    }

    public void addImage(ImageLinearLayout layout, String imgUrl, String imgType, String imgCode) {
        ArrayList<ImageItem> list = layout.getGrideData();
        int index = list.size();//配置名称
        // The new item goes just before the current last item, which stays last. Its code suffix
        // is the size before insertion. For example, with 3 items the new one lands at index 2
        // with code imgCode + "3". An empty list makes the index -1 and throws.
        list.add(list.size() - 1, new ImageItem(imgUrl, imgType, imgCode + index));
        layout.refreshGridData(list);
    }

    public void addImageWithVideo(ImageLinearLayout layout, String imgUrl, String videoUrl, String imgType, String imgCode) {
        ArrayList<ImageItem> list = layout.getGrideData();
        int index = list.size();//配置名称
        // Follows the same insertion and code rule as addImage, with the video path stored on the
        // item.
        list.add(list.size() - 1, new ImageItem(imgUrl, imgType, videoUrl, imgCode + index));
        layout.refreshGridData(list);
    }

    @Override
    protected void performRefresh() {
        // Routes a programmatic refresh through the same request params that pull-down uses.
        requestForRefresh(getRequestParams());
    }

    /********************************** 相机功能所需生命周期 *************************************/
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The manager is created before super.onCreate and exists even when canTakePhoto is false,
        // so takePhoto still finds a manager once onCreate has run.
        takePhotoManager = new TakePhotoManager(this);
        if (canTakePhoto()) {
            takePhotoManager.onCreate(savedInstanceState);
        }
        super.onCreate(savedInstanceState);
    }

    /**
     * Subclasses return false to skip all camera lifecycle forwarding.
     */
    protected boolean canTakePhoto() {
        return true;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Each forward happens before the base call, and only while canTakePhoto is true.
        if (canTakePhoto()) {
            takePhotoManager.onSaveInstanceState(outState);
        }
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (canTakePhoto()) {
            takePhotoManager.onActivityResult(requestCode, resultCode, data);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (canTakePhoto()) {
            takePhotoManager.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }


    /********************************** 图片检测 *************************************/
    public boolean checkImages(ImageLinearLayout layout, String errorStr) {
        // Requires at least one image.
        return checkImageCount(layout, 1, errorStr);
    }

    public boolean checkImageCount(ImageLinearLayout layout, int count, String errorStr) {
        // A null layout fails without showing a toast.
        if (layout == null) {
            return false;
        }
        // For example, with count 2 and hasMinImages(2) false, errorStr is shown if it is
        // non-empty and false is returned; an empty errorStr fails silently.
        boolean res = layout.hasMinImages(count);//至少传n张
        if (!res) {
            if (!StringUtil.isEmpty(errorStr)) {
                ToastUtil.show(mActivity, errorStr);
            }
        }
        return res;
    }

}
