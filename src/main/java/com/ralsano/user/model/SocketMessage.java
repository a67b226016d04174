/*
 * A plain bean for one chat message pushed over the socket, with one getter and setter per field
 * and a nested ExtendBean for attached content. Every field starts null and is filled through its
 * setter. ExtendBean has the same fields as ImMessage.ExtendBean except info.
 */
package com.ralsano.user.model;

/**
 * 通过websocket推送的聊天消息 (event "chat", cl: txt/image/product/voice/drug/diag)
 */
public class SocketMessage {
    private String userid;
    private String touserid;
    private String note;
    private String userImg;
    private String event;
    private String time;
    /**
     * The message kind as text. ImMessage keeps the kind as a number in the_class instead, so
     * moving a message between the two means mapping one to the other.
     */
    private String cl;
    /**
     * Stays null unless set, so code calling getExtend() must allow for a message with nothing
     * attached.
     */
    private ExtendBean extend;

    public String getUserid() { return userid; }
    public void setUserid(String userid) { this.userid = userid; }
    public String getTouserid() { return touserid; }
    public void setTouserid(String touserid) { this.touserid = touserid; }
    public String getNote() { return note; }
    public void setNote(String note) { this.note = note; }
    public String getUserImg() { return userImg; }
    public void setUserImg(String userImg) { this.userImg = userImg; }
    public String getEvent() { return event; }
    public void setEvent(String event) { this.event = event; }
    public String getTime() { return time; }
    public void setTime(String time) { this.time = time; }
    public String getCl() { return cl; }
    public void setCl(String cl) { this.cl = cl; }
    public ExtendBean getExtend() { return extend; }
    public void setExtend(ExtendBean extend) { this.extend = extend; }

    /**
     * Static, so an instance can be built without an outer SocketMessage.
     */
    public static class ExtendBean {
        private String id;
        private String img;
        private String title;
        private String content;
        private String link;

        public String getId() { return id; }
        public void setId(String id) { this.id = id; }
        public String getImg() { return img; }
        public void setImg(String img) { this.img = img; }
        public String getTitle() { return title; }
        public void setTitle(String title) { this.title = title; }
        public String getContent() { return content; }
        public void setContent(String content) { this.content = content; }
        public String getLink() { return link; }
        public void setLink(String link) { this.link = link; }
    }
}
