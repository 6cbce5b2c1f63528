/*
 * Reads user-defined search keywords from the SEARCH_KEYWORD_LIST preferences file. Each stored
 * entry is turned into a BizCategory and placed at the front of a caller's list. hasCustomKeywords
 * only checks that the CUSTOM_KEYWORDS string is non-empty. fitCustomKeywords parses and merges
 * the entries, then clears the whole file, so stored keywords are applied only once.
 */
package com.draronia.android.apps.aiguang.activity;

import android.content.Context;
import android.content.SharedPreferences;

import com.draronia.android.apps.aiguang.AiguangApplication;
import com.draronia.android.apps.aiguang.types.BizCategory;

import java.util.List;

/**
 * 搜索数据适配器 把存储在文件里的搜索默认值取出以供使用
 */
public class ForwardDataAdapter {

    /**
     * 是否存在自定义搜索的数据
     */
    public static boolean hasCustomKeywords() {
        SharedPreferences pre = AiguangApplication.getInstance()
                .getSharedPreferences("SEARCH_KEYWORD_LIST",
                        Context.MODE_PRIVATE);
        String customKeywords = pre.getString("CUSTOM_KEYWORDS", null);
        if (customKeywords != null && customKeywords.length() > 0) {
            return true;
        }
        return false;
    }

    /**
     * 把存储在软件设置里的搜索默认值取出
     */
    public static void fitCustomKeywords(List<BizCategory> categoryList) {
        SharedPreferences pre = AiguangApplication.getInstance()
                .getSharedPreferences("SEARCH_KEYWORD_LIST",
                        Context.MODE_PRIVATE);
        String customKeywords = pre.getString("CUSTOM_KEYWORDS", null);
        if (customKeywords != null && customKeywords.length() > 0) {
            // Entries are separated by ';' and fields by '_' in the order id, name, icon, search
            // type ordinal, parent id. For example, "a_Food_3_1_p;b_Bar_4_0_q" ends as [Food, Bar,
            // ...]. An entry with fewer than five fields, or with a non-numeric icon or ordinal,
            // throws.
            String[] entries = customKeywords.split(";");
            // walk backwards so the first stored entry ends up at the head of the list
            for (int i = entries.length - 1; i >= 0; i--) {
                String[] ids = entries[i].split("_");
                BizCategory bizCategory = new BizCategory();
                bizCategory.setId(ids[0]);
                bizCategory.setName(ids[1]);
                bizCategory.setIcon(Integer.parseInt(ids[2]));
                bizCategory.setSearchType(BizCategory.SearchKeywordType.values()[Integer
                        .parseInt(ids[3])]);
                bizCategory.setParentId(ids[4]);
                // A category that already has the same name is removed so the stored entry
                // replaces it; only the first match is removed. The break right after remove ends
                // the loop before the iterator is used again.
                for(BizCategory temp: categoryList){
                	if(temp.getName().equals(bizCategory.getName())){
                		categoryList.remove(temp);
                		break;
                	}
                }
                categoryList.add(0, bizCategory);
            }

            SharedPreferences.Editor editor = pre.edit();
            // clear() empties the whole preferences file, not just CUSTOM_KEYWORDS, so
            // hasCustomKeywords returns false afterwards.
            editor.clear();
            editor.commit();
        }
    }

}
