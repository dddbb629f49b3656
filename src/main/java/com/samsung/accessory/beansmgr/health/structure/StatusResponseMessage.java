package com.samsung.accessory.beansmgr.health.structure;

/**
 * A status-channel response from the health app, filled by Gson: the field names are the JSON
 * keys. An "Action" response carries the result (success/error) and the exercise's datauuid; an
 * "Exercising_Status" response carries the status (running/stopped).
 */
public class StatusResponseMessage {
    private String message;
    private String action;
    private String result;
    private String status;
    private String datauuid;

    public String getMessage() {
        return message;
    }

    public String getAction() {
        return action;
    }

    public String getResult() {
        return result;
    }

    public String getStatus() {
        return status;
    }

    public String getDatauuid() {
        return datauuid;
    }
}
