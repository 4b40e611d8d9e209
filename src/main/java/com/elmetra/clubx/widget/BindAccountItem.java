/*
 * One row of a linked-accounts list: an icon, a title, an optional phone number, and a status
 * label whose text follows a numeric status code kept for getStatus.
 */
package com.elmetra.clubx.widget;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elmetra.clubx.R;

public class BindAccountItem extends RelativeLayout {

    ImageView icon;
    TextView titleTv;
    TextView telTv;
    TextView statusTv;
    int status;

    public BindAccountItem(@NonNull Context context) {
        super(context);
        init(context);
    }

    public BindAccountItem(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        View view = inflate(context, R.layout.bind_account_item_layout, this);
        icon = (ImageView) view.findViewById(R.id.item_img);
        titleTv = (TextView) view.findViewById(R.id.title_tv);
        telTv = (TextView) view.findViewById(R.id.tel_tv);
        statusTv = (TextView) view.findViewById(R.id.status_tv);
    }

    public void setData(int iconId, String title, String tel){
        icon.setImageResource(iconId);
        titleTv.setText(title);
        telTv.setText(tel);
        // GONE rather than INVISIBLE, so an empty or null number also removes the line's space.
        telTv.setVisibility(TextUtils.isEmpty(tel) ? GONE : VISIBLE);
    }

    /**
     * Maps the code to a label: 2 gives the bind label, 3 gives the unbind label, and any other
     * value, including 0 and 1, gives the change-binding label. The raw code is stored unchanged.
     */
    public void setStatus(int status) {
        this.status = status;
        String string = "更换绑定";
        if(status == 2){
            string = "去绑定";
        }else if(status == 3){
            string = "解除绑定";
        }
        statusTv.setText(string);
    }

    public int getStatus(){
        return status;
    }
}
