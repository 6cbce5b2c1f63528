/*
 * Builds a tree of named categories in which each node knows its level, its parent and, once a
 * child is added, its child list. toString renders the subtree under a node through the recursive
 * print helper.
 */
package com.draronia.android.apps.aiguang.types;

import java.util.ArrayList;
import java.util.List;

public class Category {
	private int mLevel;
	private String mName;
	private Category mParent;
	private List<Category> mSubCategories;

	public Category(String name, int level, Category parent) {
		mName = name;
		mLevel = level;
		mParent = parent;
	}

	public String getName() {
		return mName;
	}

	public int getLevel() {
		return mLevel;
	}

	public Category getParent() {
		return mParent;
	}

	public List<Category> getSubCategories() {
		return mSubCategories;
	}

	/**
	 * The child list is created on the first add, so a node with no children keeps a null list and
	 * counts as a leaf.
	 */
	public void addSubCategory(Category sub) {
		if (mSubCategories == null) {
			mSubCategories = new ArrayList<Category>();
		}

		mSubCategories.add(sub);
	}

	public boolean isRoot() {
		return mParent == null;
	}

	public boolean isLeaf() {
		return mSubCategories == null;
	}

	public boolean isKeyword() {
		return mParent == null && mSubCategories == null;
	}

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		print(sb, this, 0);
		return sb.toString();
	}

	/**
	 * Writes one line per node, indented by one tab per level of depth; A with child B, which has
	 * child C, gives "A\n\tB\n\t\tC\n".
	 */
	private void print(StringBuilder sb, Category cate, int indent) {
		for (int i = 0; i < indent; ++i) {
			sb.append("\t");
		}
		sb.append(cate.getName()).append("\n");
		if (!cate.isLeaf()) {
			int newIndent = indent + 1;
			List<Category> subs = cate.getSubCategories();
			for (int i = 0; i < subs.size(); ++i) {
				print(sb, subs.get(i), newIndent);
			}
		}
	}
}
