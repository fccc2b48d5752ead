/*
 * Last of the three questions. It combines the two earlier answers from its arguments with the
 * answer chosen here into a three-element array. It saves each answer through
 * LocalDataManager.saveCrypte and passes the array to WeeklyTimerHelper.startRulesCreation. It
 * then pops three back stack entries and switches MainActivity to HomeFragment.newInstance(false).
 * While started, it is registered with SetupTriggerManager and CalendarRuleManager, and it
 * unregisters in onStop.
 */
package com.elbelio.HiKumo.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.elbelio.HiKumo.R;
import com.elbelio.HiKumo.activities.MainActivity;
import com.elbelio.HiKumo.helper.WeeklyTimerHelper;
import com.elbelio.HiKumo.managers.LocalDataManager;
import com.drarefen.epos.listeners.CalendarRuleManagerListener;
import com.drarefen.epos.listeners.SetupTriggerListener;
import com.drarefen.epos.manager.CalendarRuleManager;
import com.drarefen.epos.manager.SetupTriggerManager;

public class WeeklyTimerQuizz3Fragment extends Fragment implements SetupTriggerListener, CalendarRuleManagerListener {

    public static final String KEY_SECOND_CHOICE = "second_choice";

    private ImageButton m_btn_back = null;
    private Button m_btn_no = null;
    private Button m_btn_yes = null;

    /**
     * Index 0, 1 and 2 hold the first, second and third answers. The array is created only in
     * setArguments, so that call must precede any answer click.
     */
    private boolean[] m_arr_choices;

    private boolean m_first_choice = false;
    private boolean m_second_choice = false;
    private boolean m_choice = false;

    public WeeklyTimerQuizz3Fragment() {
        m_first_choice = false;
        m_second_choice = false;
    }

    @Override
    public void setArguments(@Nullable Bundle args) {
        super.setArguments(args);
        m_first_choice = args.getBoolean(WeeklyTimerQuizz2Fragment.KEY_FIRST_CHOICE);
        m_second_choice = args.getBoolean(WeeklyTimerQuizz3Fragment.KEY_SECOND_CHOICE);

        m_arr_choices = new boolean[3];
        m_arr_choices[0] = m_first_choice;
        m_arr_choices[1] = m_second_choice;
        // m_choice is still false here, so index 2 stays false until an answer button overwrites
        // it.
        m_arr_choices[2] = m_choice;
    }

    // region ON CLICK LISTENERS

    private View.OnClickListener m_btn_click_back = new View.OnClickListener()
    {
        @Override
        public void onClick(View v) {
            getFragmentManager().popBackStack();
        }
    };

    private View.OnClickListener m_btn_click_no = new View.OnClickListener()
    {
        @Override
        public void onClick(View v) {

            // Disabling the tapped button keeps a second tap from saving the answers and starting
            // rule creation again.
            v.setEnabled(false);

            m_choice = false;
            // The array is updated before createWeeklyRules reads it, so the saved values include
            // this answer.
            m_arr_choices[2] = m_choice;
            createWeeklyRules();

            FragmentManager fragmentManager =
                    getActivity().getSupportFragmentManager();

            // One popBackStack call per pass gives up to three removals before switching to home.
            // If the stack holds fewer entries, the extra calls remove nothing.
            for(int i = 0; i < 3; i++)
                fragmentManager.popBackStack();

            ((MainActivity) getActivity()).switchFragment(HomeFragment.newInstance(false));
        }
    };

    private View.OnClickListener m_btn_click_yes = new View.OnClickListener()
    {
        @Override
        public void onClick(View v) {

            // Same sequence as the no button, with true stored as the third answer.
            v.setEnabled(false);

            m_choice = true;
            m_arr_choices[2] = m_choice;
            createWeeklyRules();

            FragmentManager fragmentManager =
                    getActivity().getSupportFragmentManager();

            for(int i = 0; i < 3; i++)
                fragmentManager.popBackStack();

            ((MainActivity) getActivity()).switchFragment(HomeFragment.newInstance(false));
        }
    };

    // endregion ON CLICK LISTENERS

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater,
                             @Nullable ViewGroup container, @Nullable Bundle savedInstanceState)
    {
        View view = inflater.inflate(R.layout.fragment_weekly_timer_quizz_3, container, false);

        m_btn_back = view.findViewById(R.id.btn_back);
        m_btn_no = view.findViewById(R.id.btn_no);
        m_btn_yes = view.findViewById(R.id.btn_yes);

        m_btn_back.setOnClickListener(m_btn_click_back);
        m_btn_no.setOnClickListener(m_btn_click_no);
        m_btn_yes.setOnClickListener(m_btn_click_yes);

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();

        // Paired with the unregister calls in onStop, so the managers hold this fragment only
        // between start and stop.
        SetupTriggerManager.getInstance().registerListener(this);
        CalendarRuleManager.getInstance().registerListener(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        SetupTriggerManager.getInstance().unregisterListener(this);
        CalendarRuleManager.getInstance().unregisterListener(this);
    }

    // region WEEKLY TIMER HANDLING FUNCTIONS

    private void createWeeklyRules()
    {
        // Each answer is stored as the string "true" or "false". Keys WtQuizzQuestion1 to 3 map to
        // array indices 0 to 2, and all three are saved before rule creation starts.
        LocalDataManager.getInstance().saveCrypte("WtQuizzQuestion1", Boolean.valueOf(m_arr_choices[0]).toString());
        LocalDataManager.getInstance().saveCrypte("WtQuizzQuestion2", Boolean.valueOf(m_arr_choices[1]).toString());
        LocalDataManager.getInstance().saveCrypte("WtQuizzQuestion3", Boolean.valueOf(m_arr_choices[2]).toString());

        // Receives the same array that was just saved, in the same first, second, third order.
        WeeklyTimerHelper.startRulesCreation(m_arr_choices);
    }

    /**
     * This and the listener callbacks below have empty bodies, so events from either manager cause
     * no action here.
     */
    @Override
    public void onSetupTriggerEvent() {

    }

    @Override
    public void onCalendarRuleEvent() {

    }

    @Override
    public void onCalendarRuleUpdatedEvent(String oid) {

    }

    @Override
    public void onSetupTriggerUpdatedEvent() {

    }

    @Override
    public void onCalendarRuleDeletedEvent(String oid) {

    }

    @Override
    public void onSetupTriggerDeletedEvent() {

    }

    @Override
    public void onSetupTriggerCreatedEvent() {

    }

    @Override
    public void onCalendarRuleCreatedEvent(String oid) {

    }

    // endregion WEEKLY TIMER HANDLING FUNCTIONS
}
