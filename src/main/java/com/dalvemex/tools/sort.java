/*
 * Orders teacherEntity objects by getValue() from highest to lowest, because it compares the
 * second argument against the first.
 */
package com.dalvemex.tools;

import com.dalvemex.findteacher.teacherEntity;

import java.util.Comparator;

public class sort implements Comparator {

	@Override
	public int compare(Object arg0, Object arg1) {

		teacherEntity t1 = (teacherEntity) arg0;
		teacherEntity t2 = (teacherEntity) arg1;
		return Double.compare(t2.getValue(), t1.getValue());
	}

}
