/*
 * Shows a list of articles, with an optional header view ahead of them, and opens an article's
 * detail page when its row is tapped. Binding shifts the adapter position past the header to index
 * into mList. The inner holder then fills the cover, title, read count, author, category and video
 * badge. When setKeyword has supplied a non-empty keyword, its first case-sensitive match in each
 * title is colored. Read counts are shortened with a 千 or 万 suffix before display.
 */
package com.elmetra.clubx.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.support.v4.content.res.ResourcesCompat;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elmetra.clubx.R;
import com.elmetra.clubx.base.entity.Article;
import com.elmetra.clubx.base.util.NetWorkUtils;
import com.elmetra.clubx.base.util.ToastUtil;
import com.elmetra.clubx.biz.common.ArticleWebAct;
import com.elmetra.clubx.util.ImageLoadUtil;
import com.elmetra.clubx.widget.CImageView;
import com.facebook.drawee.drawable.ScalingUtils;

import java.util.List;

public class SportsBarListAdapter extends PtrAdapter<Article> {
    private String keyword; //搜索关键字

    public SportsBarListAdapter(Context context, List<Article> data) {
        super(data, context);
        mList = data;
        mContext = context;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder defaultViewHolder;

        // The header type and header view come from the base adapter. The header row uses
        // DefaultViewHolder only as a wrapper, and binding leaves it unfilled when the shifted
        // position is negative.
        if (viewType == TYPE_HEADER_VIEW) {
            defaultViewHolder = new DefaultViewHolder(mHeaderView);
        } else {
            // The row is inflated with no parent, so the root's layout_ attributes from the XML
            // are not applied.
            View view = View.inflate(mContext, R.layout.item_sportsbar_child_layout, null);
            defaultViewHolder = new DefaultViewHolder(view);
        }

        return defaultViewHolder;
    }

    @Override
    public int getItemViewType(int position) {
        return super.getItemViewType(position);
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int p) {
        // With a header present, adapter positions run one ahead of mList: position 3 maps to
        // index 2, and position 0 becomes -1, which the check below skips.
        if (mHeaderView != null) {
            p = p - 1;
        }
        final int position = p;
        if (holder instanceof DefaultViewHolder && position >= 0) {
            DefaultViewHolder defaultViewHolder = (DefaultViewHolder) holder;
            defaultViewHolder.updateUIData(position);
        }

    }

    /**
     * 显示搜索关键词颜色为蓝色
     */
    private SpannableStringBuilder showSearchWord(String str) {
        // Only the first case-sensitive occurrence is colored. For "NBA finals" with keyword
        // "finals", startIndex is 4 and the span covers 4 to 10. With no match, the builder comes
        // back holding the plain text.
        SpannableStringBuilder builder = new SpannableStringBuilder(str);
        int startIndex = str.indexOf(keyword);
        if (startIndex >= 0) {
            //ForegroundColorSpan 为文字前景色，BackgroundColorSpan为文字背景色
            ForegroundColorSpan blueSpan = new ForegroundColorSpan(Color.parseColor("#00b9ff"));
            builder.setSpan(blueSpan, startIndex, startIndex + keyword.length(),
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return builder;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    /**
     * Integer division truncates rather than rounds: 999 stays "999", 1500 gives "1千", 9999 gives
     * "9千" and 25000 gives "2万".
     */
    private String formatNumber(long number) {
        String uint = "";
        if (number >= 1000 && number < 10000) {
            number = number / 1000;
            uint = "千";
        } else if (number >= 10000) {
            number = number / 10000;
            uint = "万";
        }
        return number + uint;
    }

    class DefaultViewHolder extends RecyclerView.ViewHolder {
        private View layout;
        private CImageView imageView;
        private TextView titleTv;
        private TextView typeTv;
        private TextView authorNameTv;
        private TextView numberTv;
        private View hotIcon;
        private View vedioIcon;

        public DefaultViewHolder(View itemView) {
            super(itemView);
            layout = itemView.findViewById(R.id.child_item);
            imageView = (CImageView) itemView.findViewById(R.id.img);
            titleTv = (TextView) itemView.findViewById(R.id.title_tv);
            typeTv = (TextView) itemView.findViewById(R.id.article_type_tv);
            authorNameTv = (TextView) itemView.findViewById(R.id.author_name_tv);
            numberTv = (TextView) itemView.findViewById(R.id.reader_number_tv);
            hotIcon = itemView.findViewById(R.id.hot_icon);
            vedioIcon = itemView.findViewById(R.id.img_camera_icon);
        }

        public void updateUIData(int position) {

            // Every article must have a non-null cover and author, since both are dereferenced
            // without checks.
            final Article data = mList.get(position);

            /*设置图片*/
            Drawable placeHolderDrawable = ResourcesCompat.getDrawable(mContext.getResources(), R.mipmap.sportsbar_cover, null);
            ImageLoadUtil.loadRadiuImg(imageView, data.getCover().getUrl(), 8, ScalingUtils.ScaleType.CENTER_CROP, placeHolderDrawable);

            String strTitle = mList.get(position).getTitle();

            /*搜索关键词高亮显示*/
            if (!TextUtils.isEmpty(keyword)) {
                titleTv.setText(showSearchWord(strTitle));
            } else {
                titleTv.setText(strTitle);
            }

            //当浏览数大于0时显示阅读数，否则隐藏相关控件
            if (data.getRead_num() > 0) {
                hotIcon.setVisibility(View.VISIBLE);
                numberTv.setVisibility(View.VISIBLE);
                // This branch runs only for counts of at least 1, so formatNumber never sees zero
                // or negative values here.
                numberTv.setText(formatNumber(data.getRead_num()));
            } else {
                hotIcon.setVisibility(View.GONE);
                numberTv.setVisibility(View.GONE);
            }

            authorNameTv.setText(data.getAuthor().getName());
            typeTv.setText(data.getCategory_name());

            String type = data.getContent_type();
            // Checking for null first keeps a missing content type from throwing. Non-video rows
            // hide the badge, so a recycled video row does not keep it.
            if (type != null && type.equals("video")) {
                vedioIcon.setVisibility(View.VISIBLE);
            } else {
                if (vedioIcon.getVisibility() == View.VISIBLE) {
                    vedioIcon.setVisibility(View.GONE);
                }
            }

            /*父级item的点击事件跳转到文章详情*/
            layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Connectivity is checked at tap time, not bind time. The article opened is
                    // the one captured when the row was bound.
                    if (NetWorkUtils.isNetworkConnected(mContext)) {
                        ArticleWebAct.startNewInstance(data, mContext);
                    } else {
                        ToastUtil.showToast(mContext.getString(R.string.club_base_no_net));
                    }
                }
            });
        }
    }
}
