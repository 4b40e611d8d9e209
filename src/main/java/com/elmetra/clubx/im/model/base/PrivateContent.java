/*
 * LitePal-mapped content row of a private message, with an optional picture. The two helper
 * methods query the privatepic and privatecontent tables directly by foreign key instead of
 * relying on the pic association. Deletion works child-first: the picture rows of each content row
 * go first, then the content rows.
 */
package com.elmetra.clubx.im.model.base;

import java.io.Serializable;
import java.util.List;

import org.litepal.crud.DataSupport;

/**
 * 消息内容, LitePal 表 privatecontent (外键 privatemsg_id). style 为 ImMessageType 的值:
 * 0 文本, 1 图片; 图片消息的图片在 pic 里(表 privatepic, 外键 privatecontent_id).
 */
public class PrivateContent extends DataSupport implements Serializable {
    private int style;
    private String title;
    private String text;
    private String url;
    private String link;
    /**
     * Association to a picture row. An instance read without eager loading has this field null,
     * and getContentPicFromDb fetches the row instead.
     */
    private PrivatePic pic;

    public int getStyle() {
        return style;
    }

    public void setStyle(int style) {
        this.style = style;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getLink() {
        return link;
    }

    public PrivatePic getPic() {
        return pic;
    }

    public void setPic(PrivatePic pic) {
        this.pic = pic;
    }

    /**
     * 读取该内容行对应的图片行, 没有则为 null
     */
    public PrivatePic getContentPicFromDb(PrivateContent privateContent) {
        // Uses the argument's base id and ignores this instance, so it can be called on any
        // instance. The argument must already be saved for its id to match a picture row.
        return DataSupport.where("privatecontent_id = ?",
                String.valueOf(privateContent.getBaseObjId())).findFirst(PrivatePic.class);
    }

    /**
     * 删除某条私信的全部内容行及其图片行
     *
     * @param privateMsgId privatemsg 表的 id
     */
    public void deleteAllPrivateContent(long privateMsgId) {
        // Picture rows are keyed by content id, so the content ids must be read before the content
        // rows are deleted. Deleting in the other order would leave picture rows behind.
        List<PrivateContent> contents = DataSupport.where("privatemsg_id = ?",
                String.valueOf(privateMsgId)).find(PrivateContent.class);
        for (PrivateContent content : contents) {
            DataSupport.deleteAll(PrivatePic.class, "privatecontent_id = ?", String.valueOf(content.getBaseObjId()));
        }
        // Deletes every content row of the message in one statement, by the same foreign key used
        // in the lookup above.
        DataSupport.deleteAll(PrivateContent.class, "privatemsg_id = ?", String.valueOf(privateMsgId));
    }

    @Override
    public String toString() {
        return "PrivateContent{" +
                "style=" + style +
                ", title='" + title + '\'' +
                ", text='" + text + '\'' +
                ", url='" + url + '\'' +
                ", link='" + link + '\'' +
                ", pic=" + pic +
                '}';
    }
}
