/*
 * Integration tests that read three pages through ItSupport: the certificate listing, the
 * trusted-list listing, and the status page after a SOAP signing. The two listings are checked for
 * country and organisation headings followed by certificate names, all in a fixed order.
 */
package cz.brarivo.signmodule.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import cz.brarivo.signmodule.ItSupport;

import org.junit.Test;

/**
 * /certs (conf/ca), /eutl (the trusted lists stand-in loaded at start) and /status.
 */
public class IndexControllerIT {

	/**
	 * Each search starts where the previous match ended, so the parts must appear in the given
	 * order without overlapping. For example, with "ab" then "b" in "abb", the second search
	 * starts at 2 and finds the second b.
	 */
	private static void assertInOrder(String html, String... parts) {
		int from = 0;
		for (String part : parts) {
			int at = html.indexOf(part, from);
			assertTrue(part + " after position " + from + " in " + html, at >= 0);
			from = at + part.length();
		}
	}

	@Test
	public void certsGroupsTheCaFolderByCountryThenOrganisation() throws Exception {
		assertInOrder(ItSupport.get("/certs"), "<B>CZ.</B>", "<B>ALPHA A.S..</B>", "Alpha Issuing CA.", "Alpha Root CA.",
				"<B>SK.</B>", "<B>BETA S.R.O..</B>", "Beta Root CA.");
	}

	@Test
	public void eutlListsTheTrustedListCertificates() throws Exception {
		assertInOrder(ItSupport.get("/eutl"), "<B>CZ.</B>", "<B>STAND-IN TRUST S.R.O..</B>", "Stand-in Qualified CA.",
				"<B>DE.</B>", "<B>STAND-IN ZEIT GMBH.</B>", "Stand-in Time-Stamping Unit.");
	}

	@Test
	public void statusShowsTheLinesSigningAdded() throws Exception {
		// The signing must succeed first, because the status check looks for the info line that
		// this signing writes.
		String finished = ItSupport.soapSign(ItSupport.document(ItSupport.pdf(1), "status-check.pdf", "application/pdf"), "PAdES_BASELINE_B", "",
				"<ws:removeOld>false</ws:removeOld><ws:removeCertification>false</ws:removeCertification>");
		assertEquals("OK", ItSupport.element(finished, "status"));
		String status = ItSupport.get("/status");
		assertTrue(status, status.contains("INFO SignDocument (WS) successful, filename: status-check.pdf"));
		assertTrue(status, status.contains("<h5>Last 30 key messages.</h5>"));
	}
}
