package com.elmetra.clubx.fragment.devices;

/**
 * 设备页 (DevicesActivity) 中 Fragment 的基类; 宿主 Activity 实现 OnFragmentInteractionListener
 */
public class BaseFragment extends com.elmetra.clubx.fragment.BaseFragment {

    /**
     * 宿主 Activity 实现的标记接口
     */
    public interface OnFragmentInteractionListener {
    }
}
