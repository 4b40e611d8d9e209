/*
 * An action bar for sport screens that inflates its own layout into itself. It exposes setters for
 * the title and for click handlers on the left button and the delete, photo, share and upload
 * controls. The share, delete and upload views are public fields, so callers may also change them
 * directly.
 */
package com.elmetra.clubx.gps;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elmetra.clubx.R;

public class SportActionBar extends RelativeLayout {
	private ImageView mImgBtnLeft;
    public ImageView mImgBtnShare;
    private ImageView mImgBtnPhoto;
    public ImageView mImgBtnDel;
    public  TextView mImgUpload;
	private TextView mTxtViewTitle;

	public SportActionBar(Context context) {
		super(context);
		initViews(context);
	}

	private void initViews(Context context) {
		// Inflating with this as the root attaches the layout as children, so rootLayout is this
		// view itself.
		View rootLayout = LayoutInflater.from(context).inflate(
				R.layout.actionbar_sport_compat_layout, this);
		rootLayout.setBackgroundColor(getResources().getColor(
				android.R.color.transparent));
		mImgBtnLeft = (ImageView) rootLayout.findViewById(R.id.actionbar_img_btn_left);
		mTxtViewTitle = (TextView) rootLayout.findViewById(R.id.actionbar_txt_view_title);
        mImgBtnPhoto = (ImageView) rootLayout.findViewById(R.id.mIvRightphoto);
        mImgBtnShare = (ImageView) rootLayout.findViewById(R.id.mIvRightShare);
		mImgBtnDel = (ImageView) rootLayout.findViewById(R.id.mIvRightdelte);
        mImgUpload = (TextView) rootLayout.findViewById(R.id.mIvRightUpload);
	}

	/**
	 * Setting a title also forces the title view visible.
	 */
	public void setActionBarTitle(int titleResId) {
		mTxtViewTitle.setText(titleResId);
		mTxtViewTitle.setVisibility(View.VISIBLE);
	}

	public void setActionBarTitle(String strTitle) {
		mTxtViewTitle.setText(strTitle);
		mTxtViewTitle.setVisibility(View.VISIBLE);
	}

	public void setLeftImgBtn(OnClickListener onClickListener) {
		mImgBtnLeft.setOnClickListener(onClickListener);
	}

    /**
     * Listeners bind in argument order to delete, photo and share; passing null clears that
     * button's listener.
     */
    public void setRightImgBtn(OnClickListener delListener, OnClickListener photoListener, OnClickListener onsLickListener) {
		mImgBtnDel.setOnClickListener(delListener);
        mImgBtnPhoto.setOnClickListener(photoListener);
		mImgBtnShare.setOnClickListener(onsLickListener);
	}

    public void setRightUploadBtn(OnClickListener onClickListener) {
        mImgUpload.setOnClickListener(onClickListener);
    }

    /**
     * Unlike setRightImgBtn, this also makes the share button visible.
     */
    public void enableShare(OnClickListener onClickListener) {
        mImgBtnShare.setVisibility(View.VISIBLE);
        mImgBtnShare.setOnClickListener(onClickListener);
    }
}
