package com.elmetra.clubx.fragment;

import com.elmetra.clubx.uicore.widget.dialog.LoadingDialog;
import com.trello.rxlifecycle.LifecycleTransformer;
import com.trello.rxlifecycle.android.FragmentEvent;
import com.trello.rxlifecycle.components.support.RxFragment;

/**
 * 应用内 Fragment 的基类: 请求生命周期绑定 (销毁时取消订阅) 和加载对话框
 */
public class BaseFragment extends RxFragment {

    private LoadingDialog loadingDialog;

    /**
     * 用这个 transformer 组合的订阅在 Fragment 销毁时结束
     */
    public LifecycleTransformer getLifeCycle() {
        return bindUntilEvent(FragmentEvent.DESTROY);
    }

    /**
     * 复用同一个对话框, 重复调用不会叠加; 未附加到 Activity 时不显示
     */
    public void showLoadingDialog() {
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(getActivity());
        }
        if (!loadingDialog.isShowing()) {
            loadingDialog.show();
        }
    }

    public void closeLoadingDialog() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    @Override
    public void onDestroyView() {
        closeLoadingDialog();
        super.onDestroyView();
    }
}
