package com.elbelio.HiKumo.fragments;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.elbelio.HiKumo.R;
import com.elbelio.HiKumo.activities.LoginActivity;
import com.elbelio.HiKumo.adapter.DiscoveredDevicesAdapter;
import com.elbelio.HiKumo.devices.helper.HitachiMulticastDnsHelper;
import com.elbelio.HiKumo.helper.SmartConfigHelper;
import com.elbelio.HiKumo.helper.WifiHelper;
import com.integrity_project.smartconfiglib.SmartConfig;
import com.integrity_project.smartconfiglib.SmartConfigListener;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fragment in charge of the registration processes for SmartConfig
 * 
 */
public class RegisterFragmentStep0_5 extends Fragment implements SmartConfigListener, HitachiMulticastDnsHelper.HitachiMulticastDnsHelperListener
{	
	// imagebutton to go back
	private ImageView m_img_button_back = null;
	
	// ListView to show the detected devices
    private ListView m_list_discovered_devices = null;
    
    // List view adapter
    private DiscoveredDevicesAdapter m_list_dev_adapter = null;
    
    // Info layout
    private LinearLayout m_ll_discovering = null;
    
    // Current AlertDialog
    private AlertDialog m_dialog_wifi_pass = null;
    
    // Smart config object which is currently running
    private SmartConfig m_current_sc = null;

    // EditText to show the password
    private EditText m_et_pass_text = null;
    
    // String list with the discovered values of pin
    private List<String> m_list_boxes_pin = null; 
    
    // Booleans to control flow
    private boolean m_has_received_timeout = false;
    /**
     * The failure dialog needs both flags set: this one when SmartConfig ends (timeout or
     * success), and the timeout flag when mDNS discovery times out.
     */
    private boolean m_has_received_fail_event = false;
    
    // ProgressBar
    private ProgressBar m_pb_smartconfig = null;
    
    
    // OnItemClick for the Discovered Hi-Kumo boxes
 	private AdapterView.OnItemClickListener m_list_gateways_item_click_listener = (parent, view, position, id) ->
 	{
 		// Sets de Hi-Kumo boxe's pin in LoginActivity
 		((LoginActivity)getActivity()).setBoxAddr(m_list_boxes_pin.get(position));
 		
 		// Opens the next screen of the pairing process
 		((LoginActivity)getActivity()).addFragmentToBackStack(new RegisterFragmentStep2());
 	};

    
    // Handler for when back button is clicked
    private View.OnClickListener m_btn_click_back = (View v) ->
    {
    	// Pop backstack fragment when back button is clicked
    	getParentFragmentManager().popBackStack();
    };
    
    // Handler for when next button is clicked
    private View.OnClickListener m_btn_discover_click = new View.OnClickListener()
    {
		// Accepts a passphrase of 1 to 32 characters. It starts SmartConfig, mDNS discovery and
		// the progress thread together, then closes the dialog.
		@Override
		public void onClick(View v)
		{
			// Any exception thrown before dismiss() leaves the dialog open; it is only printed.
			try
			{
				// If the text is empty, just exit
	    		if (m_et_pass_text.getText().length() == 0)
	    		{
	    			// Shows popup with error
					Toast.makeText(getActivity(), R.string.register_error_fill_fields, Toast.LENGTH_LONG).show();
				
				}
	    		// If the text is longer than 32 chars, just exit
	    		else if (m_et_pass_text.getText().length() > 32)
	    		{
	    			// Shows popup with error
					Toast.makeText(getActivity(), R.string.register_error_passphrase_too_long, Toast.LENGTH_LONG).show();
				
	    		}
	    		else
	    		{
	    			// Sets the password in WifiHelper
	    			WifiHelper.setWifiPassword(m_et_pass_text.getText().toString());
	    			
	    			// Starts SmartConfig
	    			m_current_sc = SmartConfigHelper.startSmartConfig(getContext(), RegisterFragmentStep0_5.this, m_et_pass_text.getText().toString());

	    			// Check if SmartConfig could not be started
	    			if (m_current_sc == null)
	    			{
	    				// Leave this fragment
		    			getParentFragmentManager().popBackStack();
	    			}
	    			else
	    			{
	    				// Restart the two fail flags before every process
	    				m_has_received_fail_event		= false;
	    				// Both flags are cleared before each attempt, so a flag left over from an
	    				// earlier attempt cannot trigger the failure dialog early.
	    				m_has_received_timeout			= false;
	    				
	    				// Starts MultiCastDnsHelper
	    				new Thread( () ->
	    					{
	    						// Create a new Multicast Dns object
	    						HitachiMulticastDnsHelper mdns = new HitachiMulticastDnsHelper(getContext());
	    						
	    						// Register this fragment as listener
	    						mdns.registerListener(RegisterFragmentStep0_5.this);
	    						
	    						// Start the search (70 seconds)
	    						mdns.startDiscovery(70000L);
	    					}
	    				).start();
	    			
	    				// Starts the progress bar
		    			th_progress = new Thread(new SmartConfigRunnable());
	    		    	// The progress thread advances the bar by one step per second, from 0 to
	    		    	// 75.
	    		    	th_progress_is_running = true;
	    		    	th_progress.start();
	    			}
	    			
	    			// Dismiss dialog
		    		m_dialog_wifi_pass.dismiss();
		    		// Cleared so onStop skips dismissing it again. This also runs when SmartConfig
		    		// failed to start and the fragment is being popped.
		    		m_dialog_wifi_pass = null;
		    		
		    		// Clear the adapter
		    		m_list_dev_adapter.clear();
		    		
		    		// Show the info message
		    		m_ll_discovering.setVisibility(View.VISIBLE);
	    		}
			}
			catch (Exception e)
			{
				// The exception is only printed; the dialog stays as it was.
				e.printStackTrace();
			}
		}
    };
    
    /**
     * The adapter and pin list are created once per fragment instance, so results found earlier
     * survive a view rebuild, e.g. returning from RegisterFragmentStep2. Entry i of the adapter
     * and entry i of m_list_boxes_pin describe the same box.
     */
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
    	// Stock implementation
    	super.onCreate(savedInstanceState);
    	
    	// Creates new adapter
    	m_list_dev_adapter = new DiscoveredDevicesAdapter(getContext());
    	
    	// Creates new Auxiliary string list
    	m_list_boxes_pin = new ArrayList<String>();
    }
    
    /**
     * The item click handler reads m_list_boxes_pin by list position, so that list must stay
     * index-aligned with the adapter.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // Inflate view, set view that button will manage furthermore
    	View view = inflater.inflate(R.layout.fragment_register_step_0_5, container, false);
    	
        // saving views in the class
        m_img_button_back = (ImageView)view.findViewById(R.id.img_button_back);
        
        // setting onclick listener to the views
        m_img_button_back.setOnClickListener(m_btn_click_back);
        
        // Get layout views
        m_ll_discovering = (LinearLayout)view.findViewById(R.id.ll_discovering);
        
        // Get progressbar view
        m_pb_smartconfig = (ProgressBar)view.findViewById(R.id.pb_smartconfig);
        
        // Get the view for the ListView
        m_list_discovered_devices = (ListView)view.findViewById(R.id.list_discovered_devices);
        
        // Set the adapter to the ListView
        m_list_discovered_devices.setAdapter(m_list_dev_adapter);
        
        // Set OnItemClickListener for the gateways
        m_list_discovered_devices.setOnItemClickListener(m_list_gateways_item_click_listener);
        
        // returns the view as this will the view showing
        return view;
    }
    
    /**
     * The password dialog only opens when nothing has been found yet. Coming back with results
     * keeps the list and skips the dialog.
     */
    @Override
    public void onStart()
    {
    	// Stock implementation
    	super.onStart();
    	
    	// If the adapter is empty, show the Wifi AlertDialog
    	if (m_list_dev_adapter.getCount() == 0)
    	{
    		// Hide the info layout
    		m_ll_discovering.setVisibility(View.GONE);
    		
    		// Display the password picker
    		showDialogWifiPicker();	
    	}
    	else
    	{
    		// Hide the info layout
    		m_ll_discovering.setVisibility(View.GONE);
    	}
    }
    
    /**
     * Stops the SmartConfig transmission when the screen is no longer visible.
     */
    @Override
    public void onStop()
    {
    	// Stock implementation
    	super.onStop();
    	
    	// Dismiss dialog
    	if (m_dialog_wifi_pass != null)
    	{
    		m_dialog_wifi_pass.dismiss();
    	}
    	
    	// m_current_sc is still null if Discover was never accepted; the resulting exception is
    	// caught and printed.
    	try
    	{
    		// Stop SmartConfig
    		m_current_sc.stopTransmitting();
    	}
    	catch (Exception e)
    	{
    		e.printStackTrace();
    	}
    }
    
    /**
     * Clearing the flag lets the progress loop exit within about one sleep period.
     */
    @Override
    public void onDestroy()
    {
    	// Stock Implementation
    	super.onDestroy();
    	
    	// End progress bar thread
    	th_progress_is_running = false;
    }
    
    /**
     * Shows the password picker
     */
    private void showDialogWifiPicker() 
    {
    	// Called on first start and again from Retry. Each call rebinds m_et_pass_text and
    	// m_dialog_wifi_pass to the new dialog.
    	AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        
        // Get the Dialog's title
        builder.setTitle(R.string.smart_config_connect_to_network);
        
        // Inflate from xml resource
        LayoutInflater inflater = LayoutInflater.from(getActivity());
        // The list is passed only for layout parameters; attachToRoot is false, so the view goes
        // into the dialog, not the list.
        View layout_dialog_pass = inflater.inflate(R.layout.dialog_password_picker, m_list_discovered_devices, false);
        
        // Get a reference to the EditText and CheckBox of the dialog
        m_et_pass_text = (EditText)layout_dialog_pass.findViewById(R.id.et_password_picker);
        
        // Set the new view to the dialog
        builder.setView(layout_dialog_pass);
        
        // Set onCheckedChangeListener for the CheckBox
        final CheckBox cb_show_password = (CheckBox)layout_dialog_pass.findViewById(R.id.cb_show_password);
        // Toggles between plain and masked text for the password field.
        cb_show_password.setOnCheckedChangeListener(new CheckBox.OnCheckedChangeListener()
        {	
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
			{
				// If has checked, remove password transformation
				if (isChecked)
				{
		    		// A null transformation shows the characters as typed.
		    		m_et_pass_text.setTransformationMethod(null);
				}
				else
				{
					m_et_pass_text.setTransformationMethod(new PasswordTransformationMethod( ));
				}
			}
		});
        
        // Add filter to the password string (Max 32 chars)
        InputFilter[] inp = new InputFilter[1];
        // 32 matches the upper limit checked in the Discover click handler.
        inp[0] = new InputFilter.LengthFilter(32);
        // The filter is installed before the stored password is prefilled.
        m_et_pass_text.setFilters(inp);
        
        // Prefill with the stored password
        m_et_pass_text.setText(WifiHelper.getWifiPassword());
        
    	// Allows close only through the buttons
        builder.setCancelable(false);
        
        // Add positive button with null click listener
        builder.setPositiveButton(R.string.register_discover, null);
        
        // Sets the negative listener
        builder.setNegativeButton(R.string.cancel, (dialog, which) -> 
        	{
        		// Leave this fragment
    			getParentFragmentManager().popBackStack();
    			
    			// Just dismisses the alert dialog
    			dialog.cancel();
        	});
        
        // Create alert dialog
        m_dialog_wifi_pass = builder.create();
        
        // Adds the Dialog onShowListener, the onClickListener for the dialog is set there
        m_dialog_wifi_pass.setOnShowListener((dialog) -> 
        	{
                // The button exists only once the dialog is shown, which is why the listener is
                // attached here.
                Button btnPositive = m_dialog_wifi_pass.getButton(AlertDialog.BUTTON_POSITIVE);
                // Replacing the button's listener keeps the dialog open on invalid input, so the
                // toasts appear over it. The handler dismisses it itself on success.
                btnPositive.setOnClickListener(m_btn_discover_click);
            }
        );
        
        // Show dialog
        m_dialog_wifi_pass.show();
    }
    
    /**
     * Shows the end fail dialog
     */
    private void showEndFailDialog()
    {
    	// Verifies flow (SmartConfig fails and Dns Multicast timeouts)
    	if (m_has_received_fail_event && m_has_received_timeout)
    	{
    		// reset flags
    		m_has_received_fail_event		= false;
			// Both flags are reset before the dialog is posted, so a second callback cannot show a
			// second dialog until both events arrive again.
			m_has_received_timeout			= false;
			
    		// Alert dialog asking to retry
    		if (getActivity() != null)
			{
    			// Show the retry dialog on UI Thread
	    		getActivity().runOnUiThread(() ->
	    			{	
	    				// Runs on the UI thread because the SmartConfig and mDNS callbacks are not
	    				// guaranteed to arrive on it.
	    				m_ll_discovering.setVisibility(View.GONE);
			    		
			    		// Prepare notice dialog
			    		Dialog dialog_retry = new Dialog(getActivity());
			    		// requestWindowFeature must be called before setContentView.
			    		dialog_retry.requestWindowFeature(Window.FEATURE_NO_TITLE);
			    		// Not cancelable, so the user must choose one of the three buttons.
			    		dialog_retry.setCancelable(false);
			    		
			    		// Sets the dialog's body
			    		LayoutInflater inflater = LayoutInflater.from(getActivity());
			            // m_ll_discovering is only the parent for layout parameters; the body is
			            // not attached to it.
			            View dialog_body = inflater.inflate(R.layout.dialog_smart_config_retry, m_ll_discovering, false);
			            dialog_retry.setContentView(dialog_body);
			    		
			            // Finds and sets the cancel button listener
			            View btn_retry_dialog_cancel = dialog_body.findViewById(R.id.btn_dialog_retry_cancel);
			            // Cancel leaves the pairing screen entirely.
			            btn_retry_dialog_cancel.setOnClickListener( (view) ->
			            	{
		            			// Pop the current fragment of the stack
	    		    			getParentFragmentManager().popBackStack();
	    		    			
	    		    			// Dismiss the dialog
	    		    			dialog_retry.dismiss();
			            	});
			            
			            // Finds and sets the secondary procedure click listener
			            View btn_retry_dialog_secondary = dialog_body.findViewById(R.id.btn_dialog_retry_secondary_procedure);
			            // Switches to the AdHoc registration flow instead of SmartConfig.
			            btn_retry_dialog_secondary.setOnClickListener( (view) -> 
			            	{
			            		// The activity may be gone by the time the button is pressed.
			            		if (getActivity() != null)
								{
									// Opens the AdHoc Register fragment
	    				    		((LoginActivity)getActivity()).addFragmentToBackStack(new RegisterFragmentAdHoc());
								}
			    				
			    				// Just dismisses this dialog
			    				dialog_retry.dismiss();
			            	});
			            
			            // Finds and sets the retry click listener
			            View btn_retry_dialog_try_again = dialog_body.findViewById(R.id.btn_dialog_retry_retry);
			            // Retry reopens the password dialog; the flags are reset again when
			            // Discover is accepted.
			            btn_retry_dialog_try_again.setOnClickListener( (view) -> 
			            	{
			            		// Show password picker
			    				showDialogWifiPicker();
	    		    			
	    		    			// Dismiss the dialog
	    		    			dialog_retry.dismiss();
			            	});
			            
			            // Display the dialog to the user
			    		dialog_retry.show();
	    			
	    			}
    			);
	    	}
    	}
    }
    
    // SmartConfigListener implementation //

	@Override
	public void onSmartConfigEvent(SmtCfgEvent event, Exception e)
	{
		// Both timeout and success end the SmartConfig transmission
		if (event == SmtCfgEvent.FTC_TIMEOUT || event == SmtCfgEvent.FTC_SUCCESS)
    	{	
    		// SmartConfig fail event received
            m_has_received_fail_event	= true;
    		
            // End SmartConfig process
            try
    		{
        		// Stop SmartConfig
        		m_current_sc.stopTransmitting();
        		
        		// No device found yet
        		if (m_list_dev_adapter.getCount() == 0)
        		{
        			// Check if we closed the flow
            		showEndFailDialog();
        		}
    		}
    		catch (Exception ex)
    		{
    			// Covers m_current_sc being null as well as failures inside stopTransmitting.
    			ex.printStackTrace();
    		}
    	}
	}

	/**
	 * Adds each resolved box once, keyed by its "name". The name goes into the adapter and the
	 * "pin" into m_list_boxes_pin at the same index.
	 */
	@Override
	public void onDeviceResolved(final JSONObject json)
	{
		// The fragment may already be detached
		Activity activity = getActivity();
		// A result arriving after detach has no activity to post to.
		if (activity == null)
		{
			// The result is dropped.
			return;
		}
		
		// Call runOnUiThread
        activity.runOnUiThread(new Runnable()
        {
            public void run()
            {
            	try
            	{
            		// Auxiliary variables
            		boolean device_in_list 		= false;
            		
            		// Add the device just if it's not already in the list
                    for(int ii = 0; ii < m_list_dev_adapter.getCount(); ii ++)
                    {
                    	// The scan does not stop at the first match; it compares against every
                    	// entry.
                    	if (json.getString("name").equals(m_list_dev_adapter.getItem(ii)))
                    	{
                    		device_in_list = true;
                    	}
                    }
                    
                    // Log json
                    Log.i("PAIRING", "json : " + json.toString()); 
                    
                    // Make sure the device is not already in the list
                    if (!device_in_list)
                    {
                    	// Add the value
                    	m_list_dev_adapter.add(json.getString("name"));
                    	// Forces the ListView to redraw with the new entry.
                    	m_list_dev_adapter.notifyDataSetInvalidated();
                    	
                    	// Save Boxe address in Arraylist
                    	m_list_boxes_pin.add(json.getString("pin"));
                    }
            	}
            	catch (JSONException e)
            	{
            		// printStackTrace
            		e.printStackTrace();
            	}
                
            }
        });
	}

	/**
	 * Called when the 70 s mDNS search ends. The failure dialog shows only if SmartConfig has also
	 * ended and no box was found.
	 */
	@Override
	public void onDiscoverTimeout()
	{
		// DNS Multicast timeout received
		m_has_received_timeout	= true;
		
		// Hide progress bar
		if (getActivity() != null)
		{
			// The view change must happen on the UI thread.
			getActivity().runOnUiThread(new Runnable()
			{
	            public void run()
	            {
	            	// Hide the info layout
	            	m_ll_discovering.setVisibility(View.GONE);
	            }
			});
		}
		
        // No device found yet
		if (m_list_dev_adapter.getCount() == 0)
		{
			// Check if we closed the flow
			showEndFailDialog();
		}

		// Log
		Log.i("PAIRING", "Discover timeout");
	}
	
	// Auxiliary runnable with the progress bar
	private volatile boolean th_progress_is_running = false;
	/**
	 * Set by the Discover handler. Each accepted Discover starts a new thread that shares the same
	 * running flag.
	 */
	private Thread th_progress = null;
	/**
	 * Drives m_pb_smartconfig from 0 to 75, one step per second, which is about 76 seconds in all.
	 * It stops early when th_progress_is_running is cleared.
	 */
	private class SmartConfigRunnable implements Runnable
	{
		/**
		 * Runs while the flag set before start() stays up; onDestroy clears the flag to stop it.
		 */
		@Override
		public void run()
		{
			// Start from 0, continue to 75
			int ii = 0;
			
			// end it until it finishes or time out 
			while (ii <= 75 && th_progress_is_running)
			{
				// On interrupt ii is not incremented, so the same value is shown again after the
				// next sleep.
				try
				{
					// Show new result
					m_pb_smartconfig.setProgress(ii);
					
					// Sleep one second
					Thread.sleep(1000);
					
					// Updates the value
					ii ++;
				}
				catch (InterruptedException e)
				{
					// printStackTrace
					e.printStackTrace();
				}
			}
			
			// End the flow
			th_progress_is_running = false;
		}
	}
}
