/*
 * Shows a business's pictures in two grids, one for pictures uploaded by the logged-in user and
 * one for the rest. Each grid's paging adapter reports back through its own listener. The user
 * grid starts collapsed to zero size and is expanded only when the user is logged in and has
 * uploads. Tapping a picture opens the matching gallery activity with the adapter's saved state
 * and the tapped index. The upload button offers camera or album. Results come back in
 * onActivityResult and are handed to the controller with the business id, while onNewIntent
 * rebuilds the user adapter so its grid reloads.
 */
package com.draronia.android.apps.aiguang.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Environment;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.draronia.android.ablife.R;
import com.draronia.android.apps.aiguang.AiguangActivity;
import com.draronia.android.apps.aiguang.Env;
import com.draronia.android.apps.aiguang.Preference;
import com.draronia.android.apps.aiguang.adaptor.BizPictureListAdapter;
import com.draronia.android.apps.aiguang.adaptor.BizPictureUserListAdapter;
import com.draronia.android.apps.aiguang.adaptor.PageTaskListener;
import com.draronia.android.apps.aiguang.types.BizPicture;
import com.draronia.android.apps.aiguang.types.MyGridView;

import java.util.List;

/**
 * 显示当前商户的所有图片。点击每个图片还可以进入相应图片的详情页
 */
public class BizPictureListActivity extends AiguangActivity implements
        AdapterView.OnItemClickListener {

    private String mBid;

    private MyGridView mUserGridView;

    private BizPictureUserListAdapter mUserListAdapter;

    private MyGridView mOtherGridView;

    private BizPictureListAdapter mOtherListAdapter;

    /**
     * Called when the other grid's page load completes; it hides the loading indicator and toasts
     * when no pictures were found.
     */
    private PageTaskListener<BizPicture> mOtherPTListener = new PageTaskListener<BizPicture>() {
        @Override
        public void onTaskComplete(PageTaskListener<BizPicture> task,
                List<BizPicture> bizpics, int total, int currentPage,
                int totalPage, Object tag) {

            findViewById(R.id.pending).setVisibility(View.GONE);
            if (total <= 0) {
                Env.getUiToolkit().showToast("没有帮您找到想要的商户图片");
            }

        }

    };

    /**
     * Only a logged-in user changes the user grid: a total of 0 keeps it collapsed and anything
     * more expands it. Otherwise it stays hidden from onCreate.
     */
    private PageTaskListener<BizPicture> mUserPTListener = new PageTaskListener<BizPicture>() {
        @Override
        public void onTaskComplete(PageTaskListener<BizPicture> task,
                List<BizPicture> bizpics, int total, int currentPage,
                int totalPage, Object tag) {
            Preference pref = Preference.getInstance();
            if (pref.isLogin()) {
                if (total <= 0) {
                    hideUserView();
                } else {
                    showUserView();
                }
            }
        }

    };

    Bitmap mUploadImg;
    String title;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_biz_picture_list);
        Intent intent = getIntent();

        if (intent.getExtras() != null) {
            mBid = intent.getExtras().getString("com.draronia.android.intent.extra.biz_id");
        }

        if (mBid == null) {
            // finish only schedules the close, so the grids below are still set up.
            finish();
        }

        // The right button opens the camera-or-album chooser.
        setRightButton("上传图片", new View.OnClickListener() {
            public void onClick(View paramView) {
                doPickPhotoAction();
            }
        });
        mUserGridView = (MyGridView) findViewById(R.id.gallery_gridview);
        // The grid's tag is what onItemClick reads to decide which adapter and gallery the tap
        // belongs to.
        mUserGridView.setTag("user");
        mUserListAdapter = new BizPictureUserListAdapter(BizPictureListActivity.this, true,
                mBid, mUserPTListener);

        mUserGridView.setAdapter(mUserListAdapter);
        mUserGridView.setOnItemClickListener(BizPictureListActivity.this);

        mOtherGridView = (MyGridView) findViewById(R.id.other_gallery_gridview);
        mOtherGridView.setMeasureMostMode(true);
        mOtherGridView.setTag("other");
        mOtherListAdapter = new BizPictureListAdapter(BizPictureListActivity.this, true,
                mBid, mOtherPTListener);
        mOtherGridView.setAdapter(mOtherListAdapter);
        mOtherGridView.setOnItemClickListener(BizPictureListActivity.this);

        // The loading indicator stays visible until the other grid's listener hides it.
        findViewById(R.id.pending).setVisibility(View.VISIBLE);
        // The user grid starts collapsed until its listener reports a logged-in user with uploads.
        hideUserView();
    }

    @Override
    public void onItemClick(AdapterView<?> adapter, View view, int index,
            long paramLong) {
        List<BizPicture> bps = null;
        Intent intent = null;

        // The adapter view here is the grid itself, so its tag is "user" or "other" as set in
        // onCreate.
        String tag = (String) adapter.getTag();
        if ("other".equals(tag)) {
            bps = mOtherListAdapter.getBizPictureList();
            intent = new Intent("com.draronia.android.intent.action.biz_picture_gallery");
            intent.putExtra("com.draronia.android.intent.extra.biz_picture_list", mOtherListAdapter
                    .saveState());
        } else if ("user".equals(tag)) {
            bps = mUserListAdapter.getBizPictureList();
            intent = new Intent("com.draronia.android.intent.action.biz_picture_user_gallery");
            // The saved state goes under the key BizPictureUserGalleryActivity reads; the other
            // branch uses the key BizPictureGalleryActivity reads.
            intent.putExtra("com.draronia.android.intent.action.biz_picture_user_list",
                    mUserListAdapter.saveState());

        }

        // An empty list starts nothing, so no gallery opens without pictures.
        if (bps.size() > 0) {
            intent.putExtra("com.draronia.android.intent.extra.biz_id", mBid);
            intent.putExtra("com.draronia.android.intent.extra.biz_picture_index", index);
            startActivity(intent);
        }

    }

    @Override
    protected void onNewIntent(Intent intent) {
        // A new adapter is built and attached so the user's pictures are fetched again.
        mUserListAdapter = new BizPictureUserListAdapter(BizPictureListActivity.this, true,
                mBid, mUserPTListener);

        mUserGridView.setAdapter(mUserListAdapter);
    }

    private void doPickPhotoAction() {

        final Context dialogContext = new ContextThemeWrapper(this,
                android.R.style.Theme_Light);
        String cancel = "拍照";
        String ok = "从相册中选择";

        // Index 0 is the camera option and index 1 the album option, matching the switch cases in
        // the click handler.
        String[] choices = new String[2];
        choices[0] = cancel;
        choices[1] = ok;
        ListAdapter adapter = new ArrayAdapter<String>(dialogContext,
                android.R.layout.simple_list_item_1, choices);

        final AlertDialog.Builder builder = new AlertDialog.Builder(
                dialogContext);
        builder.setTitle("上传图片");
        // -1 leaves no item preselected, and the dialog is dismissed before the chosen action
        // runs.
        builder.setSingleChoiceItems(adapter, -1,
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();

                        switch (which) {
                        case 0:
                            // The camera option does nothing unless external storage is mounted.
                            if (Environment.getExternalStorageState().equals(
                                    Environment.MEDIA_MOUNTED))
                                BizInfoActivity
                                        .doTakePhoto(BizPictureListActivity.this);
                            break;
                        case 1:
                            BizInfoActivity
                                    .doPickPhotoFromGallery(BizPictureListActivity.this);
                            break;
                        }
                    }
                });
        AlertDialog dialog = builder.create();
        dialog.show();

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode,
            Intent imageReturnedIntent) {
        // Cancelled or failed picks are ignored; only the two known request codes are forwarded.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
            case 3021:
                if (resultCode == RESULT_OK) {
                    // For code 3021 an explicit intent to BizUploadImgActivity carries the
                    // returned data URI to the controller.
                    Intent intent = new Intent(this,BizUploadImgActivity.class);
                    intent.setData(imageReturnedIntent.getData());
                    Env.getController().viewUploadBizPic(this, intent,
                            requestCode, resultCode, mBid);
                }
                break;
            case 3023:
                // For code 3023 the returned intent is copied whole and given the upload action
                // before being forwarded.
                Intent intent2 = new Intent(imageReturnedIntent);
                intent2
                        .setAction("com.draronia.android.intent.action.biz_upload_img");
                Env.getController().viewUploadBizPic(this, intent2,
                        requestCode, resultCode, mBid);
                break;
            }
        }
    }

    private void showUserView() {
        TextView headerOfUser = (TextView) findViewById(R.id.user_upload_tv);
        headerOfUser.setVisibility(View.VISIBLE);
        Preference pref = Preference.getInstance();
        // The header names the logged-in user whose uploads the grid shows.
        headerOfUser.setText(pref.getUname() + "上传的图片");

        // Full-size params undo the zero size set by hideUserView.
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                android.view.ViewGroup.LayoutParams.FILL_PARENT,
                android.view.ViewGroup.LayoutParams.FILL_PARENT);
        mUserGridView.setLayoutParams(lp);
        mUserGridView.setMeasureMostMode(true);

    }

    private void hideUserView() {
        TextView headerOfUser = (TextView) findViewById(R.id.user_upload_tv);
        headerOfUser.setVisibility(View.GONE);

        // Zero width and height collapse the grid while leaving it attached to its adapter.
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(0, 0);
        mUserGridView.setLayoutParams(lp);
        mUserGridView.setMeasureMostMode(false);
    }

}
