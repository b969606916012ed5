/*
 * A read-only holder of one server timestamp, kept as unparsed text.
 */
package com.pelvelor.ttjt.model;

/**
 * Server time handed out before registration and sent back with it.
 */
public class TimeStampModel {
    private String TimeStamp;

    public String getTimeStamp() {
        return TimeStamp;
    }
}
