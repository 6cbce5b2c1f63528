/*
 * Shows an edit form for one business passed in the launching intent, prefilled with its name,
 * phone, address and category, and sends the user's corrections through a CorrectBizTask. onCreate
 * records the original category text and area so onClick can reject a submission that changes none
 * of the compared fields. The circle and category buttons open selection dialogs that write their
 * choice into text views, and the submit path reads those views back. The activity passes itself
 * to the task as its listener: a progress dialog is shown on start, then on completion the
 * activity either finishes or toasts the exception. At most one task is kept in mBizCorrectTask,
 * and it is cancelled on each new submit and in onDestroy.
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
import com.draronia.android.apps.aiguang.task.CorrectBizTask;
import com.draronia.android.apps.aiguang.task.TaskListener;
import com.draronia.android.apps.aiguang.types.Biz;
import com.draronia.android.apps.aiguang.types.BizCircle;
import com.draronia.android.apps.aiguang.types.Category;
import com.draronia.android.apps.aiguang.types.NoneType;
import com.draronia.android.apps.aiguang.util.NotificationUtils;
import com.draronia.android.apps.aiguang.util.UIUtils;

public class BizCorrectActivity extends AiguangActivity implements
        View.OnClickListener, TaskListener<NoneType> {
    private Biz mBiz;
    private CorrectBizTask mBizCorrectTask;
    private String mCity;
    private String mOldArea;
    private String mOldCategory;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_correct_biz);

        // Every field read in onCreate and onClick comes from this parcelable extra.
        mBiz = getIntent().getParcelableExtra("com.draronia.android.intent.extra.biz");

        mCity = getIntent().getStringExtra("com.draronia.android.intent.extra.city_name");

        // With no city name in the intent, the business's own city is used; onClick later looks up
        // this city's circles for the circle dialog.
        if (TextUtils.isEmpty(mCity)) {
            mCity = mBiz.getCity();
        }
        findViewById(R.id.correct).setOnClickListener(this);
        findViewById(R.id.category).setOnClickListener(this);
        findViewById(R.id.circle).setOnClickListener(this);

        EditText name_edit = (EditText) findViewById(R.id.name);
        name_edit.setText(mBiz.getName());

        EditText tel_edit = (EditText) findViewById(R.id.tel);
        tel_edit.setText(mBiz.getTel());

        EditText addr_edit = (EditText) findViewById(R.id.addr);
        addr_edit.setText(mBiz.getAddress());

        TextView category_tv = (TextView) findViewById(R.id.category_tv);
        // Only the first space-separated token of the rank tag is used as the category name, so a
        // tag of "Food Top10" looks up "Food".
        String tag = "";
        if(mBiz.getRankTag()!=null)
            tag = mBiz.getRankTag().split(" ")[0].trim();
        // Kept so onClick can tell whether the category text was changed.
        mOldCategory = UIUtils.getFullCategoryString(Env
                .getCategoryFactory().findCategoryByName(tag));
        category_tv.setText(mOldCategory);

        // Compared with the circle text in onClick to decide whether the area was changed.
        mOldArea = "";



    }

    @Override
    protected void onDestroy() {
        // The task may still be running when the screen closes, so it is cancelled before
        // teardown.
        if (mBizCorrectTask != null) {
            mBizCorrectTask.cancel(true);
        }
        super.onDestroy();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu paramMenu) {
        super.onCreateOptionsMenu(paramMenu);
        // Returning true makes the inflated menu visible.
        getMenuInflater().inflate(R.menu.home, paramMenu);
        return true;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.correct) {
            String name = ((EditText) findViewById(R.id.name)).getText()
                    .toString();
            String desc = ((EditText) findViewById(R.id.description)).getText()
                    .toString();
            String contact = ((EditText) findViewById(R.id.contact)).getText()
                    .toString();
            // Always sent empty; the edited values go to the task as separate arguments.
            String changes = "";
            String tel = ((EditText) findViewById(R.id.tel)).getText()
                    .toString();
            String addr = ((EditText) findViewById(R.id.addr)).getText()
                    .toString();
            String area = ((TextView) findViewById(R.id.circle_tv)).getText()
                    .toString();
            String category = ((TextView) findViewById(R.id.category_tv))
                    .getText().toString();
            // The category text is split on ">" into at most three levels: "A>B>C" gives A, B and
            // C, while "A>B" leaves cateL3 null.
            String[] cates = category.split(">");
            String cateL1 = null;
            String cateL2 = null;
            String cateL3 = null;
            if (cates.length > 0)
                cateL1 = cates[0];
            if (cates.length > 1)
                cateL2 = cates[1];
            if (cates.length > 2)
                cateL3 = cates[2];

            // Any earlier request is cancelled here, before validation, so a rejected submit still
            // stops it.
            if (mBizCorrectTask != null) {
                mBizCorrectTask.cancel(true);
            }

            // Checked in order: empty name, then empty address, then whether all five compared
            // fields match their starting values. Description and contact are not part of that
            // comparison.
            if (TextUtils.isEmpty(name)) {
                Env.getUiToolkit().showToast("名称不能为空");
                return;
            } else if (TextUtils.isEmpty(addr)) {
                Env.getUiToolkit().showToast("地址不能为空");
                return;
            } else if (name.equals(mBiz.getName())
                    && addr.equals(mBiz.getAddress())
                    && tel.equals(mBiz.getTel())
                    && mOldCategory.equals(category)
                    &&mOldArea.equals(area)
                    )  {
                Env.getUiToolkit().showToast("没有进行任何修改");
                return;
            }

            // This activity is passed as the task's listener, so onTaskStart and onTaskComplete
            // below receive its progress and result.
            mBizCorrectTask = new CorrectBizTask(this, mBiz.getId(), desc,
                    contact, changes, name, tel, addr, area, cateL1, cateL2,
                    cateL3);

            mBizCorrectTask.execute();

        } else if (v.getId() == R.id.circle) {
            // The dialog lists the circles of mCity; the chosen circle's name goes into circle_tv,
            // which the submit path reads as the area.
            UIUtils.showBizCircleSelectDialog(
                    this,
                    Env.getDataProvider().findCity(mCity).getCircles()
                            .getAddBizCircleList(),
                    new UIUtils.OnSelectBizCircleListener() {

                        @Override
                        public void onSelectBizCircle(BizCircle circle) {
                            ((TextView) findViewById(R.id.circle_tv))
                                    .setText(circle.getName());
                        }
                    });

        }

        else if (v.getId() == R.id.category) {
            // The dialog starts at the root category, and the full path string of the choice
            // replaces the category text that the submit path splits.
            Category root = Env.getCategoryFactory().getRootCategory();

            UIUtils.showCategorySelectDialog(this, root,
                    new UIUtils.OnSelectCategoryListener() {

                        @Override
                        public void onSelectCategory(Category category) {

                            ((TextView) findViewById(R.id.category_tv))
                                    .setText(UIUtils
                                            .getFullCategoryString(category));
                        }
                    });

        }
    }

    @Override
    public void onTaskStart(TaskListener<NoneType> paramE) {
        showProgressDialog("正在发送");
    }

    @Override
    public void onTaskComplete(TaskListener<NoneType> paramE,
            NoneType paramType, Exception paramException) {
        dismissProgressDialog();
        // A non-null result counts as success and closes the screen; a null result shows the
        // exception instead.
        if (paramType != null) {
            showToast(R.string.send_success);
            finish();
        } else {
             NotificationUtils.toastException(paramException);
        }

    }

}
