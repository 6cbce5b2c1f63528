/*
 * Lists the subcategories of either the root category or the category named in the intent, for the
 * place passed in the intent. For a non-root category, an extra entry at the top stands for the
 * parent as a whole. Tapping that entry or a leaf starts a search; tapping a category with
 * children asks the controller to show more categories under it, passing the same place on.
 */
package com.draronia.android.apps.aiguang.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.draronia.android.ablife.R;
import com.draronia.android.apps.aiguang.AiguangActivity;
import com.draronia.android.apps.aiguang.AiguangApplication;
import com.draronia.android.apps.aiguang.Env;
import com.draronia.android.apps.aiguang.adaptor.TextNavigationAdapter;
import com.draronia.android.apps.aiguang.persistant.CategoryFactory;
import com.draronia.android.apps.aiguang.types.Category;
import com.draronia.android.apps.aiguang.types.Place;
import com.draronia.android.apps.aiguang.util.Functions;
import com.draronia.android.common.utils.BaseStringer;

import java.util.ArrayList;
import java.util.List;

public class MoreCategoryActivity extends AiguangActivity implements
        AdapterView.OnItemClickListener {

    private ListView mListView;
    private List<CategoryStringer> mMoreCategories;
    private Place mPlace;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list);
        mListView = (ListView) findViewById(R.id.list_view);

        CategoryFactory cs = AiguangApplication.getInstance()
                .getCategoryFactory();
        // The root is the default parent when no category name is given.
        Category parent = cs.getRootCategory();

        Intent intent = getIntent();
        String category = intent.getStringExtra("com.draronia.android.intent.extra.category");
        if (!TextUtils.isEmpty(category)) {
            // A name that matches no category leaves parent null, which the checks below turn into
            // an empty list.
            parent = Env.getCategoryFactory().findCategoryByName(category);
        }
        mPlace = (Place) intent.getParcelableExtra("com.draronia.android.intent.extra.place");

        mMoreCategories = new ArrayList<CategoryStringer>();

        // A parent with no subcategories gives a list with only the "all" entry, or an empty list
        // if the parent is the root.
        if(parent!= null ){
        	  if(parent.getSubCategories() != null ){
        		  for (Category cg : parent.getSubCategories()) {
        			  mMoreCategories.add(new CategoryStringer(cg, false));
        		  }
        	  }
        }
        
        // This is an identity comparison: only the root object itself gets no "all" entry.
        if (parent == cs.getRootCategory()) {
            mPlace.isCity();
        } else if (parent != null) {
            // The "all" entry goes first, at index 0; mMoreCategories is also the adapter's data,
            // so onItemClick positions still match.
            mMoreCategories.add(0, new CategoryStringer(parent, true));
        }

        mListView.setAdapter(new TextNavigationAdapter<CategoryStringer>(this,
                mMoreCategories));
        mListView.setOnItemClickListener(this);
    }

    @Override
    protected void localUpgrade() {
    }

    public void onItemClick(AdapterView<?> parent, View view, int position,
            long id) {
        CategoryStringer cs = mMoreCategories.get(position);
        Category category = cs.get();
        // The "all" entry searches its category directly even though that category has children.
        if (cs.isAll() || category.isLeaf()) {
            onLeafClick(category);
        } else {
            onOtherNodeClick(category);
        }
    }

    protected void onOtherNodeClick(final Category category) {
        Env.getController().viewMoreCategory(this, category, mPlace);
    }

    protected void onLeafClick(Category category) {
        // The statistics argument comes from the place through PLACE2STAT.
        Env.getController().search(this, "", category, mPlace,
                "more_category", "200", Functions.PLACE2STAT.convert(mPlace));
    }

    private static final class CategoryStringer extends
            BaseStringer<Category> {
        private boolean mAll;

        public CategoryStringer(Category obj, boolean all) {
            super(obj);
            mAll = all;
        }

        public boolean isAll() {
            return mAll;
        }

        @Override
        public String toString() {
            String name = mObject.getName();
            // For the "all" entry the name gets the prefix "所有" unless it already starts with it:
            // "餐饮" shows as "所有餐饮", while "所有餐饮" is left unchanged. Other entries show the plain
            // name.
            return mAll && !name.startsWith("所有") ? "所有" + name : mObject
                    .getName();
        }
    }
}
