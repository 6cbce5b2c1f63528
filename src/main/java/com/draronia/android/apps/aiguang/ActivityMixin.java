package com.draronia.android.apps.aiguang;

import android.app.Activity;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;

/**
 * Activity插件
 * 支持的功能:
 * <ul>
 *   <li> 支持标准Activity的生命周期(onPause,onResume等)</li>
 *   <li> 支持Menu相关方法的回调</li>
 * </ul>
 */
public interface ActivityMixin {

    /**
     * 将Mixin附加到某个Activity
     * @param activity
     */
    void onAttach(Activity activity);

    /**
     * 将Mixin与Activity分离
     * @param activity
     */
    void onDetach(Activity activity);

    /**
     * 对应Activity的onStart
     * @param activity
     */
    void onStart(Activity activity);

    /**
     * 对应Activity的onStop
     * @param activity
     */
    void onStop(Activity activity);

    /**
     * 对应Activity的onPause
     * @param activity
     */
    void onPause(Activity activity);

    /**
     * 对应Activity的onResume
     * @param activity
     */
    void onResume(Activity activity);

    /**
     * 对应onCreateOptionsMenu
     * @param activity
     * @param menu
     * @param inflater
     */
    void onCreateOptionsMenu(Activity activity, Menu menu, MenuInflater inflater);

    /**
     * 对应onPrepareOptionsMenu
     * @param activity
     * @param menu
     */
    void onPrepareOptionsMenu(Activity activity, Menu menu);

    /**
     * 对应onOptionsItemSelected
     * @param activity
     * @param item
     * @return 是否已处理
     */
    boolean onOptionsItemSelected(Activity activity, MenuItem item);
}
