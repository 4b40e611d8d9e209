package com.elmetra.clubx.wristband.event;

/**
 * 推送到手环的消息. type: 0 来电, 1 短信, 2 微信, 3 QQ
 */
public class NotifyEvent {
    private int type;
    private String title;
    private String content;

    public NotifyEvent(int type, String title, String content) {
        this.type = type;
        this.title = title;
        this.content = content;
    }

    public int getType() {
        return type;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    @Override
    public String toString() {
        return "NotifyEvent{type=" + type + ", title='" + title + "', content='" + content + "'}";
    }
}
