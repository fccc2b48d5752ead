/*
 * Second of the three questions. setArguments receives the first answer, and each answer button
 * forwards it, together with this step's answer, to WeeklyTimerQuizz3Fragment as the
 * "first_choice" and "second_choice" booleans. Back pops the fragment back stack to return to the
 * first question. On resume, the support action bar's home button is enabled.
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

import com.elbelio.HiKumo.R;
import com.elbelio.HiKumo.activities.MainActivity;

public class WeeklyTimerQuizz2Fragment extends Fragment {

    public static final String KEY_FIRST_CHOICE = "first_choice";

    private ImageButton m_btn_back = null;
    private Button m_btn_no = null;
    private Button m_btn_yes = null;

    /**
     * Copied from the arguments and only passed forward; this step never changes it.
     */
    private boolean m_first_choice = false;
    private boolean m_choice = false;

    public WeeklyTimerQuizz2Fragment() {
        m_first_choice = false;
    }

    @Override
    public void setArguments(@Nullable Bundle args) {
        super.setArguments(args);
        // args is read directly, so callers must pass a non-null bundle. A bundle without the key
        // yields false.
        m_first_choice = args.getBoolean(KEY_FIRST_CHOICE);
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
            m_choice = false;
            goToNextFragment();
        }
    };

    private View.OnClickListener m_btn_click_yes = new View.OnClickListener()
    {
        @Override
        public void onClick(View v)
        {
            m_choice = true;
            goToNextFragment();
        }
    };

    // endregion ON CLICK LISTENERS

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater,
                             @Nullable ViewGroup container, @Nullable Bundle savedInstanceState)
    {
        View view = inflater.inflate(R.layout.fragment_weekly_timer_quizz_2, container, false);

        m_btn_back = view.findViewById(R.id.btn_back);
        m_btn_no = view.findViewById(R.id.btn_no);
        m_btn_yes = view.findViewById(R.id.btn_yes);

        m_btn_back.setOnClickListener(m_btn_click_back);
        m_btn_no.setOnClickListener(m_btn_click_no);
        m_btn_yes.setOnClickListener(m_btn_click_yes);

        return view;
    }

    private void goToNextFragment()
    {
        Bundle extras = new Bundle();
        // These literals match KEY_FIRST_CHOICE and WeeklyTimerQuizz3Fragment.KEY_SECOND_CHOICE,
        // which the last step reads back.
        extras.putBoolean("first_choice", m_first_choice);
        extras.putBoolean("second_choice", m_choice);

        Fragment fragment = new WeeklyTimerQuizz3Fragment();
        // setArguments runs before the push, so the last step's overridden setArguments has built
        // its answer array before any of its buttons can be clicked.
        fragment.setArguments(extras);

        ((MainActivity) getActivity()).addFragmentToBackStack(fragment);
    }

    @Override
    public void onResume() {
        super.onResume();
        ((MainActivity) requireActivity()).getSupportActionBar().setHomeButtonEnabled(true);
    }
}
