/*
 * Collects a review for one business and sends it with an AddReviewTask that reports back to this
 * activity. The review holds a rating from a multicolor rating bar, an optional price and a text
 * of at least ten characters. The business id comes from the launching intent. On a toast-type
 * success it drops that business's cached details, broadcasts a refresh action carrying the id,
 * and finishes with RESULT_OK.
 */
package com.draronia.android.apps.aiguang.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.View;
import android.widget.EditText;

import com.draronia.android.ablife.R;
import com.draronia.android.apps.aiguang.AiguangActivity;
import com.draronia.android.apps.aiguang.http.HttpService;
import com.draronia.android.apps.aiguang.task.AddReviewTask;
import com.draronia.android.apps.aiguang.task.TaskListener;
import com.draronia.android.apps.aiguang.types.RetUserUpload;
import com.draronia.android.apps.aiguang.util.NotificationUtils;
import com.draronia.android.apps.aiguang.widget.MulticolorBigRatingBar;

public class AddReviewActivity extends AiguangActivity implements
		TaskListener<RetUserUpload> {

	/**
	 * Minimum number of characters of review text. Shorter text is rejected before any request is
	 * made.
	 */
	private static final int MESSAGE_MIN_LENGTH = 10;
	private AddReviewTask mAddReviewTask;
	private MulticolorBigRatingBar mMutilRb;
	private String mBid;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_add_review);

		mMutilRb = (MulticolorBigRatingBar) findViewById(R.id.multi_color);
		// Not an indicator, so the user can change the rating. It starts at 2.
		mMutilRb.setIsIndicator(false);
		mMutilRb.setRating(2f);

		// retrieve bid
		Intent intent = getIntent();
		// Without extras, mBid stays null and is still passed to the task.
		if (intent.getExtras() != null)
			mBid = intent.getExtras().getString("com.draronia.android.intent.extra.biz_id");

		setRightButton(R.string.submit, new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				submit();
			}
		});
	}

	@Override
	protected void onDestroy() {
		if (mAddReviewTask != null) {
			mAddReviewTask.cancel(true);
		}

		super.onDestroy();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);

		getMenuInflater().inflate(R.menu.home, menu);
		return true;
	}

	private void submit() {
		EditText priceView = (EditText) findViewById(R.id.price);
		String price = priceView.getEditableText().toString();

		EditText contentView = (EditText) findViewById(R.id.content);
		String content = contentView.getEditableText().toString();

		// The rating is multiplied by ten and truncated to an int: 2.0 becomes "20" and 3.5
		// becomes "35".
		String rating = String.valueOf((int) (((MulticolorBigRatingBar) findViewById(R.id.multi_color))
				.getRating() * 10));

		if (TextUtils.isEmpty(content)) {
			showToast(R.string.err_no_review_content);
		} else if (content.length() < MESSAGE_MIN_LENGTH) {
			showToast(R.string.err_review_content_not_enough_words);
			return;
		} else if (mMutilRb.getRating() <= 0) {
			showToast(R.string.err_review_no_rating);
		} else {
			if (mAddReviewTask != null) {
				mAddReviewTask.cancel(true);
			}

			mAddReviewTask = new AddReviewTask(this, mBid, price, content,
					rating);
			mAddReviewTask.execute();
		}
	}

	@Override
	public void onTaskStart(TaskListener<RetUserUpload> listener) {
		showProgressDialog("正在添加");
	}

	@Override
	public void onTaskComplete(TaskListener<RetUserUpload> listener,
			RetUserUpload result, Exception e) {
		dismissProgressDialog();

		// A null result means failure, and e describes it.
		if (result != null) {
			// show action dialog according to the result's ShowType field
			RetUserUpload.RetShowType retShowType = result.getShowType();
			if (RetUserUpload.RetShowType.SHOWTYPE_TOAST == retShowType) {
				showToast(R.string.add_success);

				// clear biz detail cache
				new HttpService().removeBizCache(mBid);

				// send refresh broadcast
				Intent intent = new Intent("com.draronia.android.intent.action.bc.add_review");
				// The business id travels with the broadcast, so receivers can tell which business
				// gained a review.
				intent.putExtra("com.draronia.android.intent.extra.biz_id", mBid);
				sendBroadcast(intent);

				setResult(RESULT_OK);

				finish();
			} else if (RetUserUpload.RetShowType.SHOWTYPE_DIALOG == retShowType) {

			} else if (RetUserUpload.RetShowType.SHOWTYPE_ACTIVITY == retShowType) {

			}
		} else {
			NotificationUtils.toastException(e);
		}
	}
}
