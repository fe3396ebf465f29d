/*
 * Carries one SDK action event: where the call came from (tag), when it was received, the action
 * name, an optional extra map and an ActionMeta with the result code and message. ActionCenter
 * routes it by its action field and turns the whole object into JSON for the engine.
 */
package com.lanbero.gamesdk.common.action;

import java.util.Map;

/*
 * 1. 处理引擎内部发送给SDK的行为事件发送
 *
 */
public class Action implements Cloneable {
    public static final int TAG_INTERNAL = 0; // 内部方法调用
    public static final int TAG_NATIVE = 1; // 例如java调用
    public static final int TAG_JS = 2; // cocos引擎的调用
    public int tag; // native java， js cocos／h5
    public long timestamp = 0L; // 时间搓 收到请求的时间
    public String action;// 要执行的动作
    public Map<String, Object> extra;
    public ActionMeta meta;// 处理结果的对象

    public int getTag() {
        return tag;
    }

    public void setTag(int tag) {
        this.tag = tag;
    }

    public long getTimestamp() {
        return timestamp;
    }

    /**
     * Leaves timestamp at 0 and action, extra and meta null; the other two constructors stamp the
     * current time.
     */
    public Action() {
    }

    public Action(String action, int tag) {
        this.timestamp = System.currentTimeMillis();
        this.action = action;
        this.tag = tag;
    }


    public Action(String action, int tag, Map<String, Object> extra) {
        this.action = action;
        this.extra = extra;
        this.tag = tag;
        this.timestamp = System.currentTimeMillis();
    }

    /**
     * Result part of an action; ActionCenter.responseActionToCaller adds one with the success code
     * when none is set.
     */
    public static class ActionMeta {
        public int errCode;// 状态码
        public String errMsg;

        public ActionMeta() {
        }

        public ActionMeta(int errCode, String errMsg) {
            this.errCode = errCode;
            this.errMsg = errMsg;
        }
    }

}
