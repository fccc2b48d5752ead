/*
 * Checks that each listed layout inflates through its generated binding inside a running
 * Robolectric activity, and that both consumption fragments carry a bottom-sheet behavior. The
 * first test inflates the whole list and gathers every failure before it asserts, so one run
 * reports all the broken layouts. The second test inflates two fragment bindings and asks the
 * Material library for the behavior attached to the nested sheet view.
 */
package com.elbelio.HiKumo.databinding;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.view.LayoutInflater;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.bottomsheet.BottomSheetBehavior;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.Function;

/**
 * Every screen, dialog and row layout inflates through its binding with the app theme: each view the
 * binding looks up is there with a type it can be cast to, and so is the root.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LayoutsInflateTest {

    @Test
    public void everyLayoutInflatesThroughItsBinding() {
        // setup() drives the activity through create, start and resume, so the inflater taken from
        // it carries the activity's context and theme rather than the bare application's.
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        LayoutInflater inflater = activity.getLayoutInflater();
        // Each entry is a binding's one-argument static inflate, which inflates with no parent and
        // then looks up every view the binding holds. A layout whose binding is not listed here is
        // never checked.
        List<Function<LayoutInflater, ViewBinding>> bindings = Arrays.asList(
                ActionBarCustomBinding::inflate,
                ActivityAdhocDiscoverBinding::inflate,
                ActivityCommandScheduleBinding::inflate,
                ActivityConsumptionBinding::inflate,
                ActivityConsumptionMainBinding::inflate,
                ActivityDeviceBinding::inflate,
                ActivityLoginBinding::inflate,
                ActivityMainBinding::inflate,
                ActivityOvpDiscoverBinding::inflate,
                ActivityPairingTypeChooseBinding::inflate,
                ActivityPrivacyDetailViewBinding::inflate,
                ActivityQrcodeBinding::inflate,
                ActivityQrcodeManualBinding::inflate,
                ActivitySmartConfigDiscoverBinding::inflate,
                ActivityWeeklyTimerBinding::inflate,
                ConsumptionAnnuallyBottomSheetBinding::inflate,
                ConsumptionMonthlyBottomSheetBinding::inflate,
                CustomPeriodSelectorBinding::inflate,
                DeviceTileViewEmptyBinding::inflate,
                DeviceTileViewHitachiAirToAirHeatPumpBinding::inflate,
                DeviceTileViewHitachiAirToWaterHeatingZoneBinding::inflate,
                DeviceTileViewHitachiDhwBinding::inflate,
                DeviceTileViewHitachiSwimmingPoolBinding::inflate,
                DeviceViewHitachiAirToAirHeatPumpBinding::inflate,
                DeviceViewHitachiAirToAirHeatPumpModesBinding::inflate,
                DeviceViewHitachiAirToAirHeatPumpSwingBinding::inflate,
                DeviceViewHitachiAirToWaterHeatingZoneNoSensorBinding::inflate,
                DeviceViewHitachiAirToWaterHeatingZoneSensorBinding::inflate,
                DeviceViewHitachiAirToWaterHeatingZoneSensorModesBinding::inflate,
                DeviceViewHitachiAirToWaterMainComponentBinding::inflate,
                DeviceViewHitachiDhwBinding::inflate,
                DeviceViewHitachiSwimmingPoolBinding::inflate,
                DialogPasswordPickerBinding::inflate,
                DialogRenameDeviceBinding::inflate,
                DialogResetPasswordBinding::inflate,
                DialogSmartConfigRetryBinding::inflate,
                DialogTemperaturePickerBinding::inflate,
                DialogWifiPickerBinding::inflate,
                DialogWifiPickerWithoutEncryptionBinding::inflate,
                FragmentAccountBinding::inflate,
                FragmentAddDevicesBinding::inflate,
                FragmentConsumptionAnnuallyBinding::inflate,
                FragmentConsumptionMonthlyBinding::inflate,
                FragmentErrorCodesBinding::inflate,
                FragmentHelpBinding::inflate,
                FragmentHolidayModeBinding::inflate,
                FragmentHomeBinding::inflate,
                FragmentListUnitBinding::inflate,
                FragmentLoginBinding::inflate,
                FragmentRegisterStep05Binding::inflate,
                FragmentRegisterStep0Binding::inflate,
                FragmentRegisterStep1Binding::inflate,
                FragmentRegisterStep2Binding::inflate,
                FragmentRegisterStep3Binding::inflate,
                FragmentRegisterStep4Binding::inflate,
                FragmentRegisterStep5Binding::inflate,
                FragmentRegisterStepAdhocBinding::inflate,
                FragmentSensorsBinding::inflate,
                FragmentSettingBinding::inflate,
                FragmentWeeklyTimerDevicesListBinding::inflate,
                FragmentWeeklyTimerQuizz1Binding::inflate,
                FragmentWeeklyTimerQuizz2Binding::inflate,
                FragmentWeeklyTimerQuizz3Binding::inflate,
                ItemCommandScheduleListBinding::inflate,
                ItemDiscoveredDeviceLightBinding::inflate,
                ItemDiscoveredDevicesBinding::inflate,
                ItemDrawerListBinding::inflate,
                ItemHolidayModeBinding::inflate,
                ItemListAddDeviceBinding::inflate,
                ItemListErrorCodeBinding::inflate,
                ItemSensorBinding::inflate,
                ItemSpinnerRegisterBinding::inflate,
                ItemUnitBinding::inflate,
                RvItemSensorBinding::inflate,
                VerticalSlideHelpViewBinding::inflate,
                VerticalSlideTemperatureViewBinding::inflate);

        // Failures are gathered instead of thrown so that one broken layout does not hide the
        // others.
        List<String> failures = new ArrayList<>();
        for (Function<LayoutInflater, ViewBinding> binding : bindings) {
            try {
                // The inflation and the view lookups happen inside apply; getRoot only reads the
                // result, so an empty failure list means every layout got through.
                binding.apply(inflater).getRoot();
            } catch (RuntimeException e) {
                // A missing view id surfaces from the binding as a NullPointerException, a view of
                // the wrong type as a ClassCastException, and bad XML as an InflateException. All
                // three are RuntimeExceptions, so each is recorded here. Errors are not caught and
                // end the loop at once.
                failures.add(e.toString());
            }
        }
        // The message lists each failure's toString on its own line; when the list is empty it is
        // blank and the test passes.
        assertTrue(String.join("\n", failures), failures.isEmpty());
    }

    /** The consumption fragments call BottomSheetBehavior.from on the sheet, which throws without it. */
    @Test
    public void consumptionBottomSheetsCarryTheirBehavior() {
        // A fresh activity keeps this test independent of the first one.
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        LayoutInflater inflater = activity.getLayoutInflater();

        // dialog is the binding of the included sheet layout. BottomSheetBehavior.from throws
        // IllegalArgumentException when the view's parent is not a CoordinatorLayout or its
        // behavior is not a BottomSheetBehavior, so the real check is that this call returns at
        // all.
        assertNotNull(BottomSheetBehavior.from(FragmentConsumptionAnnuallyBinding.inflate(inflater).dialog.bottomSheet));
        // The same check for the monthly screen; the annual and monthly sheets are separate
        // layouts and can differ.
        assertNotNull(BottomSheetBehavior.from(FragmentConsumptionMonthlyBinding.inflate(inflater).dialog.bottomSheet));
    }
}
