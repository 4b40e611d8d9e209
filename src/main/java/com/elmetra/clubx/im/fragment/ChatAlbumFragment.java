/*
 * Shows the phone's image albums as a folder list and the photos of one album as a selectable
 * grid, for sending pictures in a chat. onCreateView sets up AlbumHelper, loads every album into
 * dataList_lv, and then wires the views. At startup the grid shows the album named "recent", in
 * any letter case. Picking a folder refills the grid's list in place. The send button passes the
 * adapter's selected picture paths to the registered OnUploadFileListener. The adapter reports
 * events back through mHandler and through its send-button visibility callback.
 */
package com.elmetra.clubx.im.fragment;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elmetra.clubx.R;
import com.elmetra.clubx.base.util.ToastUtil;
import com.elmetra.clubx.base.util.log.LogUtil;
import com.elmetra.clubx.im.activity.ChatActivity;
import com.elmetra.clubx.im.adapter.ChatPhotoGridAdapter;
import com.elmetra.clubx.im.adapter.ImageBucketListAdapter;
import com.elmetra.clubx.im.listener.base.OnUploadFileListener;
import com.elmetra.clubx.im.model.base.ImageBucket;
import com.elmetra.clubx.im.model.base.ImageItem;
import com.elmetra.clubx.im.util.AlbumHelper;

import java.util.ArrayList;
import java.util.List;

public class ChatAlbumFragment extends Fragment {
    GridView gridView;
    ChatPhotoGridAdapter adapter;
    AlbumHelper helper;
    /**
     * This same list object is handed to ChatPhotoGridAdapter, so it is cleared and refilled in
     * place. Assigning a new list would leave the adapter showing the old one.
     */
    List<ImageItem> dataList = new ArrayList<ImageItem>();

    /**
     * Backs the folder ListView and is filled once in initData. A folder click reads its
     * bucketName and imageList by position.
     */
    List<ImageBucket> dataList_lv = new ArrayList<ImageBucket>();

    ListView mLvfolder;
    ImageBucketListAdapter adapter_lv;
    LinearLayout ll_list_folder;

    ImageView iv_arrow;
    TextView tv_title;
    private View view_shade;
    private Activity mContext;
    private View rootView;
    private TextView mSendImgTv;
    private OnUploadFileListener mOnUploadFileListener;


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_image_grid, container, false);
        mContext = getActivity();

        // The helper must be initialised with the activity before initData asks it for albums.
        helper = new AlbumHelper();
        helper.init(mContext);

        // initData has to run before initView, because initView's default-album search and the
        // folder adapter both read dataList_lv.
        initData();
        initView();
        return rootView;
    }

    private void initData() {
        // Both lists are cleared first, so a second onCreateView on the same fragment instance
        // does not append duplicate albums or photos.
        dataList.clear();
        dataList_lv.clear();
        dataList_lv.addAll(helper.getImagesBucketList(true));
    }



    private void initView() {
        ((RelativeLayout) rootView.findViewById(R.id.title)).setClickable(true);

        mSendImgTv = (TextView) rootView.findViewById(R.id.tv_chat_send_pic);
        mSendImgTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(getActivity() instanceof ChatActivity) {
                }
                // Nothing happens on tap until setOnUploadFileListener has been called. The
                // selection handed over is the adapter's own mSelectedPics list.
                if (mOnUploadFileListener != null ) {
                    mOnUploadFileListener.onPicSelected(adapter.mSelectedPics);
                }
            }
        });

        rootView.findViewById(R.id.btnImageGridReturnback).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Back navigation is only triggered when the host is a ChatActivity.
                if(getActivity() instanceof ChatActivity) {
                    getActivity().onBackPressed();
                }
            }
        });

        iv_arrow = (ImageView) rootView.findViewById(R.id.iv_arrow);
        tv_title = (TextView) rootView.findViewById(R.id.tv_title);
        mLvfolder = (ListView) rootView.findViewById(R.id.mLvfolder);
        ll_list_folder = (LinearLayout) rootView.findViewById(R.id.ll_list_folder);

        gridView = (GridView) rootView.findViewById(R.id.gridview);
        // A transparent selector hides the grid's default press highlight.
        gridView.setSelector(new ColorDrawable(Color.TRANSPARENT));
        // The adapter posts to mHandler. A what of 0 shows the too-many-pictures toast.
        adapter = new ChatPhotoGridAdapter(mContext, dataList, mHandler);
        adapter.setOnSendListener(new ChatPhotoGridAdapter.onSendBtListener() {
            @Override
            public void onSendBtVisble(boolean visble) {
                // The adapter decides when sending is possible; the send button is shown or
                // removed from layout to match.
                if (visble) {
                    mSendImgTv.setVisibility(View.VISIBLE);
                } else {
                    mSendImgTv.setVisibility(View.GONE);
                }
            }
        });
        gridView.setAdapter(adapter);
        adapter.setGridView(gridView);

        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            }
        });
        adapter_lv = new ImageBucketListAdapter(mContext, dataList_lv);
        mLvfolder.setAdapter(adapter_lv);
        mLvfolder.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Picking a folder closes the list, resets the arrow to the closed state, shows
                // the folder name as the title and swaps its photos into the grid.
                ll_list_folder.setVisibility(View.GONE);
                tv_title.setText(dataList_lv.get(position).bucketName);
                dataList.clear();
                dataList.addAll(dataList_lv.get(position).imageList);

                iv_arrow.setImageResource(R.mipmap.ic_sc_down);
                adapter.notifyDataSetChanged();
            }
        });

        // Picks the startup album: the first bucket whose lowercased name equals "recent". For
        // example, "Recent" and "RECENT" match, but "Recent Photos" does not. If none matches, the
        // grid stays empty and the title is left unchanged.
        if (dataList.size() == 0) {
            for (int i = 0; i < dataList_lv.size(); i++) {
                LogUtil.d("相册", "相册名称：" + dataList_lv.get(i).bucketName.toLowerCase() + "  =" + getString(R.string.recent_photos));

                if (dataList_lv.get(i).bucketName.toLowerCase().equals("Recent".toLowerCase())) {
                    tv_title.setText(dataList_lv.get(i).bucketName);
                    dataList.clear();
                    dataList.addAll(dataList_lv.get(i).imageList);
                    adapter.notifyDataSetChanged();
                    break;
                }
            }
        }
        view_shade = rootView.findViewById(R.id.view_shade);
        // Tapping the dim shade behind the open folder list closes it, the same way as the title
        // toggle.
        view_shade.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                iv_arrow.setImageResource(R.mipmap.ic_sc_down);
                ll_list_folder.setVisibility(View.GONE);
            }
        });


        RelativeLayout rl_title = (RelativeLayout) rootView.findViewById(R.id.rl_title);
        rl_title.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The title bar toggles the folder list. The arrow points up while the list is
                // open and down while it is closed.
                if (ll_list_folder.getVisibility() != View.VISIBLE) {
                    iv_arrow.setImageResource(R.mipmap.ic_sc_up);
                    ll_list_folder.setVisibility(View.VISIBLE);
                } else {
                    iv_arrow.setImageResource(R.mipmap.ic_sc_down);
                    ll_list_folder.setVisibility(View.GONE);
                }
            }
        });

    }


    public void setOnUploadFileListener(OnUploadFileListener onUploadFileListener) {
        mOnUploadFileListener = onUploadFileListener;
    }

    /**
     * A no-argument Handler binds to the Looper of the thread that creates this fragment, so
     * messages from the adapter are handled on that thread.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // Only code 0 is acted on; every other code is ignored.
                case 0:
                    ToastUtil.showToast(R.string.blast_select_pic_more_than_max_num);
                    break;

                default:
                    break;
            }
        }
    };

}
