package com.ixteza.library.dto;

/**
 * One page request of a list screen: its page and offset, and whether it has gone out.
 */
public class EventQueueDTO {
    int pageNo, start;
    boolean isEventCalled, isResponseGet, isQueueReserved;

    public EventQueueDTO() {
    }

    public EventQueueDTO(int pageNo, int start, boolean isEventCalled) {
        this.pageNo = pageNo;
        this.start = start;
        this.isEventCalled = isEventCalled;
    }

    public int getPageNo() {
        return pageNo;
    }

    public int getStart() {
        return start;
    }

    public boolean isEventCalled() {
        return isEventCalled;
    }

    public void setEventCalled(boolean eventCalled) {
        isEventCalled = eventCalled;
    }

    public boolean isResponseGet() {
        return isResponseGet;
    }

    public void setQueueReserved(boolean queueReserved) {
        isQueueReserved = queueReserved;
    }
}
