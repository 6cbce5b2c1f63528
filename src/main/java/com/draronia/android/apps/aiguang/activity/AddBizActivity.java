/*
 * Lets the user propose a new business. Name, address, phone, business circle and category are
 * read from the form and sent by an AddBizTask, and the activity itself receives the task's start
 * and completion callbacks. The city and an optional prefilled name arrive as intent extras, and
 * the city decides which business circles can be picked. The circle and category fields are
 * TextViews filled only through selection dialogs, and submit reads their displayed text back as
 * the values to send.
 */
package com.draronia.android.apps.aiguang.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.draronia.android.ablife.R;
import com.draronia.android.apps.aiguang.AiguangActivity;
import com.draronia.android.apps.aiguang.Env;
import com.draronia.android.apps.aiguang.Preference;
import com.draronia.android.apps.aiguang.task.AddBizTask;
import com.draronia.android.apps.aiguang.task.TaskListener;
import com.draronia.android.apps.aiguang.types.BizCircle;
import com.draronia.android.apps.aiguang.types.Category;
import com.draronia.android.apps.aiguang.types.NoneType;
import com.draronia.android.apps.aiguang.util.NotificationUtils;
import com.draronia.android.apps.aiguang.util.UIUtils;

import java.util.List;

public class AddBizActivity extends AiguangActivity implements View.OnClickListener,
		TaskListener<NoneType> {

	private AddBizTask mBizAddTask;

	/**
	 * City name from the launching intent, used only to look up the selectable business circles.
	 */
	private String mCity;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_add_biz);

		mCity = getIntent().getStringExtra("com.draronia.android.intent.extra.city_name");
		String biz_name = getIntent().getStringExtra("com.draronia.android.intent.extra.biz_name");
		if (!TextUtils.isEmpty(biz_name)) {
			((EditText) findViewById(R.id.name)).setText(biz_name);
		}

		((TextView) findViewById(R.id.biz_category)).setOnClickListener(this);

		List<BizCircle> bc = getCircles();
		// With no circles, the circle field keeps its layout text and gets no click listener, so
		// it cannot be changed.
		if (null != bc && bc.size() > 0) {
			TextView btn = (TextView) findViewById(R.id.biz_circle);
			btn.setText(bc.get(0).getName());
			btn.setOnClickListener(this);
		}

		setRightButton(R.string.add, new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				submit();
			}
		});
	}

	@Override
	protected void onDestroy() {
		// The task is created only on submit, so it may still be null here.
		if (mBizAddTask != null) {
			mBizAddTask.cancel(true);
		}

		super.onDestroy();
	}

	private List<BizCircle> getCircles() {
		// The list is looked up again on each call: once for the first default and again each time
		// the circle picker opens.
		return Env.getDataProvider().findCity(mCity).getCircles()
				.getAddBizCircleList();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);

		getMenuInflater().inflate(R.menu.home, menu);
		return true;
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.biz_circle) {
			UIUtils.showBizCircleSelectDialog(this, getCircles(),
					new UIUtils.OnSelectBizCircleListener() {

						@Override
						public void onSelectBizCircle(BizCircle circle) {
							((TextView) findViewById(R.id.biz_circle))
									.setText(circle.getName());
						}
					});
		} else if (v.getId() == R.id.biz_category) {
			Category root = Env.getCategoryFactory().getRootCategory();
			UIUtils.showCategorySelectDialog(this, root,
					new UIUtils.OnSelectCategoryListener() {

						@Override
						public void onSelectCategory(Category category) {
							((TextView) findViewById(R.id.biz_category))
									.setText(UIUtils
											.getFullCategoryString(category));
						}
					});
		}
	}

	@Override
	public void onTaskStart(TaskListener<NoneType> listener) {
		showProgressDialog("正在添加");
	}

	@Override
	public void onTaskComplete(TaskListener<NoneType> listener,
			NoneType result, Exception e) {
		dismissProgressDialog();

		// A non-null result means success. On null, the exception e describes the failure.
		if (result != null) {
			showToast(R.string.add_success);
			finish();
		} else {
			// The form stays open with what was entered, so the user can submit again.
			NotificationUtils.toastException(e);
		}
	}

	private void submit() {
		// The city sent comes from the stored preference, not from the mCity extra used to list
		// circles.
		String city = Preference.getInstance().getCity().getName();
		String district = ((TextView) findViewById(R.id.biz_circle)).getText()
				.toString();
		String bname = ((EditText) findViewById(R.id.name)).getText()
				.toString();
		String address = ((EditText) findViewById(R.id.address)).getText()
				.toString();
		String phone = ((EditText) findViewById(R.id.tel)).getText()
				.toString();
		String category = ((TextView) findViewById(R.id.biz_category))
				.getText().toString();

		// Checks run in the order name, address, category, so only the first missing field is
		// reported. Phone and circle are not checked.
		if (TextUtils.isEmpty(bname)) {
			showToast(R.string.err_no_biz_name);
		} else if (TextUtils.isEmpty(address)) {
			showToast(R.string.err_no_biz_address);
		} else if (TextUtils.isEmpty(category)) {
			showToast(R.string.err_no_biz_category);
		} else {
			// Any earlier submission still referenced is cancelled before a new task replaces the
			// field.
			if (mBizAddTask != null) {
				mBizAddTask.cancel(true);
			}

			mBizAddTask = new AddBizTask(this, city, district, bname, address,
					phone, category);
			mBizAddTask.execute();
		}
	}
}
