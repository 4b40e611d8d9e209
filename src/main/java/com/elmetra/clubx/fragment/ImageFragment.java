package com.elmetra.clubx.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.elmetra.clubx.R;
import com.elmetra.clubx.util.ImageLoadUtil;
import com.elmetra.clubx.widget.CImageView;
import com.facebook.drawee.drawable.ScalingUtils;

/**
 * 图片预览 (ImageActivity 的一页): 整屏显示一张图, 点击关闭预览
 */
public class ImageFragment extends Fragment {

    private static final String KEY_URL = "url";

    public static ImageFragment newInstance(String url) {
        ImageFragment fragment = new ImageFragment();
        Bundle args = new Bundle();
        args.putString(KEY_URL, url);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_image, container, false);
        CImageView imageView = (CImageView) view.findViewById(R.id.image_iv);
        String url = getArguments() == null ? null : getArguments().getString(KEY_URL);
        if (url != null) {
            ImageLoadUtil.loadCommonImg(imageView, url);
            imageView.getHierarchy().setActualImageScaleType(ScalingUtils.ScaleType.FIT_CENTER);
        }
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getActivity() != null) {
                    getActivity().finish();
                }
            }
        });
        return view;
    }
}
