/*
 * Collects keywords in insertion order, duplicates included; getPromptKeywords hands out the live
 * list, so changes made by a caller show up here.
 */
package com.draronia.android.apps.aiguang.types;

import com.draronia.android.common.types.AbType;

import java.util.ArrayList;

public class SuggestedWordList implements AbType {
    private ArrayList<String> mPromptKeywords = new ArrayList<String>();

    public void addKeyWords(String word) {
        mPromptKeywords.add(word);
    }

    public ArrayList<String> getPromptKeywords() {
        return mPromptKeywords;
    }
}
