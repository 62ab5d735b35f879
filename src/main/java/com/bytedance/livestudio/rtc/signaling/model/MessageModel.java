package com.bytedance.livestudio.rtc.signaling.model;

/**
 * One link-mic signal as it travels in JSON (Gson, field names as sent): its type code, who sends
 * it (account and RTC uid), whom it targets, the members it carries, its priority and version.
 */
public class MessageModel {
    private Object type;
    private String send_id;
    private String send_uid;
    private String target_id;
    private String target_uid;
    private UserList extras;
    private int priority;
    private String ver;

    /** The type code, a number or a numeric string depending on the sender. */
    public Object getType() {
        return type;
    }

    public String getSend_id() {
        return send_id;
    }

    public String getSend_uid() {
        return send_uid;
    }

    public String getTarget_id() {
        return target_id;
    }

    public String getTarget_uid() {
        return target_uid;
    }

    public UserList getExtras() {
        return extras;
    }

    public int getPriority() {
        return priority;
    }

    public String getVer() {
        return ver;
    }

    @Override
    public String toString() {
        return "MessageModel{type=" + type + ", send_id=" + send_id + ", send_uid=" + send_uid
                + ", target_id=" + target_id + ", target_uid=" + target_uid + ", priority=" + priority
                + ", ver=" + ver + "}";
    }

    public static class Builder {
        private final MessageModel model = new MessageModel();

        public Builder setType(int type) {
            model.type = type;
            return this;
        }

        public Builder setSendId(String sendId) {
            model.send_id = sendId;
            return this;
        }

        public Builder setSendUId(String sendUid) {
            model.send_uid = sendUid;
            return this;
        }

        public Builder setTargetId(String targetId) {
            model.target_id = targetId;
            return this;
        }

        public Builder setTargetUId(String targetUid) {
            model.target_uid = targetUid;
            return this;
        }

        public Builder setExtras(UserList extras) {
            model.extras = extras;
            return this;
        }

        public Builder setPriority(int priority) {
            model.priority = priority;
            return this;
        }

        public Builder setVer(String ver) {
            model.ver = ver;
            return this;
        }

        public MessageModel create() {
            return model;
        }
    }
}
