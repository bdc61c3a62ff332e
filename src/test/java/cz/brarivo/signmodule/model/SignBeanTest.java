/*
 * Adds one error and thirty info messages to a SignBean, then checks that getLogLines keeps only
 * the newest thirty, oldest first, so the error is dropped.
 */
package cz.brarivo.signmodule.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class SignBeanTest {

	@Test
	public void keepsTheLastThirtyMessagesOldestFirst() {
		SignBean signBean = new SignBean();
		signBean.addErrorLog("message 0");
		for (int i = 1; i <= 30; i++) {
			signBean.addInfoLog("message " + i);
		}
		String[] lines = signBean.getLogLines().split("\n");
		assertEquals(30, lines.length);
		assertTrue(lines[0], lines[0].endsWith(" INFO message 1"));
		assertTrue(lines[29], lines[29].endsWith(" INFO message 30"));
	}
}
