/*
 * Calendar rule repeated each month: all reading is left to CalendarRule, with only the JSON name
 * "monthlyCalendarRule" and no additional parameter supplied here.
 */
package com.drarefen.epos.models;

import org.json.JSONObject;

/**
 * A calendar rule repeated every month.
 */
public class CalendarRuleMonthly extends CalendarRule {

    public CalendarRuleMonthly(JSONObject object) {
        super(object);
    }

    @Override
    protected String getJSONName() {
        return "monthlyCalendarRule";
    }

    @Override
    protected String getJSONAdditionalParameter() {
        return null;
    }
}
