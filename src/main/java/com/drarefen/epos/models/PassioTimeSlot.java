/*
 * Adds a programming mode to a time slot, so each start/stop window is tagged as Comfort, Eco or
 * unknown. The mode can be set in a constructor or later with setMode. The copy constructor takes
 * only the four start/stop hour and minute values from another slot. The nested enum turns text
 * into a mode, ignoring case, and falls back to UNKNOWN.
 */
package com.drarefen.epos.models;

public class PassioTimeSlot extends TimeSlot
{

    private PassioProgMode mode;

    public PassioTimeSlot(){
    }

    public PassioTimeSlot(int startHour, int startMinute, int stopHour, int stopMinute, PassioProgMode mode)
    {
        super(startHour, startMinute, stopHour, stopMinute);
        this.mode = mode;
    }

    /**
     * timeSlot must not be null. Only its start and stop hour and minute are copied, and the mode
     * comes from the second argument.
     */
    public PassioTimeSlot(final TimeSlot timeSlot, PassioProgMode mode) {
        super(timeSlot.getStartHour(),
                timeSlot.getStartMinute(),
                timeSlot.getStopHour(),
                timeSlot.getStopMinute());
        this.mode = mode;
    }

    @Override
    public String toString(){
        return "Start = " + mStartHour + ":" + mStartMinute
                + " Stop = " + mStopHour + ":" + mStopMinute
                + " Mode : " + this.mode;
    }

    public PassioProgMode getMode() {
        return mode;
    }
    public void setMode(PassioProgMode mode) {
        this.mode = mode;
    }

    /**
     * Programming mode of a time slot, matched case-insensitively against its value.
     */
    public static enum PassioProgMode
    {
        /**
         * Each constant carries the text that getModeFromValue matches against. UNKNOWN holds the
         * empty string and is only reached as the fallback.
         */
        COMFORT ("Comfort"),
        ECO ("Eco"),
        UNKNOWN ("");

        private String value;

        private PassioProgMode (String value)
        {
            this.value = value;
        }

        /**
         * Checks Comfort first and then Eco, ignoring case, so "ECO" and "eco" both give ECO. Any
         * other text, including "", gives UNKNOWN. A null argument throws NullPointerException at
         * the first equalsIgnoreCase call.
         */
        public static PassioProgMode getModeFromValue(String mode)
        {
            if (mode.equalsIgnoreCase(COMFORT.getValue()))
            {
                return COMFORT;
            }
            else if (mode.equalsIgnoreCase(ECO.getValue()))
            {
                return ECO;
            }
            return UNKNOWN;
        }

        public String getValue (){
            return value;
        }
    }


}
