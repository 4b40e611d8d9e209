/*
 * Row for one step-data source, filled in by update from the code of the active source and this
 * row's own code. The row shows a checked or unchecked image, plus a label when it is the active
 * source. When switching to it is blocked, it is greyed out and shows a hint instead.
 */
package com.elmetra.clubx.widget;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.elmetra.clubx.R;

public class S2Titem extends FrameLayout {

    private Context mContext;
    private ImageView isSelectImg;
    private TextView titleTv;
    private TextView destTv;
    private TextView isSelectTv;

    public S2Titem(@NonNull Context context) {
        super(context);
        init(context);
    }

    public S2Titem(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context){
        mContext = context;
        inflate(context, R.layout.s2titem_layout, this);

        isSelectImg = (ImageView) findViewById(R.id.is_select_img);
        titleTv = (TextView) findViewById(R.id.title_tv);
        destTv = (TextView) findViewById(R.id.dest_tv);
        isSelectTv = (TextView) findViewById(R.id.is_select_tv);

    }

    public void update(int current, int self){
        // self chooses the title: 0, 1 and 2 each have their own text, and any other value uses
        // the last text.
        boolean isSelect = current == self;
        if(self == 1)
            titleTv.setText("企业咕咚手环");
        else if(self == 0)
            titleTv.setText("手机计步");
        else if(self == 2)
            titleTv.setText("微信运动");
        else
            titleTv.setText("咕咚APP计步");
        // The hint and the white background are reset on every call, so a reused row does not keep
        // an earlier blocked state.
        destTv.setVisibility(GONE);
        this.setBackgroundColor(0xFFFFFFFF);
        if(isSelect){
            isSelectImg.setVisibility(VISIBLE);
            isSelectImg.setImageResource(R.mipmap.ic_dept_choose);
            isSelectTv.setText("当前计步数据来源");
            isSelectTv.setVisibility(VISIBLE);
        }else{
            isSelectImg.setVisibility(VISIBLE);
            isSelectImg.setImageResource(R.mipmap.ic_dept_unchoose);
            isSelectTv.setVisibility(GONE);
        }

        // These are exactly the ordered pairs of two different codes from 1 to 3. A switch between
        // two non-zero sources is blocked, while 0 on either side never is. For example, current 2
        // with self 3 gives a grey row that shows the hint and hides the image and label.
        if(
            (current == 2 && self == 1) ||
            (current == 1 && self == 2) ||
            (current == 1 && self == 3) ||
            (current == 2 && self == 3) ||
            (current == 3 && self == 2) ||
            (current == 3 && self == 1)
        ){
            isSelectImg.setVisibility(GONE);
            isSelectTv.setVisibility(GONE);
            destTv.setVisibility(VISIBLE);
            if(self == 1)
                destTv.setText("请切换至手机计步，才可切换绑定到咕咚手环");
            else if(self == 2)
                destTv.setText("请切换至手机计步，才可切换绑定到微信运动");
            else if(self == 3)
                destTv.setText("请切换至手机计步，才可切换绑定到咕咚APP");
            this.setBackgroundColor(Color.parseColor("#eeeeee"));
        }
    }
}
