/*
 * Reads a weekly ventilation program: two user-defined programs made of timed slots, plus a map
 * from each weekday to the program it runs. parse() turns each user program's slot definitions
 * into sorted slots that cover the day, ending at 24:00, and then merges neighbours that share a
 * mode. The fixed presets get hard-coded slot lists from getTimeSlotsForMode(), and the static
 * builders below produce JSON for those presets. The two user-program slot lists are static and
 * shared by every instance. A parse on any instance therefore changes what PROG_1 and PROG_2
 * return everywhere.
 */
package com.drarefen.epos.parsers;

import com.drarefen.epos.models.TimeSlot;
import com.drarefen.epos.models.VentilTimeSlot;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JSONTimeProgramForVentilationParser
{
    public final static String TAG = "JSONTimeProgramForVentilationParser";

    /**
     * Names the whole-day programs a weekday can run. Each one carries a numeric index and the
     * string used for it in the JSON "daymode" object.
     */
    public enum VentilProgram
    {
        DAY_PRESENCE(0, "day-presence"),
        DAY_PRESENCE_PLUS(1, "day-presence-plus"),
        MORNING_AWAY(2, "morning-away"),
        AFTERNOON_AWAY(3, "afternoon-away"),
        DAY_AWAY(4, "day-away"),
        PROG_1(5, "prog1"),
        PROG_2(6, "prog2"),
        UNKNOWN(-1, "unknown");

        private final int index;

        private final String value;

        VentilProgram(int inIndex, String inValue)
        {
            index = inIndex;
            value = inValue;
        }

        /**
         * Any index other than 0 to 6, including -1, maps to UNKNOWN.
         */
        public static VentilProgram getModeFromIndex(int inIndex)
        {
            switch(inIndex)
            {
                case 0 :
                {
                    return DAY_PRESENCE;
                }
                case 1 :
                {
                    return DAY_PRESENCE_PLUS;
                }
                case 2 :
                {
                    return MORNING_AWAY;
                }
                case 3 :
                {
                    return AFTERNOON_AWAY;
                }
                case 4 :
                {
                    return DAY_AWAY;
                }
                case 5 :
                {
                    return PROG_1;
                }
                case 6 :
                {
                    return PROG_2;
                }
                case -1 :
                {
                    return UNKNOWN;
                }
                default:
                {
                    return UNKNOWN;
                }
            }
        }

        public int getIndex()
        {
            return index;
        }


        public String getValue()
        {
            return value;
        }
    }


    /**
     * The mode a single slot runs in. UNKNOWN carries the empty string.
     */
    public enum VentilProgramMode
    {
        PRESENCE("presence"),
        PRESENCE_PLUS("presence-plus"),
        AWAY("away"),
        UNKNOWN("");

        private final String value;

        VentilProgramMode(String inValue)
        {
            value = inValue;
        }

        /**
         * Matching ignores case, so "Away" gives AWAY. A null or unmatched value gives UNKNOWN.
         */
        public static  VentilProgramMode fromString(String inValue)
        {
            if(inValue != null)
            {
                if(inValue.equalsIgnoreCase(PRESENCE.getValue()))
                {
                    return PRESENCE;
                }
                else if(inValue.equalsIgnoreCase(PRESENCE_PLUS.getValue()))
                {
                    return PRESENCE_PLUS;
                }
                else if(inValue.equalsIgnoreCase(AWAY.getValue()))
                {
                    return AWAY;
                }
            }
            return UNKNOWN;
        }

        public String getValue()
        {
            return value;
        }
    }

    /**
     * Replaced on each successful parse by newly built lists, and returned by getTimeSlotsForMode
     * for PROG_1 and PROG_2.
     */
    private static List<VentilTimeSlot> mProgram1Slots = new ArrayList<VentilTimeSlot>();
    private static List<VentilTimeSlot> mProgram2Slots = new ArrayList<VentilTimeSlot>();

    private JSONObject mResponseObject = null;

    private JSONObject mProg1JSONObject = null;
    private JSONObject mProg2JSONObject = null;

    /**
     * Keyed by the Calendar weekday constants. It stays empty until a parse reaches the daymode
     * step.
     */
    private HashMap<Integer, VentilProgram> parsedProgram = new HashMap<Integer, VentilProgram>();


    public boolean parse(String inRespsonseString)
    {
        // The map is cleared before anything else runs. A response that fails to parse or has no
        // "programs" therefore leaves no weekday modes behind.
        parsedProgram.clear();

        try
        {
            mResponseObject = new JSONObject(inRespsonseString);
        }
        catch (JSONException e)
        {
            e.printStackTrace();
            return false;
        }

        JSONArray programsArray = mResponseObject.optJSONArray("programs");


        if(programsArray == null)
        {
            return false;
        }

        // Element 0 is read as program 1 and element 1 as program 2. Any further elements are
        // ignored.
        mProgram1Slots = parseProgramObject(programsArray.optJSONObject(0));
        mProgram2Slots = parseProgramObject(programsArray.optJSONObject(1));


        JSONObject daymodesJSONObject = mResponseObject.optJSONObject("daymode");

        // A weekday missing from "daymode" reads as the empty string, and that maps to UNKNOWN
        // below.
        String monday = daymodesJSONObject.optString("monday");
        String tuesday = daymodesJSONObject.optString("tuesday");
        String wednesday = daymodesJSONObject.optString("wednesday");
        String thursday = daymodesJSONObject.optString("thursday");
        String friday = daymodesJSONObject.optString("friday");
        String saturday = daymodesJSONObject.optString("saturday");
        String sunday = daymodesJSONObject.optString("sunday");


        parsedProgram.put(Calendar.MONDAY, getVentilModeFromString(monday));
        parsedProgram.put(Calendar.TUESDAY, getVentilModeFromString(tuesday));
        parsedProgram.put(Calendar.WEDNESDAY, getVentilModeFromString(wednesday));
        parsedProgram.put(Calendar.THURSDAY, getVentilModeFromString(thursday));
        parsedProgram.put(Calendar.FRIDAY, getVentilModeFromString(friday));
        parsedProgram.put(Calendar.SATURDAY, getVentilModeFromString(saturday));
        parsedProgram.put(Calendar.SUNDAY, getVentilModeFromString(sunday));

        return true;
    }

    /**
     * Builds one slot per definition, with only its start time and mode filled in, then sorts the
     * slots by start time. Stop times are set later by parseProgramObject.
     */
    private List<VentilTimeSlot> getPartialSortedTimeSlots(JSONObject inProgram)
    {
        List<VentilTimeSlot> timeSlotList = new ArrayList<VentilTimeSlot>();

        JSONObject slotsObject = inProgram.optJSONObject("slots");

        // The loop is driven by "count", not by the length of "definitions", so the count has to
        // match the number of definitions present.
        int count = slotsObject.optInt("count");

        JSONArray definitionsArray = slotsObject.optJSONArray("definitions");


        for(int i = 0; i < count; i++)
        {
            JSONObject definition = definitionsArray.optJSONObject(i);

            // A start such as "08:30" gives hour 8 and minute 30. A start without exactly one
            // colon gives -1 for both.
            int startHour = getHourFormJSON(definition.optString("start"));
            int startMinute = getMinuteFormJSON(definition.optString("start"));

            VentilTimeSlot slot = new VentilTimeSlot();
            slot.setStartHour(startHour);
            slot.setStartMinute(startMinute);


            // The mode is matched without regard to case, and any other text gives UNKNOWN.
            if(definition.opt("mode").toString().equalsIgnoreCase("away"))
            {
                slot.setVentilProgramMode(VentilProgramMode.AWAY);
            }
            else if (definition.opt("mode").toString().equalsIgnoreCase("presence"))
            {
                slot.setVentilProgramMode(VentilProgramMode.PRESENCE);
            }
            else if(definition.opt("mode").toString().equalsIgnoreCase("presence-plus"))
            {
                slot.setVentilProgramMode(VentilProgramMode.PRESENCE_PLUS);
            }
            else
            {
                slot.setVentilProgramMode(VentilProgramMode.UNKNOWN);
            }

            timeSlotList.add(slot);

        }


        // Sorting is needed because parseProgramObject takes each slot's stop time from the start
        // of the next slot in the list.
        Collections.sort(timeSlotList, new SlotComparator());

        return timeSlotList;
    }


    /**
     * Gives each sorted slot a stop time equal to the next slot's start, and closes the last slot
     * at 24:00. For example, starts 00:00 presence, 08:00 away and 12:00 presence become
     * 00:00–08:00 presence, 08:00–12:00 away and 12:00–24:00 presence. Slots whose isEmpty()
     * reports true are left out, and the result then goes through mergeList.
     */
    private List<VentilTimeSlot> parseProgramObject(JSONObject inProgram)
    {
        List<VentilTimeSlot> result = new ArrayList<VentilTimeSlot>();

        List<VentilTimeSlot> timeSlotList = getPartialSortedTimeSlots(inProgram);

        if(timeSlotList.isEmpty())
        {
            return result;
        }


        boolean isFirst = true;

        VentilTimeSlot tmpTimeSlot = new VentilTimeSlot();


        // each slot ends where the next one starts
        for(VentilTimeSlot timeSlot : timeSlotList)
        {
            if(isFirst)
            {
                tmpTimeSlot = timeSlot;
                isFirst = false;
            }
            else
            {
                // The slot held over from the previous pass is closed at this slot's start. This
                // slot then becomes the one waiting for a stop time.
                tmpTimeSlot.setStopHour(timeSlot.getStartHour());
                tmpTimeSlot.setStopMinute(timeSlot.getStartMinute());
                if(!tmpTimeSlot.isEmpty())
                {
                    result.add(tmpTimeSlot);
                }
                tmpTimeSlot = timeSlot;
            }
        }

        // The last slot always runs to the end of the day.
        tmpTimeSlot.setStopHour(24);
        tmpTimeSlot.setStopMinute(0);

        if(!tmpTimeSlot.isEmpty())
        {
            result.add(tmpTimeSlot);
        }

        return mergeList(result);
    }


    /**
     * Collapses runs of neighbouring slots that share a mode into one slot, from the run's first
     * start to its last stop. For example, [00–08 presence, 08–12 presence, 12–24 away] becomes
     * [00–12 presence, 12–24 away]. The merged slot is the first slot object of its run, and its
     * stop time is overwritten in place, so the input slots are changed rather than copied.
     */
    private List<VentilTimeSlot> mergeList(List<VentilTimeSlot> inTimeSlotList)
    {
        List<VentilTimeSlot> result = new ArrayList<VentilTimeSlot>();
        VentilTimeSlot currentTmpTimeSlot = new VentilTimeSlot();

        for(int i = 0; i < inTimeSlotList.size(); i++)
        {
            if(i == 0)
            {
                currentTmpTimeSlot = inTimeSlotList.get(i);
            }
            else
            {
                // A slot with the same mode as the one before it is skipped, which extends the
                // current run. Comparing against the previous slot is enough, because every slot
                // in a run has the same mode.
                if(inTimeSlotList.get(i).getVentilProgramMode() !=
                        inTimeSlotList.get(i - 1).getVentilProgramMode())
                {
                    // A current slot that reports empty is replaced without being added to the
                    // result.
                    if(currentTmpTimeSlot.isEmpty())
                    {
                        currentTmpTimeSlot = inTimeSlotList.get(i);
                    }
                    else
                    {
                        currentTmpTimeSlot.setStopHour(inTimeSlotList.get(i).getStartHour());
                        currentTmpTimeSlot.setStopMinute(inTimeSlotList.get(i).getStartMinute());
                        result.add(currentTmpTimeSlot);
                        currentTmpTimeSlot = inTimeSlotList.get(i);

                    }

                }
            }
        }

        // The final run has no following slot to take a stop time from, so it takes the stop of
        // the last input slot, which is 24:00 when called from parseProgramObject.
        if(!inTimeSlotList.isEmpty())
        {
            VentilTimeSlot lastTimeSlot = inTimeSlotList.get(inTimeSlotList.size() - 1);
            currentTmpTimeSlot.setStopHour(lastTimeSlot.getStopHour());
            currentTmpTimeSlot.setStopMinute(lastTimeSlot.getStopMinute());
        }

        if(!currentTmpTimeSlot.isEmpty())
        {
            result.add(currentTmpTimeSlot);
        }

        return result;
    }


    /**
     * Returns the part before the colon as an hour, or -1 unless the text splits into exactly two
     * parts. Integer.parseInt throws NumberFormatException when that part is not a number.
     */
    private int getHourFormJSON(String inJSONString)
    {
        String[] splitArray = inJSONString.split(":");

        if(splitArray.length == 2)
        {
            return Integer.parseInt(splitArray[0]);
        }

        return -1;
    }


    private int getMinuteFormJSON(String inJSONString)
    {
        String[] splitArray = inJSONString.split(":");

        if(splitArray.length == 2)
        {
            return Integer.parseInt(splitArray[1]);
        }

        return -1;
    }


    /**
     * Any value other than the seven Calendar weekday constants gives UNKNOWN. A weekday gives
     * null until a parse has filled the map.
     */
    public VentilProgram getModeForDay(int inDay)
    {
        switch (inDay)
        {
            case Calendar.MONDAY :
                return parsedProgram.get(Calendar.MONDAY);
            case Calendar.TUESDAY :
                return parsedProgram.get(Calendar.TUESDAY);
            case Calendar.WEDNESDAY :
                return parsedProgram.get(Calendar.WEDNESDAY);
            case Calendar.THURSDAY :
                return parsedProgram.get(Calendar.THURSDAY);
            case Calendar.FRIDAY :
                return parsedProgram.get(Calendar.FRIDAY);
            case Calendar.SATURDAY :
                return parsedProgram.get(Calendar.SATURDAY);
            case Calendar.SUNDAY :
                return  parsedProgram.get(Calendar.SUNDAY);
            default:
                return  VentilProgram.UNKNOWN;
        }
    }


    /**
     * Relies on parse() having filled the map, so that a program, not null, is passed on.
     */
    public List<VentilTimeSlot> getMondayTimeProgramSlots()
    {
        return getTimeSlotsForMode(parsedProgram.get(Calendar.MONDAY));
    }

    public List<VentilTimeSlot> getTuesdayTimeProgramSlots()
    {
        return getTimeSlotsForMode(parsedProgram.get(Calendar.TUESDAY));
    }

    public List<VentilTimeSlot> getWednesdayTimeProgramSlots()
    {
        return getTimeSlotsForMode(parsedProgram.get(Calendar.WEDNESDAY));
    }

    public List<VentilTimeSlot> getThursdayTimeProgramSlots()
    {
        return getTimeSlotsForMode(parsedProgram.get(Calendar.THURSDAY));
    }

    public List<VentilTimeSlot> getFridayTimeProgramSlots()
    {
        return getTimeSlotsForMode(parsedProgram.get(Calendar.FRIDAY));
    }

    public List<VentilTimeSlot> getSaturdayTimeProgramSlots()
    {
        return getTimeSlotsForMode(parsedProgram.get(Calendar.SATURDAY));
    }

    public List<VentilTimeSlot> getSundayTimeProgramSlots()
    {
        return getTimeSlotsForMode(parsedProgram.get(Calendar.SUNDAY));
    }


    /**
     * Matching here is exact and case-sensitive, unlike VentilProgramMode.fromString. An empty
     * string gives UNKNOWN.
     */
    private VentilProgram getVentilModeFromString(String inModeString)
    {
        if(inModeString.equals(VentilProgram.MORNING_AWAY.getValue()))
        {
            return VentilProgram.MORNING_AWAY;
        }
        else if(inModeString.equals(VentilProgram.AFTERNOON_AWAY.getValue()))
        {
            return VentilProgram.AFTERNOON_AWAY;
        }
        else if(inModeString.equals(VentilProgram.DAY_AWAY.getValue()))
        {
            return VentilProgram.DAY_AWAY;
        }
        else if(inModeString.equals(VentilProgram.DAY_PRESENCE.getValue()))
        {
            return VentilProgram.DAY_PRESENCE;
        }
        else if(inModeString.equals(VentilProgram.DAY_PRESENCE_PLUS.getValue()))
        {
            return VentilProgram.DAY_PRESENCE_PLUS;
        }
        else if(inModeString.equals(VentilProgram.PROG_1.getValue()))
        {
            return VentilProgram.PROG_1;
        }
        else if(inModeString.equals(VentilProgram.PROG_2.getValue()))
        {
            return VentilProgram.PROG_2;
        }
        else
        {
            return VentilProgram.UNKNOWN;
        }
    }



    /**
     * The preset programs list only their presence periods, and the away time is the gap between
     * them. For MORNING_AWAY that means 00:00–08:00 and 12:00–24:00, leaving 08:00–12:00 away.
     * Presets get a new list on every call. PROG_1 and PROG_2 return the shared static lists, so
     * changes made to those lists persist. UNKNOWN gives an empty list.
     */
    public static List<VentilTimeSlot> getTimeSlotsForMode(VentilProgram inMode)
    {
        List<VentilTimeSlot> slotList = new ArrayList<VentilTimeSlot>();

        switch (inMode)
        {
            case DAY_PRESENCE :
                slotList.add(new VentilTimeSlot(0, 0, 24, 00, VentilProgramMode.PRESENCE));
                break;
            case DAY_PRESENCE_PLUS :
                slotList.add(new VentilTimeSlot(0, 0, 24, 00, VentilProgramMode.PRESENCE_PLUS));
                break;
            // These hours match the away period 08:00–12:00 written by getMorningAwayJSON.
            case MORNING_AWAY :
                slotList.add(new VentilTimeSlot(0, 0, 8, 00, VentilProgramMode.PRESENCE));
                slotList.add(new VentilTimeSlot(12, 00, 24, 00, VentilProgramMode.PRESENCE));
                break;
            case AFTERNOON_AWAY :
                slotList.add(new VentilTimeSlot(0, 0, 14,  00, VentilProgramMode.PRESENCE));
                slotList.add(new VentilTimeSlot(17,  00, 24, 00, VentilProgramMode.PRESENCE));
                break;
            case DAY_AWAY :
                slotList.add(new VentilTimeSlot(0, 0, 8,  00, VentilProgramMode.PRESENCE));
                slotList.add(new VentilTimeSlot(17,  00, 24, 00, VentilProgramMode.PRESENCE));
                break;
            case PROG_1 :
                return mProgram1Slots;
            case PROG_2 :
                return mProgram2Slots;
            default:
                return slotList;
        }

        return slotList;

    }

    /**
     * Builds {"morning-away": [...]} with three entries in the same start/mode shape that parse
     * reads from slot definitions: presence at 00:00, away at 08:00 and presence at 12:00. If a
     * put throws, the object built so far is returned.
     */
    public static JSONObject getMorningAwayJSON()
    {
        JSONObject morningAwayJSONObject = new JSONObject();

        JSONArray array = new JSONArray();

        JSONObject firstSlotJSONObject = new JSONObject();
        JSONObject secondSlotJSONObject = new JSONObject();
        JSONObject thirdSlotJSONObject = new JSONObject();

        try
        {
            firstSlotJSONObject.put("start", "00:00");
            firstSlotJSONObject.put("mode", "presence");
            array.put(firstSlotJSONObject);

            secondSlotJSONObject.put("start", "08:00");
            secondSlotJSONObject.put("mode", "away");
            array.put(secondSlotJSONObject);

            thirdSlotJSONObject.put("start", "12:00");
            thirdSlotJSONObject.put("mode", "presence");
            array.put(thirdSlotJSONObject);

            morningAwayJSONObject.put(VentilProgram.MORNING_AWAY.getValue(), array);
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }

        return morningAwayJSONObject;
    }

    /**
     * Same shape as getMorningAwayJSON, with away running from 14:00 to 17:00, matching the
     * AFTERNOON_AWAY preset slots.
     */
    public static JSONObject getAfternoonAwayJSON()
    {
        JSONObject afternoonAwayJSONObject = new JSONObject();

        JSONArray array = new JSONArray();

        JSONObject firstSlotJSONObject = new JSONObject();
        JSONObject secondSlotJSONObject = new JSONObject();
        JSONObject thirdSlotJSONObject = new JSONObject();

        try
        {
            firstSlotJSONObject.put("start", "00:00");
            firstSlotJSONObject.put("mode", "presence");
            array.put(firstSlotJSONObject);

            secondSlotJSONObject.put("start", "14:00");
            secondSlotJSONObject.put("mode", "away");
            array.put(secondSlotJSONObject);

            thirdSlotJSONObject.put("start", "17:00");
            thirdSlotJSONObject.put("mode", "presence");
            array.put(thirdSlotJSONObject);

            afternoonAwayJSONObject.put(VentilProgram.AFTERNOON_AWAY.getValue(), array);
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }

        return afternoonAwayJSONObject;
    }

    /**
     * Same shape as getMorningAwayJSON, with away running from 08:00 to 17:00, matching the
     * DAY_AWAY preset slots.
     */
    public static JSONObject getDayAwayJSON()
    {
        JSONObject dayAwayJSONObject = new JSONObject();

        JSONArray array = new JSONArray();

        JSONObject firstSlotJSONObject = new JSONObject();
        JSONObject secondSlotJSONObject = new JSONObject();
        JSONObject thirdSlotJSONObject = new JSONObject();

        try
        {
            firstSlotJSONObject.put("start", "00:00");
            firstSlotJSONObject.put("mode", "presence");
            array.put(firstSlotJSONObject);

            secondSlotJSONObject.put("start", "08:00");
            secondSlotJSONObject.put("mode", "away");
            array.put(secondSlotJSONObject);

            thirdSlotJSONObject.put("start", "17:00");
            thirdSlotJSONObject.put("mode", "presence");
            array.put(thirdSlotJSONObject);

            dayAwayJSONObject.put(VentilProgram.DAY_AWAY.getValue(), array);
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }

        return dayAwayJSONObject;
    }

    /**
     * A single presence entry starting at 00:00 covers the whole day.
     */
    public static JSONObject getDayPresenceJSON()
    {
        JSONObject dayPresenceJSONObject = new JSONObject();

        JSONArray array = new JSONArray();

        JSONObject firstSlotJSONObject = new JSONObject();

        try
        {
            firstSlotJSONObject.put("start", "00:00");
            firstSlotJSONObject.put("mode", "presence");
            array.put(firstSlotJSONObject);

            dayPresenceJSONObject.put(VentilProgram.DAY_PRESENCE.getValue(), array);
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }

        return dayPresenceJSONObject;
    }

    /**
     * A single presence-plus entry starting at 00:00 covers the whole day.
     */
    public static JSONObject getDayPresencePlusJSON()
    {
        JSONObject dayPresencePlusJSONObject = new JSONObject();

        JSONArray array = new JSONArray();

        JSONObject firstSlotJSONObject = new JSONObject();

        try
        {
            firstSlotJSONObject.put("start", "00:00");
            firstSlotJSONObject.put("mode", "presence-plus");
            array.put(firstSlotJSONObject);

            dayPresencePlusJSONObject.put(VentilProgram.DAY_PRESENCE_PLUS.getValue(), array);
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }

        return dayPresencePlusJSONObject;
    }

    public JSONObject getProg1JSONObject()
    {
        return mProg1JSONObject;
    }

    public JSONObject getProg2JSONObject()
    {
        return mProg2JSONObject;
    }

    /**
     * Returns the static list, so the result reflects the latest parse on any instance.
     */
    public List<VentilTimeSlot> getProgram1Slots()
    {
        return mProgram1Slots;
    }

    public List<VentilTimeSlot> getProgram2Slots()
    {
        return mProgram2Slots;
    }

    /**
     * Set as soon as the text parses as JSON, even when parse then returns false because
     * "programs" is missing.
     */
    public JSONObject getResponseObject()
    {
        return mResponseObject;
    }


    /**
     * Orders slots by start time for the sort in getPartialSortedTimeSlots. It is an inner class,
     * so it can only be created from an instance of the enclosing parser.
     */
    public class SlotComparator implements Comparator<TimeSlot>
    {
        @Override
        public int compare(TimeSlot lhs, TimeSlot rhs)
        {
            // Returns 1 when lhs is after rhs's start, -1 when rhs is after lhs's start, and 0
            // when neither holds, as with equal start times.
            if(lhs.isAfter(rhs.getStartHour(), rhs.getStartMinute()))
            {
                return 1;
            }
            else if(rhs.isAfter(lhs.getStartHour(), lhs.getStartMinute()))
            {
                return -1;
            }
            else
            {
                return 0;
            }

        }
    }



}
