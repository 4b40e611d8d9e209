package com.elmetra.clubx.im.adapter;

import android.app.Activity;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.elmetra.clubx.R;
import com.elmetra.clubx.base.util.ToastUtil;
import com.elmetra.clubx.base.util.log.LogUtil;
import com.elmetra.clubx.im.model.base.ImageItem;
import com.elmetra.clubx.util.ImageLoadUtil;
import com.elmetra.clubx.widget.CImageView;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class ChatPhotoGridAdapter extends BaseAdapter {
    final String TAG = getClass().getSimpleName();
    Activity act;
    List<ImageItem> dataList;
    public Map<String, String> map = new LinkedHashMap<String, String>();
    /**
     * Paths are kept in the order they were tapped; the five-path limit is checked only in the
     * cell click handler.
     */
    public ArrayList<String> mSelectedPics = new ArrayList<String>();//当前选中的图片，存的是path

    private Handler mHandler;

    public ChatPhotoGridAdapter(Activity act, List<ImageItem> list, Handler handler) {
        this.act = act;
        this.dataList = list;
        LogUtil.d(TAG, "图片长：" + list.size());
        this.mHandler = handler;

    }

    private onSendBtListener onSendListener;

    public void setOnSendListener(onSendBtListener listener) {
        this.onSendListener = listener;
    }

    public interface onSendBtListener {
        void onSendBtVisble(boolean visble);
    }


    @Override
    public int getCount() {//返回正确的图片个数
        int count = 0;
        if (dataList != null) {
            count = dataList.size();
        }
        return count;
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        Holder holder;
        if (convertView == null) {
            holder = new Holder();
            convertView = View.inflate(act, R.layout.adapter_image_grid, null);
            holder.iv = (CImageView) convertView.findViewById(R.id.mSdImageGridImage);
            holder.selected = (ImageView) convertView.findViewById(R.id.mIvImageSelected);
            holder.text = (TextView) convertView.findViewById(R.id.mTvAdapterImageGridText);
            convertView.setTag(holder);
        } else {

            holder = (Holder) convertView.getTag();
        }
        // Recycled cells are reset to show the marker before they are rebound.
        holder.selected.setVisibility(View.VISIBLE);


        final ImageItem item = dataList.get(position);

        holder.iv.setTag(item.imagePath);
        // Clearing the bitmap keeps a recycled cell from showing its previous picture while the
        // new one loads.
        holder.iv.setImageBitmap(null);
        // The full image path is used when the thumbnail path is null or contains "+".
        if (item.thumbnailPath != null && !item.thumbnailPath.contains("+")) {
            ImageLoadUtil.loadCommonImg(holder.iv, "file://" + item.thumbnailPath);
        } else {
            ImageLoadUtil.loadCommonImg(holder.iv, "file://" + item.imagePath);
        }

        LogUtil.d("图片", "position=" + position);
        // The flag is re-derived from mSelectedPics, so the list decides the state and stale flags
        // on items do not matter.
        setImageSelectedOrNot(item);
        LogUtil.d("图片", "is selected=" + item.isSelected + " path=" + item.imagePath);
        if (item.isSelected) {
            holder.selected.setImageResource(R.mipmap.ic_pic_select_selected);
        } else {
            holder.selected.setImageResource(R.mipmap.ic_pic_select_normal);
            holder.text.setBackgroundResource(R.drawable.bgd_relatly_line_normal);
        }
        // This replaces the path tag set above, and the click handler reads the tag back as an int
        // position.
        holder.iv.setTag(position);
        holder.iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int post = (int) v.getTag();
                ImageItem item = dataList.get(post);
                String path = item.imagePath;

                // The flag reflects the state from the last bind or update, which matches the list
                // because both paths re-derive it.
                if (item.isSelected) {
                    // 已经有了，就移除
                    mSelectedPics.remove(path);
                } else {
                    // With five paths already chosen, tapping a sixth cell shows the toast and
                    // returns without notifying the listener or repainting.
                    if (mSelectedPics.size() >= 5) {
                        ToastUtil.showToast(R.string.max_5item);
                        return;
                    }
                    mSelectedPics.add(path);
                }

                if (onSendListener != null) {
                    // The listener receives true while at least one path is selected, so
                    // deselecting the last one sends false.
                    onSendListener.onSendBtVisble(mSelectedPics.size() > 0);
                }
                updateOneGrid(post);
            }
        });
        return convertView;
    }

    class Holder {
        private CImageView iv;
        private ImageView selected;
        private TextView text;
    }

    GridView gridView;

    public void setGridView(GridView gView) {
        this.gridView = gView;
    }

    /**
     * Only the on-screen child for pos is restyled: with first visible position 12 and pos 15, the
     * loop picks child 3. If the cell is off screen or no grid was set, nothing is drawn, and
     * getView applies the state when the cell is next bound.
     */
    private void updateOneGrid(int pos) {
        ImageItem item = dataList.get(pos);
        setImageSelectedOrNot(item);
        if (gridView != null) {
            int numVisibleChildren = gridView.getChildCount();
            int firstVisiblePosition = gridView.getFirstVisiblePosition();
            View convertview = null;
            for (int i = 0; i < numVisibleChildren; i++) {
                final int positionOfview = firstVisiblePosition + i;
                if (positionOfview == pos) {
                    convertview = gridView.getChildAt(i);
                }
            }

            if (convertview != null) {
                ImageView selected = (ImageView) convertview.findViewById(R.id.mIvImageSelected);
                TextView text = (TextView) convertview.findViewById(R.id.mTvAdapterImageGridText);
                if (item.isSelected) {
                    selected.setImageResource(R.mipmap.ic_pic_select_selected);
                } else {
                    selected.setImageResource(R.mipmap.ic_pic_select_normal);
                    text.setBackgroundResource(R.drawable.bgd_relatly_line_normal);
                }
            }
        }
    }

    private void setImageSelectedOrNot(ImageItem item) {
        // A list size is never negative, so this always falls through to the recompute.
        if (mSelectedPics.size() < 0) {
            return;
        } else {
            if (isSelectedImage(mSelectedPics, item)) {
                item.isSelected = true;
            } else {
                item.isSelected = false;
            }
            LogUtil.d("图片", "is selected=" + item.isSelected);
        }
    }

    private boolean isSelectedImage(ArrayList<String> selectedImage, ImageItem item) {
        // The match is by path string, so items sharing an imagePath share selection state.
        return selectedImage.contains(item.imagePath);
    }
}
