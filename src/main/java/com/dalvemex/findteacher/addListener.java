/*
 * Wires nine subject checkboxes in a given layout so that each tick or untick updates two pieces
 * of static state on findTeacherActivity: the space-separated selectSubject string and the 0/1
 * flags in checked. The single static method is the entry point and must be called with a view
 * that contains all nine checkbox ids. Each listener follows the same pattern and differs only in
 * its label token and flag index, from 0 to 8.
 */
package com.dalvemex.findteacher;

import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;

import com.dalvemex.eteacher.R;

public class addListener {

	/**
	 * Resets selectSubject, then attaches one listener per checkbox; checked must therefore hold
	 * at least nine entries. A missing id makes findViewById return null, and the following
	 * setOnCheckedChangeListener call then throws.
	 */
	public static void addSubjectListener(View layout) {
		// Clearing the string first keeps labels from an earlier layout out of the new selection;
		// the checked flags are not touched here.
		findTeacherActivity.selectSubject = "";
		
		// Index 0 of checked corresponds to this box, and the indices 0 to 8 follow the order of
		// the boxes below.
		CheckBox one_math = (CheckBox) layout.findViewById(R.id.one_math_checkbox);
		one_math.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			public void onCheckedChanged(CompoundButton arg0, boolean arg1) {
				// arg1 is the new checked state; the token is appended with a trailing space, so
				// the string lists subjects in the order they were ticked. For example, ticking
				// this box and then the next gives "数学 英语 ".
				if (arg1) {
					findTeacherActivity.selectSubject += "数学 ";
					findTeacherActivity.checked[0] = 1;
				} else {
					findTeacherActivity.checked[0] = 0;
					// replace drops every occurrence of the token, including its trailing space.
					// Unticking this box in the example above leaves "英语 ", with checked[0]=0 and
					// checked[1]=1.
					findTeacherActivity.selectSubject = findTeacherActivity.selectSubject.replace("数学 ", "");
				}
			}
        });
		
		CheckBox one_english = (CheckBox) layout.findViewById(R.id.one_english_checkbox);
		one_english.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			public void onCheckedChanged(CompoundButton arg0, boolean arg1) {
				if (arg1) {
					findTeacherActivity.selectSubject += "英语 ";
					findTeacherActivity.checked[1] = 1;
				} else {
					findTeacherActivity.checked[1] = 0;
					findTeacherActivity.selectSubject = findTeacherActivity.selectSubject.replace("英语 ", "");
				}
			}
        });
		
		// Same pattern as above, using flag index 2 and its own token.
		CheckBox one_physics = (CheckBox) layout.findViewById(R.id.one_physics_checkbox);
		one_physics.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			public void onCheckedChanged(CompoundButton arg0, boolean arg1) {
				if (arg1) {
					findTeacherActivity.selectSubject += "物理 ";
					findTeacherActivity.checked[2] = 1;
				} else {
					findTeacherActivity.checked[2] = 0;
					findTeacherActivity.selectSubject = findTeacherActivity.selectSubject.replace("物理 ", "");
				}
			}
        });
		
		CheckBox one_language = (CheckBox)layout.findViewById(R.id.one_language_checkbox);
		one_language.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			public void onCheckedChanged(CompoundButton arg0, boolean arg1) {
				if (arg1) {
					findTeacherActivity.selectSubject += "语文 ";
					findTeacherActivity.checked[3] = 1;
				} else {
					findTeacherActivity.checked[3] = 0;
					findTeacherActivity.selectSubject = findTeacherActivity.selectSubject.replace("语文 ", "");
				}
			}
        });
				
		// Index 4; a token is only appended on the checked transition, so the text and the flag
		// stay in step as the box toggles.
		CheckBox one_chemistry = (CheckBox) layout.findViewById(R.id.one_chemistry_checkbox);
		one_chemistry.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			public void onCheckedChanged(CompoundButton arg0, boolean arg1) {
				if (arg1) {
					findTeacherActivity.selectSubject += "化学 ";
					findTeacherActivity.checked[4] = 1;
				} else {
					findTeacherActivity.checked[4] = 0;
					findTeacherActivity.selectSubject = findTeacherActivity.selectSubject.replace("化学 ", "");
				}
			}
        });
		
		CheckBox one_biology = (CheckBox) layout.findViewById(R.id.one_biology_checkbox);
		one_biology.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			public void onCheckedChanged(CompoundButton arg0, boolean arg1) {
				if (arg1) {
					findTeacherActivity.selectSubject += "生物 ";
					findTeacherActivity.checked[5] = 1;
				} else {
					findTeacherActivity.checked[5] = 0;
					findTeacherActivity.selectSubject = findTeacherActivity.selectSubject.replace("生物 ", "");
				}
			}
        });
		
		CheckBox one_geography = (CheckBox) layout.findViewById(R.id.one_geography_checkbox);
		one_geography.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			public void onCheckedChanged(CompoundButton arg0, boolean arg1) {
				if (arg1) {
					findTeacherActivity.selectSubject += "地理 ";
					findTeacherActivity.checked[6] = 1;
				} else {
					findTeacherActivity.checked[6] = 0;
					findTeacherActivity.selectSubject = findTeacherActivity.selectSubject.replace("地理 ", "");
				}
			}
        });
		
		CheckBox one_politics = (CheckBox) layout.findViewById(R.id.one_politics_checkbox);
		one_politics.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			public void onCheckedChanged(CompoundButton arg0, boolean arg1) {
				if (arg1) {
					findTeacherActivity.selectSubject += "政治 ";
					findTeacherActivity.checked[7] = 1;
				} else {
					findTeacherActivity.checked[7] = 0;
					findTeacherActivity.selectSubject = findTeacherActivity.selectSubject.replace("政治 ", "");
				}
			}
        });
		
		// Last box, at index 8; after this listener every id in the layout has exactly one
		// handler.
		CheckBox one_history = (CheckBox) layout.findViewById(R.id.one_history_checkbox);
		one_history.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			public void onCheckedChanged(CompoundButton arg0, boolean arg1) {
				if (arg1) {
					findTeacherActivity.selectSubject += "历史 ";
					findTeacherActivity.checked[8] = 1;
				} else {
					findTeacherActivity.checked[8] = 0;
					// The string may end empty when nothing is ticked, and it otherwise always
					// ends with a space.
					findTeacherActivity.selectSubject = findTeacherActivity.selectSubject.replace("历史 ", "");
				}
			}
        });  
	}
}
