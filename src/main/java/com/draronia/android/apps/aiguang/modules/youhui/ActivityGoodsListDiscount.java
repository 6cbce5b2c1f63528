/*
 * Lists the discounted goods of one business, passed as the "biz" extra, through
 * AdapterGoodsListDiscount, which loads pages by the business id. Tapping a row opens
 * ActivityDetailDiscount for that row's discount. The place, chain count and business name are
 * forwarded so the detail screen can offer the same nearby-branch search that this screen's right
 * button runs. The picture and refresh menu mixins are attached in onCreate and detached in
 * onDestroy. The refresh mixin gets this activity, which implements Refreshable, and refresh()
 * rebuilds the adapter.
 */
package com.draronia.android.apps.aiguang.modules.youhui;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.draronia.android.ablife.R;
import com.draronia.android.apps.aiguang.ActivityMixin;
import com.draronia.android.apps.aiguang.AiguangActivity;
import com.draronia.android.apps.aiguang.Env;
import com.draronia.android.apps.aiguang.mixin.PicMenuItemActivityMixin;
import com.draronia.android.apps.aiguang.mixin.RefreshMenuItemActivityMixin;
import com.draronia.android.apps.aiguang.mixin.Refreshable;
import com.draronia.android.apps.aiguang.types.Biz;
import com.draronia.android.apps.aiguang.types.BizSearchRange;
import com.draronia.android.apps.aiguang.types.Place;
import com.draronia.android.apps.aiguang.types.Youhui;

public class ActivityGoodsListDiscount extends AiguangActivity implements 
    Refreshable, AdapterView.OnItemClickListener, View.OnClickListener  {

    private TextView mEmpty;
    private ListView mListView;
    private ActivityMixin mPicMenuItemActivityMixin;
    private ActivityMixin mRefreshMenuItemActivityMixin;

    private Biz mBiz;
    
    private Place mPlace;
    private int mChainNum;
    private String mKeyWord;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // May be null; then the title stays unchanged and refresh() sets no adapter, so the list
        // shows no rows.
        mBiz = (Biz) getIntent().getParcelableExtra("biz");
        
        mPlace = (Place) getIntent().getParcelableExtra("com.draronia.android.intent.extra.place");
        // Defaults to 0, so without the extra the right button is hidden.
        mChainNum = getIntent().getIntExtra("com.draronia.android.intent.extra.biz__china_num", 0);
        mKeyWord = getIntent().getStringExtra("com.draronia.android.intent.extra.biz_name");
        
        setContentView(R.layout.activity_list);
        if (mBiz != null) {
            setTitle(mBiz.getName());
        }

        mEmpty = (TextView) findViewById(R.id.empty);
        mListView = (ListView) findViewById(R.id.list_view);
        
        setRightButton(R.string.nearby_subbranch, this);
        if(needHideOtherSubbranck()){
            hideRightButton();
        }

        mPicMenuItemActivityMixin = new PicMenuItemActivityMixin(mListView);
        addActivityMixin(mPicMenuItemActivityMixin);

        mRefreshMenuItemActivityMixin = new RefreshMenuItemActivityMixin(this);
        addActivityMixin(mRefreshMenuItemActivityMixin);

        // The first load uses the same refresh path the refresh mixin is given.
        refresh();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.tuan_list, menu);
        return true;
    }

    @Override
    protected void onDestroy() {
        // Removal mirrors the two addActivityMixin calls made in onCreate.
        removeActivityMixin(mPicMenuItemActivityMixin);
        removeActivityMixin(mRefreshMenuItemActivityMixin);
        super.onDestroy();
    }


    /**
     * Hides the branch button for chain counts of 0 or 1; only a count above 1 keeps it.
     */
    private boolean needHideOtherSubbranck(){
        if(mChainNum > 1){
            return false;
        }else{
            return true;
        }
    }
    
    @Override
    public void refresh() {
        // Shows the list in place of the empty view; a new adapter starts paging from scratch,
        // which drops any pages already loaded.
        mEmpty.setVisibility(View.GONE);
        mListView.setVisibility(View.VISIBLE);
        if (mBiz != null) {
            mListView.setAdapter(new AdapterGoodsListDiscount(this, mBiz.getId()));
        } 
        mListView.setOnItemClickListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
            long id) {
        // Each row view carries its Youhui as the tag; a row without one is ignored.
        Youhui discountNew = (Youhui) view.getTag();
        if (discountNew != null) {
        	Intent intent = new Intent(this, ActivityDetailDiscount.class);
            intent.putExtra("com.draronia.android.intent.extra.discount_id", discountNew.getId());
            intent.putExtra("com.draronia.android.intent.extra.biz_name", mKeyWord);
            intent.putExtra("com.draronia.android.intent.extra.biz__china_num", mChainNum);
            intent.putExtra("com.draronia.android.intent.extra.place", mPlace);
            startActivity(intent);
        }
    }

    @Override
    public void onClick(View v) {
        // 打开附近分店
        if (mKeyWord != null && mPlace != null) { // 找附近分店部分用
            // Needs both name and place; it searches by the name around the place with a range of
            // 5000 and tags the source "discount_goods_list".
            Env.getController().search(this, mKeyWord, null, mPlace,
                    new BizSearchRange(5000), "discount_goods_list", "0", "0");
        }
    }

}
