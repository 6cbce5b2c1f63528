/*
 * Callback that RefreshMenuItemActivityMixin invokes when its refresh menu item is selected.
 */
package com.draronia.android.apps.aiguang.mixin;

/**
 * 如果当前Activity或者Fragment实现了本接口，我们添加菜单的时候，就可以通过
 * RefreshMenuItemActivityMixin来自动调用refresh()方法
 */
public interface Refreshable {

    public void refresh();
}
