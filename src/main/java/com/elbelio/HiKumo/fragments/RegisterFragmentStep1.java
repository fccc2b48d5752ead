package com.elbelio.HiKumo.fragments;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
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

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Fragment in charge of the registration step 1
 * 
 */
public class RegisterFragmentStep1 extends Fragment
{
	// button to confirm pin
	private Button m_btn_next_step = null;
	
	// imagebutton to go back
	private ImageView m_img_button_back = null;
	
	// Pin box editTexts
	private EditText m_et_pin_part_1 = null;
	/**
	 * Each part holds four characters; the three are joined with "-" into the box PIN.
	 */
	private EditText m_et_pin_part_2 = null;
	private EditText m_et_pin_part_3 = null;
    
	
	// Handler for when next button is clicked
    private View.OnClickListener m_btn_click_next = (View v) ->
    {
		// Gets the current values and trims the string if necessary 
		String	et_pin_part_1_text	= m_et_pin_part_1.getText().toString().trim();
		// Trimming means surrounding spaces do not count towards the four characters.
		String	et_pin_part_2_text	= m_et_pin_part_2.getText().toString().trim();
		String	et_pin_part_3_text	= m_et_pin_part_3.getText().toString().trim();
		
		// Every part must be exactly 4 characters. The joined PIN must then start with "08" and be
		// all digits. For example, "0812", "3456", "7890" give "0812-3456-7890", which passes.
		// "0912-3456-7890" fails and shows the wrong-type dialog, whose OK pops this step.
		if ((et_pin_part_1_text.length() == 4) && (et_pin_part_2_text.length() == 4) && (et_pin_part_3_text.length() == 4))
		{
			// Creates full pin
			String full_pin = et_pin_part_1_text + "-" + et_pin_part_2_text + "-" + et_pin_part_3_text;
			
			// Match the PIN in a regular expression
			Matcher m = Pattern.compile("^08\\d{2}(-\\d{4}){2}$").matcher(full_pin);
			
			// If it matched, continue flow
			if (m.find())
			{
				// Sets de Hi-Kumo boxe's pin
				((LoginActivity)getActivity()).setBoxAddr(full_pin);
				
				// Opens the next screen of the pairing process
				((LoginActivity)getActivity()).addFragmentToBackStack(new RegisterFragmentStep2());
			}
			else
			{
				// Alert dialog to anounce wrong interface type
				AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
				
				// Sets the confirmation message
				builder.setMessage(R.string.register_wrong_pin_interface_type);
				
				// Confirmation button
				builder.setPositiveButton(R.string.ok, (dialog, which) -> getFragmentManager().popBackStack());
				
				// Sets the dialog not cancelable
				builder.setCancelable(false);
				
				// Shows dialog
				builder.show();
			}
		}
		else
		{
			// Shows popup with error
			Toast.makeText(getActivity(), R.string.register_error_fill_fields, Toast.LENGTH_LONG).show();
		}
    };
    
    
    // Handler for when back button is clicked
    private View.OnClickListener m_btn_click_back = (View v) ->
    {
    	// Hide keyboard
		InputMethodManager inputMethodManager = (InputMethodManager)getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
		// only if a view has focus
		if (getActivity().getCurrentFocus() != null)
			inputMethodManager.hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(), 0); 

    	// Go back to the previous fragment
    	getFragmentManager().popBackStack();
    };
    
    /**
     * Text watchers move focus forward as each box fills and hide the keyboard after the last one.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // Inflate view, set view that button will manage furthermore
    	View view = inflater.inflate(R.layout.fragment_register_step_1, container, false);
    	
        // saving views in the class
        m_btn_next_step		= (Button)view.findViewById(R.id.btn_next_step);
        // Listeners are attached here but read the EditTexts only on click, so binding them a few
        // lines later is enough.
        m_img_button_back	= (ImageView)view.findViewById(R.id.img_button_back);
        
        // setting onclick listener to the views
        m_btn_next_step.setOnClickListener(m_btn_click_next);
        m_img_button_back.setOnClickListener(m_btn_click_back);

        // load the pin box edit texts
        m_et_pin_part_1		= (EditText)view.findViewById(R.id.et_pin_part_1);
        m_et_pin_part_2		= (EditText)view.findViewById(R.id.et_pin_part_2);
        m_et_pin_part_3		= (EditText)view.findViewById(R.id.et_pin_part_3);
        
        // add listener to the first box, in order to handle the length of the values input by the user
        m_et_pin_part_1.addTextChangedListener(new TextWatcher()
        {        	
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count)
            {
            }
            
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after)
            {
            }
            
            // Focus advances only when the length is exactly 4. Deleting characters never moves
            // focus back.
            @Override
            public void afterTextChanged(Editable s)
            {
                // If has 4 characters, focus next box
            	if (m_et_pin_part_1.getText().length() == 4)
            	{
            		// Clears focus before moving it, so only the next box keeps the cursor.
            		m_et_pin_part_1.clearFocus();
                    m_et_pin_part_2.requestFocus();
            	}
            }
        });
        
        // add listener to the second box, in order to handle the length of the values input by the user
        m_et_pin_part_2.addTextChangedListener(new TextWatcher()
        {        	
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count)
            {
            }
            
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after)
            {
            }
            
            // Same rule as the first box: four characters move focus to the third box.
            @Override
            public void afterTextChanged(Editable s)
            {
                // If has 4 characters, focus next box
            	if (m_et_pin_part_2.getText().length() == 4)
            	{
            		// Clears focus before moving it, so only the third box keeps the cursor.
            		m_et_pin_part_2.clearFocus();
                    m_et_pin_part_3.requestFocus();
            	}
            }
        });
        
        // add listener to the third box, in order to close keyboard when user fills the last box
        m_et_pin_part_3.addTextChangedListener(new TextWatcher()
        {        	
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count)
            {
            }
            
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after)
            {
            }
            
            // The third box has no next box, so filling it closes the keyboard instead.
            @Override
            public void afterTextChanged(Editable s)
            {
                // Close keyboard
            	if (m_et_pin_part_3.getText().length() == 4)
            	{
            		// The keyboard is hidden through this box's window token.
            		InputMethodManager inputMethodManager = (InputMethodManager)getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            		inputMethodManager.hideSoftInputFromWindow(m_et_pin_part_3.getWindowToken(), 0);
            	}
            }
        });
        
        // returns the view as this will the view showing
        return view;
    }
}
