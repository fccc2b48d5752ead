package com.drarefen.epos.listeners;

public interface CalendarRuleManagerListener {
    void onCalendarRuleEvent();

    void onCalendarRuleCreatedEvent(String oid);

    void onCalendarRuleUpdatedEvent(String oid);

    void onCalendarRuleDeletedEvent(String oid);
}
