/*
 * Keyword entry screen that returns the chosen query to its caller through setResult. Each text
 * change updates the list below the field: empty text shows the city's search history plus a clear
 * row, and other text starts a SuggestedWordListTask whose listener shows the suggestions. A
 * search can come from the keyboard action, the search button, a voice result or a tapped row. It
 * saves the keyword to history, puts the query, place and source codes in the result intent, and
 * finishes. cancelTask keeps at most one suggestion task running, and mIsSearchINputActivityNull
 * keeps results away from the list before onCreate completes and after onDestroy.
 */
package com.draronia.android.apps.aiguang.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.draronia.android.ablife.R;
import com.draronia.android.apps.aiguang.AiguangActivity;
import com.draronia.android.apps.aiguang.Env;
import com.draronia.android.apps.aiguang.Preference;
import com.draronia.android.apps.aiguang.bean.VoiceEngine;
import com.draronia.android.apps.aiguang.stat.StatHelper;
import com.draronia.android.apps.aiguang.task.SuggestedWordListTask;
import com.draronia.android.apps.aiguang.task.TaskListener;
import com.draronia.android.apps.aiguang.types.Category;
import com.draronia.android.apps.aiguang.types.Place;
import com.draronia.android.apps.aiguang.types.SuggestedWordList;

import java.util.ArrayList;
import java.util.List;

/**
 * 搜索输入页 <br/>
 * 搜索结果通过setResult返回给调用方
 */
public class SearchInputActivity extends AiguangActivity implements View.OnClickListener,
        View.OnFocusChangeListener, AdapterView.OnItemClickListener {
    /**
     * True until this instance has finished onCreate, and again after its onDestroy. The setText
     * in onCreate fires afterTextChanged while this is still true, so the prefilled keyword starts
     * no suggestion request.
     */
    public boolean mIsSearchINputActivityNull = true;
    /**
     * Appended as the last history row; onItemClick compares the tapped text with it to tell
     * "clear history" apart from a keyword.
     */
    private static final String CLEAN_ACTION = "清除搜索历史";

    private EditText mWhatEdit;
    private ListView mListView;

    /**
     * Set to "" in onCreate when null; getLogFromKeyword returns source code "0" for a keyword
     * equal to it.
     */
    private String mOriginalKeyword;

    /**
     * Per-city history, replaced from the data provider in onCreate and again after a clear;
     * loadHistory copies it and never changes it.
     */
    private List<String> mWhatList = new ArrayList<String>();
    private VoiceEngine mVoiceEngine;
    private Place mPlace;
    
    /**
     * Holds the running suggestion task so a newer keystroke, a focus gain or onDestroy can cancel
     * it.
     */
    private SuggestedWordListTask mCurrTask;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_input);

        mListView = (ListView) findViewById(R.id.list_view);
        mListView.setOnTouchListener(mHideImeListener);
        mWhatEdit = (EditText) findViewById(R.id.edit);
        mWhatEdit.setOnEditorActionListener(mEditorActionListener);
        mWhatEdit.setOnFocusChangeListener(this);
        mWhatEdit.addTextChangedListener(mEditTextWatcher);

        // 传入的地点
        mPlace = (Place) getIntent().getParcelableExtra("com.draronia.android.intent.extra.place");
        
        // 上次输入的关键词显示在输入框
        String lastKeyword = Preference.getInstance().getLastestKeyword();
        Log.d("temp", "get lastkeyword="+lastKeyword);
        if(lastKeyword != null){
            mWhatEdit.setText(lastKeyword);
        }

        // 初始化参数
        if (mOriginalKeyword == null)
            mOriginalKeyword = "";

        // 加载历史输入
        mWhatList = Env.getDataProvider().getSearchKeywordHistory(
                Preference.getInstance().getCityName());

        // 初始化语音引擎
        mVoiceEngine = Env.getVoiceEngine(this);

        findViewById(R.id.btn_voice).setOnClickListener(this);
        findViewById(R.id.search).setOnClickListener(this);
        mIsSearchINputActivityNull = false;

    }

    @Override
    protected void onResume() {
        super.onResume();
        
        // Focusing the field on resume lets onFocusChange load history when the field is empty.
        mWhatEdit.requestFocus();
    }
    
    @Override
    protected void onDestroy() {
        super.onDestroy();
        Log.d("temp", "destroyed");
        // A result that still arrives after this is dropped by loadWhatData, because the flag is
        // set back to true on the next line.
        cancelTask();
        mIsSearchINputActivityNull = true;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 300 is the request code that onClick passes to voiceInput. An empty recognition result
        // leaves the field as it was and starts no search.
        if (requestCode == 300) {
            String s = mVoiceEngine.getResult(resultCode, data);
            if (!TextUtils.isEmpty(s)) {
                mWhatEdit.setText(s);
                // voice 300, normal 100, history 200
                search("300");
            }
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_voice) {
            StatHelper.onClick(this, "btn_voice_search");
            Env.getController().voiceInput(300,
                    mVoiceEngine, null);
        } else if (v.getId() == R.id.search) {
            search("100");
        }
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (hasFocus) {
            EditText et = (EditText) v;
            //人为取消搜索提示框的任务
            if (v == mWhatEdit)
            	cancelTask();
            
            // Only an empty field switches the list to history; a non-empty field keeps whatever
            // list is already shown.
            String input = et.getText().toString();
            if (isNeedLocalData(input )) loadHistory();
        }
    }

    // 列表点击
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
      // Every adapter set by loadWhatData is an ArrayAdapter<String>, so each item casts to
      // String.
      String string = (String) mListView.getAdapter().getItem(position);
        if (CLEAN_ACTION.equals(string)) {
            Env.getDataProvider().clearSearchKeywordHistory(
                    Preference.getInstance().getCityName());
            mWhatList = Env.getDataProvider().getSearchKeywordHistory(
                    Preference.getInstance().getCityName());
            // The list is redrawn from the re-read history; when that is empty, loadHistory leaves
            // out the clear row as well.
            loadHistory();
        } else {
            // Setting the text also fires the watcher and starts a suggestion task, but search
            // finishes the screen straight afterwards; setSelection puts the cursor after the last
            // character.
            mWhatEdit.requestFocusFromTouch();
            mWhatEdit.setText(string);
            mWhatEdit.setSelection(string.length());
            search("200");
        }
    }
    
    private void cancelTask(){
        if(mCurrTask != null && !mCurrTask.isCancelled()){ 
            mCurrTask.cancel(true); 
            mCurrTask = null;
        }
    }

    // 加载搜索历史
    private void loadHistory(){
    	// Builds a copy so the clear row is never added to mWhatList. Empty history gives an empty
    	// list, which empties the list view.
    	List<String> history = new ArrayList<String>();
		if (mWhatList.size() > 0) {
			for (String hist : mWhatList) {
				history.add(hist);
			}
			history.add(CLEAN_ACTION);
		}
		loadWhatData(history);
    }
    
    private void loadNetkeyWords(String keyWord){
    	String city = Preference.getInstance().getCityName();
    	cancelTask();
    	// The previous request is cancelled first, so each keystroke replaces the one before it
    	// and only the latest keyword can fill the list.
    	mCurrTask = (SuggestedWordListTask) new SuggestedWordListTask(mPromptKeyWordsListener,city,keyWord,"2").execute();
    }
    
    private boolean isNeedLocalData(String input ){
    	return TextUtils.isEmpty(input);
    }
    
    private TaskListener<SuggestedWordList> mPromptKeyWordsListener = new TaskListener<SuggestedWordList>() {

		@Override
		public void onTaskStart(TaskListener<SuggestedWordList> listener) {
		}

		@Override
		public void onTaskComplete(TaskListener<SuggestedWordList> listener, 
				SuggestedWordList result, Exception e) {
			// A null result is ignored and the exception is not inspected, so a failed request
			// leaves the list unchanged.
			if (result != null)  delTestPromptKeyWords(result);
			
		}
		
		public void delTestPromptKeyWords(SuggestedWordList promptKeyWords){
			List<String> keywords =  promptKeyWords.getPromptKeywords();
			//如果这时候输入框为空，则不更新这个提示词
			if (mWhatEdit != null && mWhatEdit.length() != 0)
				loadWhatData(keywords);
		}
	};
    

    // 自动保存输入到历史
    private void saveToHistory(String whatKeyword) {
        // 按城市保存输入
        Env.getDataProvider().updateSearchKeywordHistory(
                Preference.getInstance().getCityName(), whatKeyword);
    }

    private View.OnTouchListener mHideImeListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // 隐藏小键盘
            final InputMethodManager imm1 = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            // Hides the keyboard on any touch of the list. Returning false leaves the touch
            // unconsumed, so scrolling and item clicks still work.
            imm1.hideSoftInputFromWindow(findViewById(R.id.root).getWindowToken(),
                    0);
            return false;
        }
    };

    private TextView.OnEditorActionListener mEditorActionListener = new TextView.OnEditorActionListener() {
        @Override
        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
            // IME_NULL covers the Enter key, so a hardware Enter searches as well as the soft
            // keyboard's search action.
            if (actionId == EditorInfo.IME_ACTION_SEARCH
                    || actionId == EditorInfo.IME_NULL) {
                search("100"); // 键盘输入 为100
                return true;
            }

            return false;
        }
    };
    
    private TextWatcher mEditTextWatcher = new TextWatcher() {
		
		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}
		
		@Override
		public void afterTextChanged(Editable s) {
			if(mIsSearchINputActivityNull){
				Log.e("temp", "mIsSearchINputActivityNull");
				return;
			}
			// Empty text shows history; any other text requests suggestions again on every edit.
			if(isNeedLocalData(s.toString()))loadHistory();
			else loadNetkeyWords(s.toString());
		}
	};

    private void loadWhatData(List<String> list) {
        
        // Blocks list updates before onCreate finishes and after onDestroy, including late task
        // results.
        if (!mIsSearchINputActivityNull && mListView != null) {
            mListView.setAdapter(new ArrayAdapter<String>(this,
                    android.R.layout.simple_list_item_1, list));
            // The same click handler serves history rows, the clear row and suggestions, so it is
            // set again with each new adapter.
            mListView.setOnItemClickListener(this); // for clean
        }
    }

    // 此搜索接口
    // voice 300, normal 100, history 200
    private void search(String logFromKeyword) {
        // Trimmed, so input made only of spaces counts as empty and is rejected.
        final String what = mWhatEdit.getText().toString().trim();

        if (TextUtils.isEmpty(what)) {
            showToast("关键词输入框不能为空");
        } else {
            // 保存关键词到输入历史
            saveToHistory(what);
            
            Intent intent = new Intent();
            intent.putExtra("com.draronia.android.intent.extra.biz_search_query", what);
            // An explicit source code wins; getLogFromKeyword is the fallback for an empty one.
            String s = TextUtils.isEmpty(logFromKeyword) ? getLogFromKeyword(what) : logFromKeyword;
            intent.putExtra("com.draronia.android.intent.extra.place", mPlace);
            intent.putExtra("log_from_keyword", s);
            
            // The address source code is always "0" in results from this screen.
            intent.putExtra("log_from_address", "0");
            setResult(RESULT_OK, intent);
            finish();
        }
    }

    /**
     * A keyword equal to the original gives "0", one matching an index category name gives "200",
     * and anything else gives "100". A null keyword matches no category name, so it gives "100".
     */
    private String getLogFromKeyword(String keyword) {
        // 与原始关键词相同为0，是首页分类名为200，否则为100
    	
    	if (keyword == null || !keyword.equals(mOriginalKeyword)) {
    		String s;
    		final List<Category> original_cates = Env.getCategoryFactory().getIndexCategories();
    		for (Category c : original_cates) {
                if (c.getName().equals(keyword)) {
                    s = "200";
                    return s;
                }
            }
    		s = "100";
    		return s;
    	} else {
            return "0";
    	}

    }
}
