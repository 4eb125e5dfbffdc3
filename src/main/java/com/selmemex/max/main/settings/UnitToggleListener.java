/*
 * Converts the profile's height and weight fields when the metric or imperial button becomes
 * checked, and swaps their labels and hints. It shares five fields with SettingsProfileFragment:
 * heightCm and weightKg hold the last metric values, heightUnitValue and weightUnitValue hold the
 * last imperial ones, and unitMode records the chosen system. A field whose number still equals
 * the cached value of the unit being left is replaced by the other cache instead of being
 * converted again. Only numbers the user changed pass through UnitConverter.
 */
package com.selmemex.max.main.settings;

import android.widget.CompoundButton;

import com.selmemex.max.R;
import com.selmemex.max.helper.UnitConverter;

/**
 * Receives unitToggle events
 *
 * When toggling from imperial to metric: converting numbers (eg double calculation, new value, and old value determination)
 * and setting TextViews.
 *
 * When toggling from metric to imperial: converting numbers and setting TextViews.
 */
class UnitToggleListener implements CompoundButton.OnCheckedChangeListener {

    final SettingsProfileFragment fragment;

    UnitToggleListener(final SettingsProfileFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onCheckedChanged(final CompoundButton buttonView, final boolean isChecked) {
        // Calls with isChecked false fall through without effect. Ids other than the two radio
        // buttons hit the default branch.
        switch (buttonView.getId()) {
            case R.id.radio_units_metric:
                if (isChecked) {
                    // unitMode is 0 for metric and 1 for imperial.
                    fragment.unitMode = 0;
                    double doubleHeight = 0;
                    double doubleWeight = 0;

                    if (fragment.heightEdit.getText().toString() != null
                            && !fragment.heightEdit.getText().toString().equalsIgnoreCase("")) {

                        // A field that is not a number makes parseDouble throw
                        // NumberFormatException. An empty field skips this block and leaves the
                        // caches unchanged.
                        doubleHeight = Double.parseDouble(fragment.heightEdit.getText().toString());
                        // An untouched value restores the cached centimetres exactly. For example,
                        // if switching to imperial left heightCm at 170 and the field at
                        // heightUnitValue, switching back shows 170 again rather than a value
                        // truncated twice.
                        if (doubleHeight == fragment.heightUnitValue) {
                            fragment.heightEdit.setText(String
                                    .valueOf(fragment.heightCm));
                        } else {
                            // from imperial to metric
                            fragment.heightUnitValue = (int) doubleHeight;
                            // The typed imperial number is cached before converting. The int cast
                            // truncates the result, so a converted 172.8 is shown and stored as
                            // 172.
                            doubleHeight = UnitConverter.toMetricHeight(doubleHeight);
                            fragment.heightEdit.setText(String.valueOf((int) doubleHeight));
                            fragment.heightCm = (int) doubleHeight;
                        }
                    }
                    if (fragment.weightEdit.getText().toString() != null
                            && !fragment.weightEdit.getText().toString().equalsIgnoreCase("")) {

                        doubleWeight = Double.parseDouble(fragment.weightEdit.getText().toString());
                        // Same restore-or-convert rule as height, using weightUnitValue and
                        // weightKg.
                        if (doubleWeight == fragment.weightUnitValue) {
                            fragment.weightEdit.setText(String
                                    .valueOf(fragment.weightKg));
                        } else {
                            // from imperial to metric
                            fragment.weightUnitValue = (int) doubleWeight;
                            doubleWeight = UnitConverter.toMetricWeight(doubleWeight);
                            fragment.weightEdit.setText(String.valueOf((int) doubleWeight));
                            fragment.weightKg = (int) doubleWeight;
                        }
                    }

                    // Labels and hints change even when both fields are empty.
                    fragment.heightLabel.setText(fragment.getString(R.string.height_cm));
                    fragment.weightLabel.setText(fragment.getString(R.string.weight_kg));
                    fragment.heightEdit.setHint(fragment.getString(R.string.height_metric_hint));
                    fragment.weightEdit.setHint(fragment.getString(R.string.weight_metric_hint));
                }
                break;

            case R.id.radio_units_imperial:
                if (isChecked) {

                    fragment.unitMode = 1;
                    double doubleHeight = 0;
                    double doubleWeight = 0;

                    if (fragment.heightEdit.getText().toString() != null
                            && !fragment.heightEdit.getText().toString().equalsIgnoreCase("")) {

                        doubleHeight = Double.parseDouble(fragment.heightEdit.getText().toString());
                        // Mirrors the metric branch: an unchanged centimetre value brings back the
                        // cached imperial number, and any other number is cached as heightCm and
                        // then converted.
                        if (doubleHeight == fragment.heightCm) {
                            fragment.heightEdit.setText(String
                                    .valueOf(fragment.heightUnitValue));
                        } else {
                            // from metric to imperial
                            fragment.heightCm = (int) doubleHeight;
                            // Truncated by the int cast, just like the metric result.
                            doubleHeight = UnitConverter.toImperialHeight(doubleHeight);
                            fragment.heightEdit.setText(String.valueOf((int) doubleHeight));
                            fragment.heightUnitValue = (int) doubleHeight;
                        }
                    }
                    if (fragment.weightEdit.getText().toString() != null
                            && !fragment.weightEdit.getText().toString().equalsIgnoreCase("")) {
                        doubleWeight = Double.parseDouble(fragment.weightEdit.getText().toString());
                        // An unchanged kilogram value restores weightUnitValue; any other number
                        // is cached as weightKg and converted.
                        if (doubleWeight == fragment.weightKg) {
                            fragment.weightEdit.setText(String
                                    .valueOf(fragment.weightUnitValue));
                        } else {
                            // from metric to imperial
                            fragment.weightKg = (int) doubleWeight;
                            doubleWeight = UnitConverter.toImperialWeight(doubleWeight);
                            fragment.weightEdit.setText(String.valueOf((int) doubleWeight));
                            fragment.weightUnitValue = (int) doubleWeight;
                        }
                    }

                    fragment.heightLabel.setText(fragment.getString(R.string.height_imperial));
                    fragment.weightLabel.setText(fragment.getString(R.string.weight_imperial));
                    fragment.heightEdit.setHint(fragment.getString(R.string.height_hint));
                    fragment.weightEdit.setHint(fragment.getString(R.string.weight_hint));
                }
                break;

            default:
                break;
        }
    }
}
