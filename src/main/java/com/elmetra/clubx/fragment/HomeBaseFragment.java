package com.elmetra.clubx.fragment;

/**
 * 首页四个 tab 的基类: 页面顶到状态栏下面, 需要状态栏高度来留出顶部边距
 */
public class HomeBaseFragment extends BaseFragment {

    /**
     * 系统状态栏高度 (px), 取不到时为 0
     */
    public int getStatusBarHeight() {
        int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            return getResources().getDimensionPixelSize(resourceId);
        }
        return 0;
    }
}
