/*
 * Binds a chat message list to a RecyclerView. It uses three row layouts: view type 2 for
 * notify-type messages, 1 for messages from the other user, and 0 for the user's own messages.
 * onBindViewHolder sends each row to showNotifyItem or showPersonalItem. The personal path resets
 * the row, then fills in the avatar, send status, time, and either text or a picture. While
 * binding, each view gets the ImMessage or link stored in its tag. The shared click listeners read
 * that tag to open profiles, images and links, or to resend a failed message. A resend updates the
 * message status, then either restarts the upload service or sends the message through the
 * connection manager, and finally posts the message on EventBus.
 */
package com.elmetra.clubx.im.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elmetra.clubx.R;
import com.elmetra.clubx.application.ElmetraApp;
import com.elmetra.clubx.base.entity.Avatar;
import com.elmetra.clubx.base.util.ToastUtil;
import com.elmetra.clubx.biz.common.ImageActivity;
import com.elmetra.clubx.biz.common.WebActivity;
import com.elmetra.clubx.biz.user.UserViewActivity;
import com.elmetra.clubx.im.util.NetUtil;
import com.elmetra.clubx.im.manager.ImConnectionManager;
import com.elmetra.clubx.im.model.base.Message;
import com.elmetra.clubx.im.model.base.MessageType;
import com.elmetra.clubx.im.model.base.PrivateContent;
import com.elmetra.clubx.im.model.session.ImMessage;
import com.elmetra.clubx.im.model.session.ImMessageStatus;
import com.elmetra.clubx.im.model.session.ImMessageType;
import com.elmetra.clubx.im.service.ImUploadFileService;
import com.elmetra.clubx.im.util.CommonUtil;
import com.elmetra.clubx.im.util.Constant;
import com.elmetra.clubx.util.CUtil;
import com.elmetra.clubx.util.ImageLoadUtil;
import com.elmetra.clubx.util.MsgForwarder;
import com.elmetra.clubx.util.TimeUtil;
import com.elmetra.clubx.widget.CImageView;
import com.elmetra.clubx.widget.CTextView;
import com.flurry.android.FlurryAgent;
import com.rockerhieu.emojicon.EmojiconTextView;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class ChatRecyclerAdapter extends RecyclerView.Adapter<ChatRecyclerAdapter.ViewHolder> {

    /**
     * Converted from dp to pixels once, at class load, using the application context. drawPicMsg
     * uses it for both the width and the height, so picture cells are square.
     */
    private final static int picWidth = CUtil.dip2px(ElmetraApp.getContext(), 140);//图片大小

    private final static int picHeight = (int) (CUtil.dip2px(ElmetraApp.getContext(), 140) * 0.635);

    private final static int maxPicWidth = CUtil.dip2px(ElmetraApp.getContext(), 240);//图片最大范围

    private Context mContext;

    /**
     * Only used by mBlockedListener's toast. It stays null until setChatUserNick is called, so the
     * toast text is formatted with null before then.
     */
    private String mChatUserNick;

    private final LayoutInflater mInflater;

    /**
     * The caller's list, held as given and not copied. Adapter positions index straight into it,
     * so the caller must notify the adapter after changing it. A null list yields zero items.
     */
    private List<ImMessage> mMsgData;

    private final ImConnectionManager mImConManager;    //用于重发im消息

    /**
     * A reusable one-item list. mResendListener clears it and adds the failed message before
     * passing it to the upload service as an extra.
     */
    ArrayList<ImMessage> mReUploadPics = new ArrayList<>();

    public ChatRecyclerAdapter(Context context, List<ImMessage> tempMsgData) {
        mContext = context;
        mInflater = LayoutInflater.from(mContext);
        mMsgData = tempMsgData;
        mImConManager = ImConnectionManager.getInstance();
    }

    /**
     * Walks every message in list order and adds one Avatar per IM_PIC message, in that same
     * order. Because of this, an index found in this list by mShowImageListener matches the
     * picture's place among the chat's pictures.
     */
    private ArrayList<Avatar> getAvatarList(){
        ArrayList<Avatar> list = new ArrayList<Avatar>();
        for (int i=0; i<mMsgData.size(); i++){
            ImMessage imMessage = mMsgData.get(i);

            if(imMessage.getMsgType() == ImMessageType.IM_PIC){
                Avatar avatar = getAvatarFromImMessage(imMessage);
                list.add(avatar);
            }
        }
        return list;
    }

    /**
     * Returns null for a null message. Otherwise it builds an Avatar that carries only the picture
     * URL, which is the local file URL when one exists.
     */
    private Avatar getAvatarFromImMessage(ImMessage imMsgObj){
            if (imMsgObj == null) return null;
            String picPath = getImPicPath(imMsgObj);
            Avatar avatar = new Avatar();
            avatar.setUrl(picPath);

            return avatar;
    }

    public void setChatUserNick(String nickName) {
        mChatUserNick = nickName;
    }


    /**
     * Returns null when the list is null. An out-of-range position throws, because List.get does.
     */
    public Object getItem(int position) {
        return mMsgData != null ? mMsgData.get(position) : null;
    }

    @Override
    public int getItemCount() {
        return mMsgData != null ? mMsgData.size() : 0;
    }

    /**
     * Example: a message whose type equals MSG_NOTIFY's ordinal gives 2, an incoming personal
     * message gives 1, and an outgoing one or a null item gives 0. The notify check comes first,
     * so it wins even for messages from the user.
     */
    @Override
    public int getItemViewType(int position) {
        ImMessage tempMsgObj = (ImMessage) getItem(position);
        int selfType = 0;
        if (tempMsgObj != null) {
            // Compares the stored int type with the enum ordinal, so this depends on the
            // declaration order of MessageType.
            if (tempMsgObj.getmMsgObj().getType() == MessageType.MSG_NOTIFY.ordinal())
                selfType = 2;
            else if (!tempMsgObj.isMsgFromMe())
                selfType = 1;
        }
        return selfType;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View convertView;
        // Each view type gets its own layout. ViewHolder looks up all ids in every layout, so
        // fields for ids that the chosen layout lacks are null.
        if (viewType == 2){
            convertView = mInflater.inflate(R.layout.item_notify,parent,false);
        }
        else if (viewType == 1){
            convertView = mInflater.inflate(R.layout.adapter_chat_msg_left, parent, false);
        }else {
            convertView = mInflater.inflate(R.layout.adapter_chat_msg_right, parent, false);
        }
        return new ViewHolder(convertView);
    }

    @Override
    public void onBindViewHolder(final ViewHolder viewHolder, final int position) {
        // When getmMsgObj() is null, nothing here touches the holder, so a recycled row keeps
        // whatever the previous message left in it.
        ImMessage imMsgObj = mMsgData.get(position);
        if (imMsgObj.getmMsgObj() != null) {
            // An item is bound only when its message has a notify or a personal part. Any other
            // item only has its recycled views cleared.
            if (imMsgObj.getmMsgObj().getNotify() != null || imMsgObj.getmMsgObj().getPersonal() != null){
                if(getItemViewType(position) == 2)
                    showNotifyItem(viewHolder, imMsgObj, position);
                else
                    showPersonalItem(viewHolder, imMsgObj, position);
            } else if (getItemViewType(position) == 2) {
                // Hides every notify view and drops the click listener, so an empty notify row
                // shows nothing from a recycled item.
                viewHolder.notifyTimeTv.setVisibility(View.GONE);
                viewHolder.notifyTitleLy.setVisibility(View.GONE);
                viewHolder.notifyPicIv.setVisibility(View.GONE);
                viewHolder.notifyContentTv.setVisibility(View.GONE);
                viewHolder.itemView.setOnClickListener(null);
            } else {
                resetItemViewStatus(viewHolder);
                viewHolder.ivSenderAvatar.setImageDrawable(null);
                viewHolder.ivSenderAvatar.setOnClickListener(null);
            }
        }
    }

    /**
     * Resetting first matters: resetItemViewStatus hides every optional view, and each later step
     * turns on only what its message needs. Without it, a recycled row could keep a picture,
     * spinner or time label from another message.
     */
    private void showPersonalItem(final ViewHolder viewHolder, ImMessage imMsgObj, int position) {
        if (imMsgObj == null) {
            return;
        }

        Message msgObj = imMsgObj.getmMsgObj();
        if (msgObj == null) {
            return;
        }
        resetItemViewStatus(viewHolder);
        //显示发送者的头像
        viewHolder.ivSenderAvatar.setTag(imMsgObj);
        viewHolder.ivSenderAvatar.setOnClickListener(mShowProfileListener);
        ImageLoadUtil.loadCircleImg(viewHolder.ivSenderAvatar, imMsgObj.getPrivateMsgAvatar());

        refreshImMsgStatusView(viewHolder, imMsgObj);
        refreshImMsgTimeView(viewHolder, position, imMsgObj);

        // Only IM_TEXT and IM_PIC draw content. Any other type leaves just the avatar, status and
        // time, because the reset hid the content views.
        switch (imMsgObj.getMsgType()) {
            case IM_TEXT:
                drawTextMsg(viewHolder, imMsgObj);
                break;
            case IM_PIC:
                drawPicMsg(viewHolder, imMsgObj);
                break;

        }
    }

    /**
     * The time label is formatted three ways: a one-year format for messages older than a year, a
     * day format for other days, and a plain time format for today.
     */
    private void showNotifyItem(ViewHolder holder,ImMessage imMessage,int position){
        if(needshowTime(position)){
            holder.notifyTimeTv.setVisibility(View.VISIBLE);
            long time = imMessage.getTimeStamp();
            if (CommonUtil.isOneYearAgo(time)) {
                holder.notifyTimeTv.setText(CommonUtil.formatDateTimefor1YEAR(time));
            } else if (!CommonUtil.isSameDay(time)) {
                holder.notifyTimeTv.setText(CommonUtil.formatDateTimefor1DAY(time));
            } else {
                holder.notifyTimeTv.setText(CommonUtil.formatDateTime(time));
            }
        }else {
            holder.notifyTimeTv.setVisibility(View.GONE);
        }
        // The notify part is preferred. onBindViewHolder only calls this when the notify or
        // personal part is non-null, so the fallback has something to read.
        PrivateContent message;
        if (imMessage.getmMsgObj().getNotify() != null)
            message = imMessage.getmMsgObj().getNotify().getContent();
        else
            message = imMessage.getmMsgObj().getPersonal().getContent();

        // A null content leaves the title, picture, text and click listener exactly as a recycled
        // row had them. Only the time label is updated.
        if (message != null) {
            if (TextUtils.isEmpty(message.getTitle())) {
                holder.notifyTitleLy.setVisibility(View.GONE);
            } else {
                holder.notifyTitleLy.setVisibility(View.VISIBLE);
                holder.notifyTitleTv.setText(message.getTitle());
            }
            if (message.getPic() == null || TextUtils.isEmpty(message.getPic().getUrl())) {
                holder.notifyPicIv.setVisibility(View.GONE);
            } else {
                holder.notifyPicIv.setVisibility(View.VISIBLE);
                ImageLoadUtil.loadCommonImg(holder.notifyPicIv, message.getPic().getUrl());
            }
            if (TextUtils.isEmpty(message.getText())) {
                holder.notifyContentTv.setVisibility(View.GONE);

            } else {
                holder.notifyContentTv.setVisibility(View.VISIBLE);
                // With a link present, the text is parsed as HTML, and an underlined, coloured
                // "view" label is appended. Without a link, the text is shown literally.
                if(!TextUtils.isEmpty(message.getLink())){
                    holder.notifyContentTv.setText(Html.fromHtml(message.getText() + " <u><font color='#00b9ff'>" + mContext.getString(R.string.im_notify_view) +  "</font></u>"));
                }else
                    holder.notifyContentTv.setText(message.getText());
            }
            // The link, possibly null or empty, is stored for onNotifyItemClickListener, which
            // forwards it when the whole row is tapped.
            holder.itemView.setTag(message.getLink());
            holder.itemView.setOnClickListener(onNotifyItemClickListener);
        }
    }

    private void resetItemViewStatus(ViewHolder viewHolder) {

        // These two views are null-checked because findViewById returns null when the inflated
        // layout lacks the id. The views below are assumed to exist in both chat layouts.
        if (viewHolder.rlRecvPicLayout != null) {
            viewHolder.rlRecvPicLayout.setVisibility(View.GONE);
        }
        if (viewHolder.ivSendStatus != null) {
            // INVISIBLE rather than GONE keeps the status icon's space, so the bubble does not
            // shift when the icon appears.
            viewHolder.ivSendStatus.setVisibility(View.INVISIBLE);
        }
        viewHolder.tvSendTime.setVisibility(View.GONE);
        viewHolder.pbLoadingBar.setVisibility(View.GONE);
        viewHolder.ivContentPic.setVisibility(View.GONE);
        viewHolder.tvContent.setVisibility(View.GONE);
    }

    /**
     * Only the user's own messages show a status. Uploading or sending shows the spinner, and sent
     * shows nothing extra. Both error states show the failed icon wired to resend, and blocked
     * shows its icon wired to a toast. The tag is set first because both listeners read it.
     */
    private void refreshImMsgStatusView(final ViewHolder viewHolder, ImMessage imMsgObj) {

        if (imMsgObj.isMsgFromMe()) {

            viewHolder.ivSendStatus.setTag(imMsgObj);
            int msgStatus = imMsgObj.getStatus();

            if (msgStatus == ImMessageStatus.IMMSG_UPLOADING.getStatus() || msgStatus == ImMessageStatus.IMMSG_SENDING.getStatus()) {
                viewHolder.pbLoadingBar.setVisibility(View.VISIBLE);
            } else if (msgStatus == ImMessageStatus.IMMSG_SENDED.getStatus()) {

            } else if (msgStatus == ImMessageStatus.IMMSG_ERROR.getStatus() || msgStatus == ImMessageStatus.IMMSG_UPLOAD_ERROR.getStatus()) {
                viewHolder.ivSendStatus.setVisibility(View.VISIBLE);
                viewHolder.ivSendStatus.setImageResource(R.mipmap.ic_im_send_failed);
                viewHolder.ivSendStatus.setOnClickListener(mResendListener);

            } else if (msgStatus == ImMessageStatus.IMMSG_BLOCKED.getStatus()) {
                viewHolder.ivSendStatus.setVisibility(View.VISIBLE);
                viewHolder.ivSendStatus.setImageResource(R.mipmap.ic_im_chat_be_blocked);
                viewHolder.ivSendStatus.setOnClickListener(mBlockedListener);
            }
        }
    }

    /**
     * Only ever shows the label; hiding it when no time is needed relies on resetItemViewStatus
     * having run first.
     */
    private void refreshImMsgTimeView(final ViewHolder viewHolder, int position, ImMessage imMsgObj) {
        if (needshowTime(position)) {
            viewHolder.tvSendTime.setVisibility(View.VISIBLE);
            long time = imMsgObj.getTimeStamp();
            viewHolder.tvSendTime.setText(TimeUtil.getMsgListTimeStr(mContext, time));
        }
    }

    // 与上一条消息相隔超过十分钟时显示时间
    private boolean needshowTime(int position) {
        // Example: timestamps 1,000,000 and 1,601,000 differ by 601,000 ms, so the label shows; a
        // gap of exactly 600,000 ms does not. Position 0 always shows, and a position past the end
        // gives false. The previous item may be a notify row.
        return position == 0 ? true : position < mMsgData.size() && (mMsgData.get(position).getTimeStamp() - mMsgData.get(position - 1).getTimeStamp()) > 600000L;
    }

    /**
     * Sets the text, then rebuilds its spans so that every URLSpan becomes a TextURLSpan covering
     * the same range. This makes links open inside the app.
     */
    private void drawTextMsg(ViewHolder viewHolder, ImMessage imMsgObj) {
        viewHolder.tvContent.setVisibility(View.VISIBLE);
        viewHolder.tvContent.setText(imMsgObj.getPrivateMsgContent());
        viewHolder.tvContent.setTag(imMsgObj);
        if (imMsgObj.getmMsgObj().getType() == MessageType.MSG_NOTIFY.ordinal())
            viewHolder.tvContent.setOnClickListener(mLinkClickListener);

        // Only spanned text is rebuilt. Plain strings have no URL spans to replace.
        CharSequence text = viewHolder.tvContent.getText();
        if (text instanceof Spannable) {
            int end = text.length();
            Spannable sp = (Spannable) viewHolder.tvContent.getText();
            URLSpan[] urls = sp.getSpans(0, end, URLSpan.class);
            SpannableStringBuilder style = new SpannableStringBuilder(text);
            // The copy starts with all the original spans, so clearing removes every span, not
            // only the links, before the replacements are added.
            style.clearSpans();
            for (URLSpan url : urls) {
                TextURLSpan myURLSpan = new TextURLSpan(url.getURL());
                // EXCLUSIVE_INCLUSIVE lets text inserted at the end of the range extend the link,
                // while text inserted at its start does not.
                style.setSpan(myURLSpan, sp.getSpanStart(url),
                        sp.getSpanEnd(url), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
            }
            viewHolder.tvContent.setText(style);
        }
    }

    /**
     * A clickable span that opens its URL in WebActivity under the "url" extra. An empty or null
     * URL does nothing.
     */
    private class TextURLSpan extends ClickableSpan {

        private String mUrl;

        TextURLSpan(String url) {
            mUrl = url;
        }

        @Override
        public void onClick(View widget) {
            if (TextUtils.isEmpty(mUrl))
                return;
            Intent intent = new Intent();
            intent.setClass(mContext, WebActivity.class);
            intent.putExtra("url", mUrl);
            mContext.startActivity(intent);
        }
    }

    /**
     * Shows the picture in a fixed picWidth-square cell, with a placeholder background until the
     * image loads. The receive-side picture layout is made visible only for incoming messages. The
     * tag and listener let a tap open the gallery.
     */
    private void drawPicMsg(ViewHolder viewHolder, ImMessage imMsgObj) {

        viewHolder.ivContentPic.setVisibility(View.VISIBLE);

        viewHolder.ivContentPic.setBackgroundResource(R.mipmap.ic_default_dept);
        viewHolder.ivContentPic.setTag(imMsgObj);
        viewHolder.ivContentPic.setOnClickListener(mShowImageListener);

        RelativeLayout.LayoutParams rl = (RelativeLayout.LayoutParams)viewHolder.ivContentPic.getLayoutParams();
        rl.width = picWidth;
        rl.height = picWidth;
        viewHolder.ivContentPic.setLayoutParams(rl);

        if (!imMsgObj.isMsgFromMe()) {
            viewHolder.rlRecvPicLayout.setVisibility(View.VISIBLE);
        }
        String picUrl = getImPicPath(imMsgObj);
        ImageLoadUtil.loadCommonImg(viewHolder.ivContentPic, picUrl);
    }

    private String getImPicPath(ImMessage imMsgObj){
        String picPath = imMsgObj.getPrivateMsgPicSdPath(); //先取本地
        if (TextUtils.isEmpty(picPath)) {
            picPath = imMsgObj.getPrivateMsgPicUrl(); //取url
        } else {
            picPath = "file:///" + picPath;
        }
        return picPath;
    }

    private View.OnClickListener mBlockedListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            ToastUtil.showToast(mContext.getString(R.string.blocked_toast, mChatUserNick));
        }
    };

    /**
     * Rebuilds the picture list on each tap and opens the gallery at the first entry whose URL
     * equals the tapped picture's path. If none matches, it opens at index 0. The cast requires
     * mContext to be an Activity.
     */
    private View.OnClickListener mShowImageListener = new View.OnClickListener() {
        @Override
        public void onClick(View mSdvPic) {
            ImMessage imMsgObj = (ImMessage) mSdvPic.getTag();
            ArrayList<Avatar> list = getAvatarList();
            String showurl = getImPicPath(imMsgObj);
            int index = 0;
            for (int i = 0; i < list.size(); i++) {
                if (list.get(i).getUrl().equals(showurl)){
                    index = i;
                    break;
                }
            }
            Intent intent = new Intent(mContext, ImageActivity.class);
            intent.putParcelableArrayListExtra("list", list);
            intent.putExtra("index", index);
            mContext.startActivity(intent);
            ((Activity) mContext).overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
        }
    };

    /**
     * Reads the sender's user id from the personal part's dbFrom, so it relies on the tagged
     * message having a personal part.
     */
    private View.OnClickListener mShowProfileListener = new View.OnClickListener() {
        public void onClick(View v) {
            ImMessage imMsgObj = (ImMessage) v.getTag();
            String userid = imMsgObj.getmMsgObj().getPersonal().getDbFrom().getUser_id();
            UserViewActivity.start(mContext,userid);
        }
    };

    /**
     * Wired only to notify-type text messages in drawTextMsg. It forwards the notify content's
     * link through MsgForwarder.
     */
    private View.OnClickListener mLinkClickListener = new View.OnClickListener() {
        public void onClick(View v) {
            ImMessage imMessage = (ImMessage) v.getTag();
            String link = imMessage.getmMsgObj().getNotify().getContent().getLink();
            new MsgForwarder().activityForward(mContext, link);
        }
    };

    /**
     * Acts only when the message has a personal part with both sender and receiver, and only when
     * the network is available; otherwise it shows a toast. A picture whose upload failed is
     * re-uploaded through the service, and any other failure is resent as a message.
     */
    private View.OnClickListener mResendListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {

            ImMessage imMsgObj = (ImMessage) v.getTag();
            if (imMsgObj != null && imMsgObj.getmMsgObj() != null && imMsgObj.getmMsgObj().getPersonal() != null &&
                    imMsgObj.getmMsgObj().getPersonal().getFrom() != null && imMsgObj.getmMsgObj().getPersonal().getTo() != null) {
                int msgStatus = imMsgObj.getStatus();
                if (NetUtil.isNetEnable(mContext)) {
                    if (msgStatus == ImMessageStatus.IMMSG_UPLOAD_ERROR.getStatus()) {
                        // Clearing first ensures the service receives only this one message, not
                        // earlier retries.
                        mReUploadPics.clear();
                        mReUploadPics.add(imMsgObj);
                        imMsgObj.updateMessageStatus(ImMessageStatus.IMMSG_UPLOADING.getStatus());
                        Intent uploadService = new Intent(mContext, ImUploadFileService.class);
                        uploadService.putExtra("im_upload_file", ImMessageType.IM_PIC.getMsgType());
                        uploadService.putExtra(Constant.Im_PIC_UPLOAD_KEY, mReUploadPics);
                        mContext.startService(uploadService);

                    } else {
                        imMsgObj.updateMessageStatus(ImMessageStatus.IMMSG_SENDING.getStatus());
                        mImConManager.sendMsg(imMsgObj.getmMsgObj());
                    }
                    // Posted after the status change, so subscribers receive the message already
                    // marked as uploading or sending.
                    EventBus.getDefault().post(imMsgObj);
                } else {
                    ToastUtil.showToast(R.string.club_base_no_net);
                }
            }
        }
    };

    /**
     * Logs an analytics event, then forwards the link stored in the row's tag by showNotifyItem.
     */
    private View.OnClickListener onNotifyItemClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            String link = (String) v.getTag();
            FlurryAgent.logEvent("通知-查看详情");
            new MsgForwarder().activityForward(mContext, link);
        }
    };

    /**
     * Holds the views for all three layouts. Fields whose ids are absent from the inflated layout
     * stay null, so binding code must only touch the fields that belong to the row's view type.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {
        public TextView tvSenderName;
        public RelativeLayout rlRecvPicLayout;
        public ImageView ivSendStatus;
        public CImageView ivSenderAvatar;
        public TextView tvSendTime;
        public EmojiconTextView tvContent;
        public ProgressBar pbLoadingBar;
        public CImageView ivContentPic;
        public CTextView notifyTimeTv;
        public LinearLayout notifyTitleLy;
        public CTextView notifyTitleTv;
        public CImageView notifyPicIv;
        public CTextView notifyContentTv;

        public ViewHolder(View convertView) {
            super(convertView);
            tvSenderName = (TextView) convertView.findViewById(R.id.tv_chat_sender_name);
            rlRecvPicLayout = (RelativeLayout) convertView.findViewById(R.id.rl_item_pic_layout);
            ivSendStatus = (ImageView) convertView.findViewById(R.id.iv_im_msg_send_status);
            ivSenderAvatar = (CImageView) convertView.findViewById(R.id.iv_userhead);
            tvSendTime = (TextView) convertView.findViewById(R.id.tv_sendtime);
            tvContent = (EmojiconTextView) convertView.findViewById(R.id.tv_chatcontent);
            pbLoadingBar = (ProgressBar) convertView.findViewById(R.id.pb_chat_msg_loading_bar);
            ivContentPic = (CImageView) convertView.findViewById(R.id.iv_chat_item_pic);
            notifyTimeTv = (CTextView)convertView.findViewById(R.id.notify_sendtime_tv);
            notifyTitleLy = (LinearLayout)convertView.findViewById(R.id.notify_title_ly);
            notifyTitleTv = (CTextView)convertView.findViewById(R.id.notify_title_tv);
            notifyPicIv = (CImageView)convertView.findViewById(R.id.notify_pic_iv);
            notifyContentTv = (CTextView)convertView.findViewById(R.id.notify_content_tv);
        }
    }
}
