// Stand-in for RongCloud IMLib's io.rong.imlib.model.Message.
package io.rong.imlib.model;

public class Message {
    private final String targetId;
    private final String senderUserId;
    private final String uId;
    private final MessageContent content;

    public Message(String targetId, String senderUserId, String uId, MessageContent content) {
        this.targetId = targetId;
        this.senderUserId = senderUserId;
        this.uId = uId;
        this.content = content;
    }

    public String getTargetId() { return targetId; }
    public String getSenderUserId() { return senderUserId; }
    public String getUId() { return uId; }
    public MessageContent getContent() { return content; }

    @Override
    public String toString() { return "Message{targetId=" + targetId + ", sender=" + senderUserId + ", uId=" + uId + ", content=" + content + "}"; }
}
