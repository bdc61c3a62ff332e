/*
 * Fetches the landing page through ItSupport and checks that it shows the starting status, the
 * version that Version reports and a link to the status page.
 */
package cz.brarivo.signmodule;

import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class LandingPageIT {

	@Test
	public void landingPageShowsStatusVersionAndLinks() throws Exception {
		String html = ItSupport.get("/");
		assertTrue(html, html.contains("<b>Status:</b> Starting...."));
		assertTrue(html, html.contains("<b>Version:</b> " + Version.getVersion()));
		assertTrue(html, html.contains("href='/SignForEloSite/status'"));
	}
}
