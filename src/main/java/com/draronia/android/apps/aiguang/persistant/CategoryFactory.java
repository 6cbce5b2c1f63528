/*
 * Builds a category tree and two category lists once, at construction, from an INI-style asset
 * read by SimpleIniConfigReader. Lines in the "all" section form the tree, with leading tabs
 * giving depth, and every node is indexed by name. Lines in the "index" and "hot" sections are
 * looked up by name in that index. The getters then return the shared tree and lists directly,
 * without copying.
 */
package com.draronia.android.apps.aiguang.persistant;

import android.content.Context;
import android.content.res.AssetManager;

import com.draronia.android.apps.aiguang.types.Category;
import com.draronia.android.common.utils.SimpleIniConfigReader;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class CategoryFactory {
	private static final String ASSET_FILE_NAME = "category";

	private List<Category> mIndexCategories = new ArrayList<Category>();
	private List<Category> mHotCategories = new ArrayList<Category>();
	private Category mRootCategory;
	/**
	 * Name-to-category index filled while reading "all"; with duplicate names the last one read
	 * wins.
	 */
	private HashMap<String, Category> mCategoryMapper = new HashMap<String, Category>();

	public CategoryFactory(Context ctx) {
		loadFromAssets(ctx);
	}

	/**
	 * An unknown name, including one listed in "index" or "hot" before its "all" entry is read,
	 * gets a new level-0 category with no parent that is not stored in the index.
	 */
	public Category findCategoryByName(String name) {
		Category category = mCategoryMapper.get(name);
		if (category == null) {
			// create a empty category
			category = new Category(name, 0, null);
		}
		return category;
	}

	public Category getRootCategory() {
		return mRootCategory;
	}

	public List<Category> getHotCategories() {
		return mHotCategories;
	}

	public List<Category> getIndexCategories() {
		return mIndexCategories;
	}

	private void loadFromAssets(Context ctx) {
		AssetManager am = ctx.getAssets();
		InputStream in = null;
		try {
			// load from asset file
			in = am.open(ASSET_FILE_NAME);
			SimpleIniConfigReader br = new SimpleIniConfigReader(in);
			SimpleIniConfigReader.Data data = new SimpleIniConfigReader.Data();
			SimpleIniConfigReader.Tag tag = br.read(data);
			Category cur = null,
				parent = null;
			int cur_level = 0;
			
			while (tag != SimpleIniConfigReader.Tag.EOF) {
				if (tag == SimpleIniConfigReader.Tag.OTHER) {
					if ("all".equals(data.mSection)) {
						if (mRootCategory == null) {
							// The first "all" line becomes the root exactly as written, without
							// stripping tabs, and is the parent of level-1 lines.
							mRootCategory = new Category(data.mLine, 0, null);
							cur = mRootCategory;
							parent = mRootCategory;
						} else {
							int level = getLevel(data.mLine);
							// On a deeper line the previous category becomes the parent; on a
							// shallower line the parent moves up one step; an equal level keeps
							// the same parent.
							if (level > cur_level) {
								parent = cur;
							} else if (level < cur_level) {
								parent = parent.getParent();
							}
							// Tabs are stripped from the name, so "\t\tShoes" gives level 2 and
							// the name "Shoes".
							cur = new Category(data.mLine.substring(level),
									level, parent);
							cur_level = level;

							parent.addSubCategory(cur);
						}

						mCategoryMapper.put(cur.getName(), cur);
					} else if ("index".equals(data.mSection)) {
						mIndexCategories
								.add(findCategoryByName(data.mLine));
					} else if ("hot".equals(data.mSection)) {
						mHotCategories
								.add(findCategoryByName(data.mLine));
					}
				}

				tag = br.read(data);
			}
		} catch (IOException e) {
			// A read failure is only logged, and the categories read so far stay loaded.
			e.printStackTrace();
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Counts leading tab characters only: "\t\tx" gives 2, while "x\t" and the empty string give
	 * 0.
	 */
	private int getLevel(String line) {
		final char HEAD_CHAR = '\t';
		int level = 0;
		for (int i = 0; i < line.length(); i++) {
			char c = line.charAt(i);
			if (c == HEAD_CHAR) {
				level++;
			} else {
				break;
			}
		}

		return level;
	}

}
