package com.samsung.accessory.beansmgr.health.structure;

/**
 * A status-channel request from the health app, filled by Gson: the field names are the JSON
 * keys. message is "Action" (with action start/end/cancel) or "Exercising_Status" (with status
 * running/stopped).
 */
public class StatusRequestMessage {
    private String message;
    private String action;
    private String status;

    public String getMessage() {
        return message;
    }

    public String getAction() {
        return action;
    }

    public String getStatus() {
        return status;
    }
}
