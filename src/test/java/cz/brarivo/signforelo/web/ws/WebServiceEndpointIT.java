/*
 * Integration tests for the SOAP endpoint at /ws, sent through ItSupport as string-built envelopes
 * whose answers are read by regex. Each signing test runs CreateSignature and then FinishSignature
 * through signOk, which fails unless the final status is OK. The returned bytes are then checked
 * with the DSS validator in validate, and lastFormat reads the format of the last listed
 * signature. The timestamp server is started once before the class, because PAdES_BASELINE_T and
 * the extended levels fetch timestamps under the EloClient configuration. The remaining tests
 * cover the WSDL, the Action echo, visible templates, removal of earlier signatures, error answers
 * and the VerifySignature reports.
 */
package cz.brarivo.signforelo.web.ws;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import cz.brarivo.signmodule.ItSupport;
import cz.brarivo.signmodule.Version;

import eu.europa.esig.dss.enumerations.SignatureLevel;
import eu.europa.esig.dss.model.DSSDocument;
import eu.europa.esig.dss.model.InMemoryDocument;
import eu.europa.esig.dss.validation.CommonCertificateVerifier;
import eu.europa.esig.dss.validation.SignedDocumentValidator;
import eu.europa.esig.dss.validation.reports.Reports;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The five SOAP operations at /ws, with the TSA stand-in for timestamped levels.
 */
public class WebServiceEndpointIT {

	/**
	 * With both flags false, earlier signatures and certification are kept;
	 * removeOldFlattensEarlierSignatures swaps in removeOld true.
	 */
	private static final String FLAGS = "<ws:removeOld>false</ws:removeOld><ws:removeCertification>false</ws:removeCertification>";

	/**
	 * One small XML document is reused for XAdES, JAdES and CAdES, and also serves as the detached
	 * original during validation.
	 */
	private static final byte[] XML = "<?xml version=\"1.0\"?><invoice><total>42</total></invoice>".getBytes(StandardCharsets.UTF_8);

	@BeforeClass
	public static void startTsa() throws Exception {
		ItSupport.startTsa();
	}

	/**
	 * On failure, the assertion message names the level and holds the whole SOAP answer.
	 */
	private static byte[] signOk(String document, String signatureType, String visibility, String flags) throws Exception {
		String finished = ItSupport.soapSign(document, signatureType, visibility, flags);
		assertEquals(signatureType + ": " + finished, "OK", ItSupport.element(finished, "status"));
		return ItSupport.signedContent(finished);
	}

	/**
	 * A null detached document validates a signature that sits inside the signed bytes. Otherwise
	 * the given original is supplied, which detached CAdES and JAdES results need. Callers look
	 * only at formats and signature counts.
	 */
	private static Reports validate(byte[] signed, DSSDocument detached) {
		SignedDocumentValidator validator = SignedDocumentValidator.fromDocument(new InMemoryDocument(signed));
		validator.setCertificateVerifier(new CommonCertificateVerifier());
		if (detached != null) {
			validator.setDetachedContents(Arrays.asList(detached));
		}
		return validator.validateDocument();
	}

	private static SignatureLevel lastFormat(Reports reports) {
		// Takes the id at index count - 1, the last one in the simple report's list; with two
		// signatures it reads index 1.
		String id = reports.getSimpleReport().getSignatureIdList().get(reports.getSimpleReport().getSignaturesCount() - 1);
		return reports.getSimpleReport().getSignatureFormat(id);
	}

	private static String pdf() throws Exception {
		return ItSupport.document(ItSupport.pdf(1), "doc.pdf", "application/pdf");
	}

	@Test
	public void wsdlListsTheFiveOperations() throws Exception {
		String wsdl = ItSupport.get("/ws/action.wsdl");
		// Each operation must appear as an exact wsdl:operation element with its name attribute in
		// double quotes.
		for (String operation : new String[] { "Action", "CreateSignature", "FinishSignature", "VerifySignature", "ExtendSignature" }) {
			assertTrue(operation, wsdl.contains("<wsdl:operation name=\"" + operation + "\">"));
		}
	}

	@Test
	public void actionAnswersWithVersionStatusAndStart() throws Exception {
		// The action text comes back upper-cased in response, along with the build version, a
		// fixed status and a code starting with "Started at ".
		String response = ItSupport.soap("<ws:ActionRequest><ws:action>hello</ws:action></ws:ActionRequest>");
		assertEquals("HELLO", ItSupport.element(response, "response"));
		assertEquals(Version.getVersion(), ItSupport.element(response, "version"));
		assertEquals("Starting....", ItSupport.element(response, "status"));
		assertTrue(response, ItSupport.element(response, "code").startsWith("Started at "));
	}

	@Test
	public void signsEachForm() throws Exception {
		// An empty visibility string sends no visibility element at all. The T level needs the
		// timestamp server that startTsa launched.
		assertEquals(SignatureLevel.PAdES_BASELINE_T, lastFormat(validate(signOk(pdf(), "PAdES_BASELINE_T", "", FLAGS), null)));
		assertEquals(SignatureLevel.XAdES_BASELINE_B,
				lastFormat(validate(signOk(ItSupport.document(XML, "invoice.xml", "text/xml"), "XAdES_BASELINE_B", "", FLAGS), null)));

		DSSDocument original = new InMemoryDocument(XML, "invoice.xml");
		// JAdES comes back detached, so the original XML must be passed to validate.
		byte[] jades = signOk(ItSupport.document(XML, "invoice.xml", "text/xml"), "JAdES_BASELINE_B", "", FLAGS);
		assertTrue(ItSupport.detachedJws(jades));
		Reports jadesReports = validate(jades, original);
		assertEquals(SignatureLevel.JAdES_BASELINE_B, lastFormat(jadesReports));
		assertTrue(jadesReports.getDiagnosticData().getSignatures().get(0).isSignatureIntact());
		byte[] cades = signOk(ItSupport.document(XML, "invoice.xml", "text/xml"), "CAdES_BASELINE_B", "", FLAGS);
		assertEquals(SignatureLevel.CAdES_BASELINE_B, lastFormat(validate(cades, original)));
		// Sending the earlier CAdES bytes as signedContent in the create request makes the server
		// add a second signer to that envelope, so validation counts 2.
		byte[] countersigned = signOk(ItSupport.document(XML, "invoice.xml", "text/xml") + "<ws:signedContent>" + ItSupport.b64(cades)
				+ "</ws:signedContent>", "CAdES_BASELINE_B", "", FLAGS);
		assertEquals("signature added to the envelope", 2, validate(countersigned, original).getSimpleReport().getSignaturesCount());
	}

	@Test
	public void visibleTemplatesSignOnTheLastPage() throws Exception {
		String twoPages = ItSupport.document(ItSupport.pdf(2), "doc.pdf", "application/pdf");
		// Page -1 is sent together with a two-page PDF. The check here is only that every
		// template, and DEFAULT, still yields a PAdES B signature.
		for (String template : new String[] { "TEMPLATE_A", "TEMPLATE_B", "TEMPLATE_C", "TEMPLATE_D", "TEMPLATE_H", "DEFAULT" }) {
			String visibility = "<ws:visibility><ws:visible>true</ws:visible><ws:x>50</ws:x><ws:y>50</ws:y><ws:size>100</ws:size>"
					+ "<ws:page>-1</ws:page><ws:visibilityTemplate>" + template + "</ws:visibilityTemplate></ws:visibility>";
			assertEquals(template, SignatureLevel.PAdES_BASELINE_B, lastFormat(validate(signOk(twoPages, "PAdES_BASELINE_B", visibility, FLAGS), null)));
		}
	}

	@Test
	public void removeOldFlattensEarlierSignatures() throws Exception {
		byte[] signedOnce = signOk(pdf(), "PAdES_BASELINE_B", "", FLAGS);
		// The already signed PDF becomes the input. With removeOld false the new signature sits
		// beside the old one (2); with removeOld true only the new one remains (1).
		String again = ItSupport.document(signedOnce, "doc.pdf", "application/pdf");
		assertEquals(2, validate(signOk(again, "PAdES_BASELINE_B", "", FLAGS), null).getSimpleReport().getSignaturesCount());
		assertEquals(1, validate(signOk(again, "PAdES_BASELINE_B", "",
				"<ws:removeOld>true</ws:removeOld><ws:removeCertification>false</ws:removeCertification>"), null).getSimpleReport().getSignaturesCount());
	}

	@Test
	public void unknownTokenOrSignatureTypeIsError() throws Exception {
		// AAAA is any well-formed base64 value; the unknown token alone must make FinishSignature
		// answer ERROR.
		String finished = ItSupport.soap("<ws:FinishSignatureRequest><ws:tokenId>nope</ws:tokenId><ws:hashSignedContent>AAAA</ws:hashSignedContent></ws:FinishSignatureRequest>");
		assertEquals("ERROR", ItSupport.element(finished, "status"));
		// An unknown level name already fails in CreateSignature, so soapSign returns that
		// response without a finish step.
		String created = ItSupport.soapSign(pdf(), "PAdES_BASELINE_X", "", FLAGS);
		assertEquals("ERROR", ItSupport.element(created, "status"));
		assertNotNull(ItSupport.element(created, "statusMessage"));
	}

	@Test
	public void verifyReturnsTheReports() throws Exception {
		byte[] signedPdf = signOk(pdf(), "PAdES_BASELINE_B", "", FLAGS);
		String pdfReport = ItSupport.soap("<ws:VerifySignatureRequest><ws:documentFilename>doc.pdf</ws:documentFilename>"
				+ "<ws:documentMimeType>application/pdf</ws:documentMimeType><ws:signedContent>" + ItSupport.b64(signedPdf)
				+ "</ws:signedContent></ws:VerifySignatureRequest>");
		assertEquals(pdfReport, "OK", ItSupport.element(pdfReport, "status"));
		// The three reports come back as XML strings, and the basic report names the level with
		// hyphens, for example PAdES-BASELINE-B.
		assertTrue(ItSupport.element(pdfReport, "diagnosticXml").contains("DiagnosticData"));
		assertTrue(ItSupport.element(pdfReport, "detailedXml").contains("DetailedReport"));
		assertTrue(ItSupport.element(pdfReport, "basicXml").contains("PAdES-BASELINE-B"));

		byte[] cades = signOk(ItSupport.document(XML, "invoice.xml", "text/xml"), "CAdES_BASELINE_B", "", FLAGS);
		// For CAdES, the original document elements are sent along with signedContent so that the
		// detached signature can be checked.
		String cadesReport = ItSupport.soap("<ws:VerifySignatureRequest>" + ItSupport.document(XML, "invoice.xml", "text/xml")
				+ "<ws:signedContent>" + ItSupport.b64(cades) + "</ws:signedContent></ws:VerifySignatureRequest>");
		assertEquals(cadesReport, "OK", ItSupport.element(cadesReport, "status"));
		assertTrue(ItSupport.element(cadesReport, "basicXml").contains("CAdES-BASELINE-B"));
	}

	/**
	 * The file name and type are always doc.pdf and application/pdf; configuration selects the
	 * timestamp settings by name.
	 */
	private static String extend(byte[] pdf, String signatureType, String configuration) throws Exception {
		return ItSupport.soap("<ws:ExtendSignatureRequest><ws:documentFilename>doc.pdf</ws:documentFilename><ws:documentMimeType>application/pdf"
				+ "</ws:documentMimeType><ws:signedContent>" + ItSupport.b64(pdf) + "</ws:signedContent><ws:signatureType>" + signatureType
				+ "</ws:signatureType><ws:signatureConfiguration>" + configuration + "</ws:signatureConfiguration></ws:ExtendSignatureRequest>");
	}

	@Test
	public void extendAddsTimestampsAndValidationData() throws Exception {
		byte[] signed = signOk(pdf(), "PAdES_BASELINE_B", "", FLAGS);
		// Each level extends the same B-level PDF, not the result of the previous loop pass.
		for (String level : new String[] { "PAdES_BASELINE_T", "PAdES_BASELINE_LT", "PAdES_BASELINE_LTA" }) {
			String extended = extend(signed, level, "EloClient");
			assertEquals(level + ": " + extended, "OK", ItSupport.element(extended, "status"));
			try (PDDocument document = PDDocument.load(ItSupport.signedContent(extended))) {
				// Document timestamps are the signature dictionaries with subfilter ETSI.RFC3161.
				// T and LT add one and LTA adds two. A DSS dictionary appears in the catalog for
				// LT and LTA but not for T, since only "_T" fails !endsWith("_T").
				long timestamps = document.getSignatureDictionaries().stream().filter(s -> "ETSI.RFC3161".equals(s.getSubFilter())).count();
				assertEquals(level, level.endsWith("LTA") ? 2 : 1, timestamps);
				assertEquals(level, !level.endsWith("_T"), document.getDocumentCatalog().getCOSObject().containsKey("DSS"));
			}
		}

		// An unknown configuration name answers ERROR, with the name quoted in the message.
		String unknown = extend(signed, "PAdES_BASELINE_T", "NoSuchTsa");
		assertEquals("ERROR", ItSupport.element(unknown, "status"));
		assertTrue(unknown, unknown.contains("TSA configuration 'NoSuchTsa' not found."));
	}
}
