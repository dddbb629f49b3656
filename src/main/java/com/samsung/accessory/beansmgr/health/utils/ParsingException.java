/*
 * Checked exception that carries an action string and a sequence number; when built with no
 * arguments these stay as an empty string and -1.
 */
package com.samsung.accessory.beansmgr.health.utils;

public class ParsingException extends Exception {
    private static final long serialVersionUID = -3782192536097145888L;
    private int     mSequenceNumber = -1;
    private String  mAction = "";
    
    public ParsingException() {
        
    }
    
    public ParsingException(String action, int sequenceNumber) {
        this.mAction = action;
        this.mSequenceNumber = sequenceNumber;
    }
    
    public int getSequenceNumber() {
        return mSequenceNumber;
    }
    
    public String getAction() {
        return this.mAction;
    }
}
