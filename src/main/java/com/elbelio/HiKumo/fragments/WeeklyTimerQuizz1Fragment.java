/*
 * First of three yes/no questions. Each answer button stores the answer in m_choice. It then
 * pushes a new WeeklyTimerQuizz2Fragment onto MainActivity's back stack, carrying the answer under
 * "first_choice". The back button returns through the fragment back stack, and the action bar is
 * hidden while this step is started.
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

public class WeeklyTimerQuizz1Fragment extends Fragment {

    private ImageButton m_btn_back = null;
    private Button m_btn_no = null;
    private Button m_btn_yes = null;

    /**
     * Holds the latest answer and is read only when the next step's arguments are built.
     */
    private boolean m_choice = false;

    public WeeklyTimerQuizz1Fragment() { }

    // region ON CLICK LISTENERS

    private View.OnClickListener m_btn_click_back = v ->
    {
        // Pops only when an entry exists, so on an empty stack the back button does nothing.
        if(getFragmentManager() != null && getFragmentManager().getBackStackEntryCount() > 0)
            getFragmentManager().popBackStack();
    };

    private View.OnClickListener m_btn_click_no = v ->
    {
        m_choice = false;
        goToNextFragment();
    };

    private View.OnClickListener m_btn_click_yes = v ->
    {
        m_choice = true;
        goToNextFragment();
    };

    // endregion ON CLICK LISTENERS

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater,
                             @Nullable ViewGroup container, @Nullable Bundle savedInstanceState)
    {
        View view = inflater.inflate(R.layout.fragment_weekly_timer_quizz_1, container, false);

        m_btn_back = view.findViewById(R.id.btn_back);
        m_btn_no = view.findViewById(R.id.btn_no);
        m_btn_yes = view.findViewById(R.id.btn_yes);

        m_btn_back.setOnClickListener(m_btn_click_back);
        m_btn_no.setOnClickListener(m_btn_click_no);
        m_btn_yes.setOnClickListener(m_btn_click_yes);

        return view;
    }

    @Override
    public void onStart()
    {
        super.onStart();

        MainActivity mainAct = (MainActivity) requireActivity();
        mainAct.hideActionBar();
    }

    private void goToNextFragment()
    {
        Bundle extras = new Bundle();
        // This literal must equal WeeklyTimerQuizz2Fragment.KEY_FIRST_CHOICE, which the next step
        // reads in its setArguments override.
        extras.putBoolean("first_choice", m_choice);

        Fragment fragment = new WeeklyTimerQuizz2Fragment();
        // Arguments are attached before the push, so the next step has its first answer before it
        // is shown.
        fragment.setArguments(extras);

        ((MainActivity) getActivity()).addFragmentToBackStack(fragment);
    }
}
