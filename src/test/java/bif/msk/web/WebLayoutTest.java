package bif.msk.web;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class WebLayoutTest {

	@Test
	public void bodyAttributesCarryTheColours() {
		assertEquals(" bgcolor=#224568 text=#ffff80 link=#aaffaa alink=#ffaaaa vlink=#ffaaff",
			WebLayout.getBodyAttr());
	}
}
