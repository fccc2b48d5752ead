/*
 * Reads the setup trigger list and sorts each entry into four typed lists: if-then, discrete,
 * delayed command scheduling and generic command scheduling. An entry can land in the if-then list
 * or the discrete list, but not both; if-then wins. The same entry can also add to either
 * scheduling list, whatever else it holds. The trigger array comes from "setupTriggers" when the
 * response is an object with that key, and otherwise from a top-level array response.
 */
package com.drarefen.epos.parsers;

import com.drarefen.epos.models.DelayedCommandsSchedulingTrigger;
import com.drarefen.epos.models.DiscreteTrigger;
import com.drarefen.epos.models.GenericCommandSchedulingTrigger;
import com.drarefen.epos.models.SetupTrigger;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class JSONSetupTriggerParser extends JSONDefaultParser
{

    /**
     * The getters return these lists directly, and each of them is cleared when the next
     * successful, error-free parse begins.
     */
    private List<SetupTrigger> mIfThenList = new ArrayList<SetupTrigger>();
    private List<DiscreteTrigger> mDiscreteList = new ArrayList<DiscreteTrigger>();
    private List<DelayedCommandsSchedulingTrigger> mDelaySchedulingList = new ArrayList<DelayedCommandsSchedulingTrigger>();
    private List<GenericCommandSchedulingTrigger> mGenericSchedulingList = new ArrayList<GenericCommandSchedulingTrigger>();

    @Override
    public boolean parse(InputStream is)
    {
        if (!super.parse(is))
        {
            return false;
        }

        // This return comes before the lists are cleared, so an error response leaves the previous
        // parse's triggers in place.
        if (hasError())
        {
            return true;
        }

        mIfThenList.clear();
        mDiscreteList.clear();
        mDelaySchedulingList.clear();
        mGenericSchedulingList.clear();

        JSONArray array = null;

        if (mResponseObject != null && mResponseObject.has("setupTriggers"))
        {
            array = mResponseObject.optJSONArray("setupTriggers");
        }
        else
        {
            // If the response was an object without "setupTriggers", this is the base parser's
            // array field. When it is null, the parse ends at the next check with all four lists
            // empty.
            array = mResponseArray;
        }

        if (array == null)
        {
            return true;
        }

        // Entries that are not JSON objects are skipped.
        for (int i = 0; i < array.length(); i++)
        {
            JSONObject jsonObject = array.optJSONObject(i);

            if (jsonObject != null)
            {
                JSONObject triggerJSON = jsonObject.optJSONObject("ifThenSetupTrigger");
                if (triggerJSON != null)
                {
                    SetupTrigger trigger = new SetupTrigger(triggerJSON);
                    // The trigger keeps the raw text of its JSON alongside the parsed fields.
                    trigger.setObjectString(triggerJSON.toString());
                    mIfThenList.add(trigger);
                }
                else
                {
                    // The discrete key is looked at only when the entry has no if-then trigger.
                    triggerJSON = array.optJSONObject(i).optJSONObject("discreteTrigger");
                    if (triggerJSON != null)
                    {
                        DiscreteTrigger trigger = new DiscreteTrigger(triggerJSON);
                        mDiscreteList.add(trigger);
                    }
                }

                // parsing trigger de type delayedCommandsSchedulingTrigger
                triggerJSON = array.optJSONObject(i).optJSONObject("delayedCommandsSchedulingTrigger");
                // The two scheduling keys are checked on every entry, whichever of the first two
                // branches ran.
                if(triggerJSON != null)
                {
                    DelayedCommandsSchedulingTrigger trigger = new DelayedCommandsSchedulingTrigger(triggerJSON);
                    mDelaySchedulingList.add(trigger);
                }

                triggerJSON = array.optJSONObject(i).optJSONObject("genericCommandSchedulingTrigger");
                if (triggerJSON != null)
                {
                    GenericCommandSchedulingTrigger trigger = new GenericCommandSchedulingTrigger(triggerJSON);
                    mGenericSchedulingList.add(trigger);
                }
            }
        }

        return true;
    }


    /* GET */

    public List<DelayedCommandsSchedulingTrigger> getAllDelayedCommandSchedulingTrigger()
    {
        return mDelaySchedulingList;
    }

    public List<DiscreteTrigger> getAllDiscreteTriggers()
    {
        return mDiscreteList;
    }

    public List<GenericCommandSchedulingTrigger> getAllGenericCommandSchedulingTrigger()
    {
        return mGenericSchedulingList;
    }

    public List<SetupTrigger> getAllIfThenTriggers()
    {
        return mIfThenList;
    }

}
