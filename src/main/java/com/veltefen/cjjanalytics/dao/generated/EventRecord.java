/*
 * A plain holder for one stored event row: its id, its event JSON and whether it has been posted.
 */
package com.veltefen.cjjanalytics.dao.generated;

/**
 * Entity mapped to table "CJJ_ANALYTICS_EVENT_SQL".
 */
public class EventRecord {

    /**
     * The flag defaults to false, so a record made with the no-arg constructor is stored as
     * unsent; the three-argument constructor can still set it to null.
     */
    private Boolean isPosted = false;
    /**
     * The id is null until the record is inserted; the DAO then fills in the assigned row id.
     */
    private Long id;
    private String eventJson;

    public EventRecord() {
    }

    public EventRecord(Long id, String eventJson, Boolean isPosted) {
        this.id = id;
        this.eventJson = eventJson;
        this.isPosted = isPosted;
    }

    public Long getId() {
        return id;
    }

    public void setIsPosted(Boolean isPosted) {
        this.isPosted = isPosted;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public void setEventJson(String eventJson) {
        this.eventJson = eventJson;
    }

    public String getEventJson() {
        return eventJson;
    }

    public Boolean getIsPosted() {
        return isPosted;
    }

}
