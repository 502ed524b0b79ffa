/*
 * Wires the nine subject checkboxes inside an inflated view so that each one mirrors its state as
 * 1 or 0 into a fixed slot of the static releaseDemandActivity.checked array. The activity
 * inflates the subject layout, calls addSubjectListener on it, and later reads the array when the
 * dialog is confirmed and when the demand is sent. The slot order here, math at 0 through history
 * at 8, must stay aligned with the subject string array and with the letter code built from the
 * slot index.
 */
package com.dalvemex.releasedemand;

import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.dalvemex.eteacher.R;

public class addListener {
	
	/**
	 * The passed view must contain all nine checkbox ids, or findViewById yields null and
	 * attaching the listener throws. Listeners are only attached: the boxes are not set from the
	 * current array values, so a reopened dialog can show boxes that disagree with the array until
	 * they are toggled.
	 */
	public static void addSubjectListener(View view) {
		CheckBox one_math_checkbox = (CheckBox) view.findViewById(R.id.one_math_checkbox);
		one_math_checkbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,boolean isChecked) {
				// The static field is read at event time, so the listener still writes into the
				// fresh array that the activity assigns after a cancel or after a send.
				if(isChecked) releaseDemandActivity.checked[0] = 1;
				else releaseDemandActivity.checked[0] = 0;
			}
		});
		CheckBox one_english_checkbox = (CheckBox) view.findViewById(R.id.one_english_checkbox);
		one_english_checkbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,boolean isChecked) {
				if(isChecked) releaseDemandActivity.checked[1] = 1;
				else releaseDemandActivity.checked[1] = 0;
			}
		});
		CheckBox one_physics_checkbox = (CheckBox) view.findViewById(R.id.one_physics_checkbox);
		one_physics_checkbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,boolean isChecked) {
				if(isChecked) releaseDemandActivity.checked[2] = 1;
				else releaseDemandActivity.checked[2] = 0;
			}
		});
		CheckBox one_language_checkbox = (CheckBox) view.findViewById(R.id.one_language_checkbox);
		one_language_checkbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,boolean isChecked) {
				if(isChecked) releaseDemandActivity.checked[3] = 1;
				else releaseDemandActivity.checked[3] = 0;
			}
		});
		CheckBox one_chemistry_checkbox = (CheckBox) view.findViewById(R.id.one_chemistry_checkbox);
		one_chemistry_checkbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,boolean isChecked) {
				if(isChecked) releaseDemandActivity.checked[4] = 1;
				else releaseDemandActivity.checked[4] = 0;
			}
		});
		CheckBox one_biology_checkbox = (CheckBox) view.findViewById(R.id.one_biology_checkbox);
		one_biology_checkbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,boolean isChecked) {
				if(isChecked) releaseDemandActivity.checked[5] = 1;
				else releaseDemandActivity.checked[5] = 0;
			}
		});
		CheckBox one_geography_checkbox = (CheckBox) view.findViewById(R.id.one_geography_checkbox);
		one_geography_checkbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,boolean isChecked) {
				if(isChecked) releaseDemandActivity.checked[6] = 1;
				else releaseDemandActivity.checked[6] = 0;
			}
		});
		CheckBox one_politics_checkbox = (CheckBox) view.findViewById(R.id.one_politics_checkbox);
		one_politics_checkbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,boolean isChecked) {
				if(isChecked) releaseDemandActivity.checked[7] = 1;
				else releaseDemandActivity.checked[7] = 0;
			}
		});
		// Last slot, 8; the activity sizes checked at nine to match exactly these nine boxes.
		CheckBox one_history_checkbox = (CheckBox) view.findViewById(R.id.one_history_checkbox);
		one_history_checkbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,boolean isChecked) {
				if(isChecked) releaseDemandActivity.checked[8] = 1;
				else releaseDemandActivity.checked[8] = 0;
			}
		});
	}
}
