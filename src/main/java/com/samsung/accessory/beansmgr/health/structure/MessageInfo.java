package com.samsung.accessory.beansmgr.health.structure;

/**
 * The message_info part of a DATA body: the action ("SYNC_DATA" or "REQUEST_DATA"), the result
 * ("SUCCESS" or an error name; null in a request) and, with some errors, a '#'-separated list of
 * the data uuids concerned.
 */
public class MessageInfo {
    private String action;
    private String result;
    private String detailedResult;

    public MessageInfo(String action) {
        this(action, null, null);
    }

    public MessageInfo(String action, String result) {
        this(action, result, null);
    }

    public MessageInfo(String action, String result, String detailedResult) {
        this.action = action;
        this.result = result;
        this.detailedResult = detailedResult;
    }

    public String getAction() {
        return action;
    }

    public String getResult() {
        return result;
    }

    public String getDetailedResult() {
        return detailedResult;
    }

    @Override
    public String toString() {
        return "MessageInfo[action=" + action + ", result=" + result + ", detailedResult=" + detailedResult + "]";
    }
}
