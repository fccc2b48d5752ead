package com.elbelio.HiKumo.fragments;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.elbelio.HiKumo.R;
import com.elbelio.HiKumo.activities.LoginActivity;

/**
 * Fragment in charge of the registration step 2
 * 
 */
public class RegisterFragmentStep2 extends Fragment
{
	// button to confirm user name
	private Button m_btn_next_step = null;
	
	// imagebutton to go back
	private ImageView m_img_button_back = null;
	
	// User name editTexts
	private EditText m_et_first_name = null;
    /**
     * Both names are required before moving to RegisterFragmentStep3.
     */
    private EditText m_et_last_name = null;
    
    // OnClickListener for when next button is clicked
    private View.OnClickListener m_next_click_listener = new View.OnClickListener()
    {
		@Override
		public void onClick(View view)
		{
			// Gets the current values and trims the string if necessary 
			String	et_first_name_text	= m_et_first_name.getText().toString().trim();
			String	et_last_name_text	= m_et_last_name.getText().toString().trim();
			
			// Names are trimmed first, so a name of only spaces counts as empty and is rejected.
			if ((et_first_name_text.length() > 0) && (et_last_name_text.length() > 0))
			{
				// Sets the user's name
				((LoginActivity)getActivity()).setUserName(et_first_name_text, et_last_name_text);
				
				// Opens the next screen of the pairing process
				((LoginActivity)getActivity()).addFragmentToBackStack(new RegisterFragmentStep3());	
			}
			else
			{
				// Shows popup with error
				Toast.makeText(getActivity(), R.string.register_error_fill_fields, Toast.LENGTH_LONG).show();
			}	
		}
    };
    
    // OnClickListener for when back button is clicked
    private View.OnClickListener m_btn_click_back = new View.OnClickListener()
    {
		// Hides the keyboard before popping so it does not stay over the previous screen.
		// getCurrentFocus() can return null, hence the check.
		@Override
		public void onClick(View v)
		{
			// Hide keyboard
			InputMethodManager inputMethodManager = (InputMethodManager)getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
			// only if a view has focus
			if (getActivity().getCurrentFocus() != null)
				inputMethodManager.hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(), 0); 
			
	    	// Go back to the previous fragment
	    	getFragmentManager().popBackStack();
	    }
    };
    
    /**
     * The click listener reads the EditTexts only when clicked, so binding them after
     * setOnClickListener works.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // Inflate view, set view that button will manage furthermore
    	View view = inflater.inflate(R.layout.fragment_register_step_2, container, false);
    	
        // saving views in the class
        m_btn_next_step		= (Button)view.findViewById(R.id.btn_next_step);
        m_img_button_back	= (ImageView)view.findViewById(R.id.img_button_back);
        
        // setting onclick listener to the views
        m_btn_next_step.setOnClickListener(m_next_click_listener);
        m_img_button_back.setOnClickListener(m_btn_click_back);

        // load the edit texts
        m_et_first_name		= (EditText)view.findViewById(R.id.et_first_name);
        // These fields are read by the Next handler; they are null until this view has been
        // created.
        m_et_last_name		= (EditText)view.findViewById(R.id.et_last_name);
        
        // returns the view as this will the view showing
        return view;
    }
}
