package com.draronia.android.apps.aiguang;

/**
 * Mixin管理器
 */
public interface ActivityMixinManager {

    /**
     * 新增mixin
     * @param mixin
     * @see {@link AiguangActivity}
     */
    void addActivityMixin(ActivityMixin mixin);

    /**
     * 删除mixin
     * @param mixin
     * @see {@link AiguangActivity}
     */
    void removeActivityMixin(ActivityMixin mixin);
}
