/*
 * Calendar rule repeated each year: all reading is left to CalendarRule, with only the JSON name
 * "annuallyCalendarRule" and no additional parameter supplied here.
 */
package com.drarefen.epos.models;

import org.json.JSONObject;

/**
 * A calendar rule repeated every year.
 */
public class CalendarRuleAnnually extends CalendarRule {

    public CalendarRuleAnnually(JSONObject object) {
        super(object);
    }

    @Override
    protected String getJSONName() {
        return "annuallyCalendarRule";
    }

    @Override
    protected String getJSONAdditionalParameter() {
        return null;
    }
}
