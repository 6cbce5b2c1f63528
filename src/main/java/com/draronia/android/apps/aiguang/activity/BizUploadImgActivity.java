/*
 * Turns an image passed in the launch intent into a preview and uploads it, with an optional
 * title, to the business given by the biz id extra. setUploadImg picks the source from a
 * "requestCode" extra: 3023 reads a bitmap from the "data" extra, 3021 resolves a content URI to a
 * file path and decodes that file. The shared mUploadBmp feeds both the preview and the upload
 * button; uploadImg compresses it to JPEG, checks its size and starts UploadBizPictureTask, whose
 * listener finishes this screen and opens the picture list on success.
 */
package com.draronia.android.apps.aiguang.activity;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.draronia.android.ablife.R;
import com.draronia.android.apps.aiguang.AiguangActivity;
import com.draronia.android.apps.aiguang.Env;
import com.draronia.android.apps.aiguang.task.TaskListener;
import com.draronia.android.apps.aiguang.task.UploadBizPictureTask;
import com.draronia.android.apps.aiguang.types.ResultInfo;
import com.draronia.android.apps.aiguang.util.ImageUtils;

import java.io.ByteArrayOutputStream;

public class BizUploadImgActivity extends AiguangActivity {

	private String mBid;

	private Bitmap mUploadBmp;

	/**
	 * Cap on the compressed JPEG: 2 * 1024 * 1024 = 2,097,152 bytes.
	 */
	public static final int UPLOADPIC_LIMIT = 2 * 1024 * 1024;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_biz_upload_img);

		findViewById(R.id.show_pic).setVisibility(View.VISIBLE);

		mBid = getIntent().getStringExtra("com.draronia.android.intent.extra.biz_id");

		setUploadImg(getIntent());

		ImageView imgView = (ImageView) findViewById(R.id.img);
		imgView.setImageBitmap(mUploadBmp);

		EditText enteredBizTitleView = (EditText) findViewById(R.id.title);
		enteredBizTitleView.setText(null);

		setRightButton(R.string.upload_image, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				uploadImg(mUploadBmp);
			}
		});
	}

	private void setUploadImg(Intent data) {

		// A missing extra gives -1, which matches no case and leaves mUploadBmp null, so the
		// upload button then does nothing.
		int requestCode = data.getIntExtra("requestCode", -1);

		switch (requestCode) {

		case 3023:
			mUploadBmp = null;
			mUploadBmp = (Bitmap) data.getParcelableExtra("data");

			if (mUploadBmp == null) {
				showToast(R.string.err_photo_picker_not_found);
			}

			break;

		case 3021:

			int resultCode = data.getIntExtra("resultCode", -1);

			// Any result code other than RESULT_OK leaves mUploadBmp unchanged.
			if (resultCode == RESULT_OK) {
				Uri selectedImage = data.getData();
				String[] filePathColumn = { MediaStore.Images.Media.DATA };

				Cursor cursor = selectedImage == null ? null : getContentResolver().query(
						selectedImage, filePathColumn, null, null, null);
				// A null URI, a failed query and an empty cursor all end here, and a cursor that
				// exists is closed before the toast.
				if (cursor == null || !cursor.moveToFirst()) {
					if (cursor != null) {
						cursor.close();
					}
					showToast(R.string.err_photo_picker_not_found);
					break;
				}

				int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
				String filePath = cursor.getString(columnIndex);
				cursor.close();

				mUploadBmp = null;

				try {

					BitmapFactory.Options option = new BitmapFactory.Options();

					// A sample size of 2 decodes at half width and half height, a quarter of the
					// pixels.
					option.inSampleSize = 2;

					mUploadBmp = BitmapFactory.decodeFile(filePath, option);

					if (mUploadBmp == null) {
						showToast(R.string.err_photo_picker_not_found);
					}

				} catch (Exception e) {
					showToast("DECODE IMG FILE EXCEPTION!");
				}
			}

			break;

		}
	}

	private void uploadImg(Bitmap imageBitMap) {

		if (imageBitMap != null) {

			String title = ((EditText) findViewById(R.id.title)).getText()
					.toString();

			imageBitMap = ImageUtils.bmpDeal(imageBitMap);

			ByteArrayOutputStream baos = new ByteArrayOutputStream();

			int quality = ImageUtils.getQuality(imageBitMap);

			imageBitMap.compress(Bitmap.CompressFormat.JPEG, quality, baos);

			byte[] bytes = baos.toByteArray();

			// The limit applies to the bytes after compression, so the quality from
			// ImageUtils.getQuality decides whether an image fits.
			if (bytes.length > UPLOADPIC_LIMIT) {
				showToast(R.string.err_photo_picker_too_big);
			} else {

				try {
					UploadBizPictureTask uploadManager = new UploadBizPictureTask(
							mUpLoadPicListener, mBid, bytes, title);
					uploadManager.execute();
				} catch (Exception e) {
					e.printStackTrace();
				}

			}

		}
	}

	private TaskListener<ResultInfo> mUpLoadPicListener = new TaskListener<ResultInfo>() {

		@Override
		public void onTaskStart(TaskListener<ResultInfo> task) {

		}

		@Override
		public void onTaskComplete(TaskListener<ResultInfo> task,
				ResultInfo result, Exception e) {

			// On a non-null result the picture list opens with the same biz id; otherwise the
			// exception's message is shown.
			if (result != null) {
				Env.getUiToolkit().showToast("上传图片成功");
				BizUploadImgActivity.this.finish();
				Intent picListIntent = new Intent(
						"com.draronia.android.intent.action.biz_picture_list");
				picListIntent.putExtra("com.draronia.android.intent.extra.biz_id", mBid);
				startActivity(picListIntent);
			} else {
				Env.getUiToolkit().showToast(e.getMessage());
			}

		}
	};
}
