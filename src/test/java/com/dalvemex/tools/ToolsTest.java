package com.dalvemex.tools;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class ToolsTest {

	@Test
	public void decodesEachLetterToItsSubjectInEveryGrade() {
		// rule: a subject letter is 64 + 9 * grade + slot
		assertEquals("数学 历史 数学 英语 化学 历史 ", Tools.changeStrToSubject("@&H&I&e&h&~"));
	}
}
