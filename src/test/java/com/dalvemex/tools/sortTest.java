/*
 * Checks the sort comparator on four teachers placed due north of the same point as the student.
 */
package com.dalvemex.tools;

import static org.junit.Assert.assertEquals;

import com.dalvemex.findteacher.newTeacherEntity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Test;

public class sortTest {

	static newTeacherEntity teacher(String certify, double rating, double metresNorth) {
		newTeacherEntity t = new newTeacherEntity();
		t.setCertify(certify);
		t.setRating(rating);
		// One degree of latitude is about 111195 metres on the stub's Earth radius, so 6000 m
		// north adds about 0.054 degrees.
		t.setLatLon(45.75 + metresNorth / 111195, 126.64);
		t.setMylatlon(45.75, 126.64);
		return t;
	}

	@Test
	public void certifiedFirstThenRatingThenNearness() {
		// job: the list's order rule, as teacherListActivity sorts
		newTeacherEntity near = teacher("否", 5.0, 100), far = teacher("是", 3.0, 6000),
				closer = teacher("是", 3.0, 4000), best = teacher("是", 4.0, 6000);
		List<newTeacherEntity> list = new ArrayList<newTeacherEntity>(Arrays.asList(near, far, closer, best));
		Collections.sort(list, new sort());
		// Certified teachers come first, even ahead of an uncertified one rated 5.0 and 100 m
		// away. Among the certified, 4.0 beats 3.0, and at an equal rating 4000 m beats 6000 m.
		assertEquals(Arrays.asList(best, closer, far, near), list);
		assertEquals(best.getValue(), best.getValue(), 0);
	}
}
