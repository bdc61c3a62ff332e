/*
 * Integration tests for the /apisign flow, which signs a file given by its server path and writes
 * the result beside it with a .signed suffix. The file helper places each input in a fresh random
 * folder under target/apisign. toSign posts the first step with the path, an optional pathSig, the
 * certificate and the visibility. sign then posts the client's signature for the same path, and
 * signFile runs both steps and returns the expected output file. Results are checked with the DSS
 * validator and, for visible fields, by measuring the widget rectangle with PDFBox.
 */
package cz.brarivo.signforweb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import cz.brarivo.signmodule.ItSupport;

import eu.europa.esig.dss.enumerations.SignatureLevel;
import eu.europa.esig.dss.model.FileDocument;
import eu.europa.esig.dss.model.InMemoryDocument;
import eu.europa.esig.dss.validation.CommonCertificateVerifier;
import eu.europa.esig.dss.validation.SignedDocumentValidator;
import eu.europa.esig.dss.validation.reports.Reports;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Base64;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.common.PDRectangle;
import org.junit.Test;

/**
 * /apisign two-step signing of files on the server, written to path.signed.
 */
public class SimpleSigningIT {

	/**
	 * A fresh UUID folder per call keeps each test's input and its .signed output apart, even
	 * though several tests use the name doc.pdf.
	 */
	private static File file(String name, byte[] content) throws Exception {
		File folder = new File("target/apisign", UUID.randomUUID().toString());
		folder.mkdirs();
		File file = new File(folder, name);
		Files.write(file.toPath(), content);
		return file;
	}

	/**
	 * A null visibility is sent as JSON null, and an empty pathSig means there is no existing
	 * detached signature.
	 */
	private static Map<String, Object> toSign(File file, String pathSig, String signatureType, Map<String, Object> visibility) throws Exception {
		Map<String, Object> params = new HashMap<>();
		params.put("path", file.getAbsolutePath());
		params.put("pathSig", pathSig);
		params.put("signingCertificate", ItSupport.certBase64());
		params.put("certificateChain", Collections.emptyList());
		params.put("encryptionAlgorithm", "RSA");
		params.put("signatureType", signatureType);
		params.put("reason", "Approved");
		params.put("location", "Praha");
		params.put("visibility", visibility);
		return ItSupport.postJson("/apisign/simple-to-sign", params);
	}

	/**
	 * The second step carries only the path and the signature value, so it relies on a first step
	 * made for the same path; without one it answers ERROR.
	 */
	private static Map<String, Object> sign(File file, byte[] signatureValue) throws Exception {
		Map<String, Object> params = new HashMap<>();
		params.put("path", file.getAbsolutePath());
		params.put("signatureValue", Base64.getEncoder().encodeToString(signatureValue));
		return ItSupport.postJson("/apisign/simple-sign", params);
	}

	/** Both steps; returns the file written beside the signed one. */
	private static File signFile(File file, String pathSig, String signatureType, Map<String, Object> visibility) throws Exception {
		Map<String, Object> toSign = toSign(file, pathSig, signatureType, visibility);
		assertEquals(toSign.toString(), "OK", toSign.get("status"));
		Map<String, Object> signed = sign(file, ItSupport.sign(Base64.getDecoder().decode((String) toSign.get("dataToSign"))));
		assertEquals(signed.toString(), "OK", signed.get("status"));
		return new File(file.getPath() + ".signed");
	}

	/**
	 * detached is the original content, needed for a detached CAdES result; it is null for PAdES
	 * and XAdES.
	 */
	private static Reports validate(File signed, File detached) {
		SignedDocumentValidator validator = SignedDocumentValidator.fromDocument(new FileDocument(signed));
		validator.setCertificateVerifier(new CommonCertificateVerifier());
		if (detached != null) {
			validator.setDetachedContents(Collections.singletonList(new FileDocument(detached)));
		}
		return validator.validateDocument();
	}

	private static SignatureLevel format(Reports reports) {
		// Only the first signature's format is read, which is enough for single-signature results.
		return reports.getSimpleReport().getSignatureFormat(reports.getSimpleReport().getFirstSignatureId());
	}

	/**
	 * lhx/lhy and pdx/pdy behave as percentages of the page: lhx 10 and pdx 60 give a field 50 %
	 * of the page width, and lhy 10 and pdy 30 give 20 % of the height. rotate is in degrees.
	 */
	private static Map<String, Object> visibility(String template, int rotate) {
		Map<String, Object> visibility = new HashMap<>();
		visibility.put("visible", true);
		visibility.put("lhx", 10);
		visibility.put("lhy", 10);
		visibility.put("pdx", 60);
		visibility.put("pdy", 30);
		visibility.put("page", 1);
		visibility.put("visibilityTemplate", template);
		visibility.put("rotate", rotate);
		return visibility;
	}

	@Test
	public void padesInvisibleAndWithEachTemplate() throws Exception {
		File invisible = file("doc.pdf", ItSupport.pdf(1));
		// A null visibility must still produce a valid PAdES B result.
		assertEquals(SignatureLevel.PAdES_BASELINE_B, format(validate(signFile(invisible, "", "PAdES_BASELINE_B", null), null)));

		for (String template : new String[] { "TEMPLATE_A", "TEMPLATE_B", "TEMPLATE_C", "TEMPLATE_D", "TEMPLATE_E", "TEMPLATE_F",
				"TEMPLATE_G", "TEMPLATE_H", "TEMPLATE_I", "TEMPLATE_J", "DEFAULT" }) {
			File pdf = file("doc.pdf", ItSupport.pdf(1));
			File signed = signFile(pdf, "", "PAdES_BASELINE_B", visibility(template, 0));
			assertEquals(template, SignatureLevel.PAdES_BASELINE_B, format(validate(signed, null)));
			try (PDDocument document = PDDocument.load(signed)) {
				float width = document.getPage(0).getMediaBox().getWidth();
				// The first widget of the first form field is the signature field. Its width must
				// be 60 - 10 = 50 % of the page width within 1 point: on the default
				// 612-point-wide page, about 306.
				float fieldWidth = document.getDocumentCatalog().getAcroForm().getFields().get(0).getWidgets().get(0).getRectangle().getWidth();
				assertEquals(template + ": field from 10 % to 60 % of the page width", width / 2, fieldWidth, 1f);
			}
		}
	}

	@Test
	public void logoTemplateCombinesRequestedAndPageRotation() throws Exception {
		File pdf = file("doc.pdf", ItSupport.pdf(1));
		// rotate 90 turns the box a quarter turn, so the spans swap axes.
		File signed = signFile(pdf, "", "PAdES_BASELINE_B", visibility("TEMPLATE_F", 90));
		try (PDDocument document = PDDocument.load(signed)) {
			PDRectangle page = document.getPage(0).getMediaBox();
			PDRectangle field = document.getDocumentCatalog().getAcroForm().getFields().get(0).getWidgets().get(0).getRectangle();
			// The 10–60 % span now runs along the height, 396 of 792 points, and the 10–30 % span
			// runs across the width, about 122 of 612.
			assertEquals("a quarter turn: 10 % to 60 % along the page height", page.getHeight() / 2, field.getHeight(), 1f);
			assertEquals("a quarter turn: 10 % to 30 % across the page width", page.getWidth() / 5, field.getWidth(), 1f);
		}
	}

	@Test
	public void cadesDetachedSignatureGetsAParallelSignature() throws Exception {
		File document = file("contract.txt", "Contract text".getBytes(StandardCharsets.UTF_8));
		// The first CAdES result is detached, so it validates only when the document is given
		// separately.
		File first = signFile(document, "", "CAdES_BASELINE_B", null);
		assertEquals(SignatureLevel.CAdES_BASELINE_B, format(validate(first, document)));
		// Moving the result to contract.txt.p7s frees the .signed name for the second run and
		// yields the file that pathSig then names.
		File detached = new File(document.getParentFile(), "contract.txt.p7s");
		Files.move(first.toPath(), detached.toPath());

		File second = signFile(document, detached.getAbsolutePath(), "CAdES_BASELINE_B", null);
		// With pathSig set, the new signature is added beside the existing one, so the second
		// output holds 2.
		assertEquals(2, validate(second, document).getSimpleReport().getSignaturesCount());
	}

	@Test
	public void xadesEnvelopsTheXml() throws Exception {
		File xml = file("invoice.xml", "<?xml version=\"1.0\"?><invoice><total>42</total></invoice>".getBytes(StandardCharsets.UTF_8));
		assertEquals(SignatureLevel.XAdES_BASELINE_B, format(validate(signFile(xml, "", "XAdES_BASELINE_B", null), null)));
	}

	@Test
	public void pathOutsideTheApiSignFolderIsRefusedAndNothingIsWritten() throws Exception {
		// The path leaves target/apisign through "..". Both steps must answer ERROR, and no
		// .signed file may appear.
		File outside = new File("target/apisign/../apisign-outside-" + UUID.randomUUID() + ".txt");
		Files.write(outside.toPath(), "Contract text".getBytes(StandardCharsets.UTF_8));
		Map<String, Object> toSign = toSign(outside, "", "CAdES_BASELINE_B", null);
		assertEquals("ERROR", toSign.get("status"));
		assertEquals("ERROR", sign(outside, new byte[] { 1, 2, 3 }).get("status"));
		assertFalse(new File(outside.getPath() + ".signed").exists());
	}

	@Test
	public void missingFileOrMissingFirstStepIsError() throws Exception {
		// A path inside the folder that does not exist fails the first step and carries an
		// errorMessage.
		Map<String, Object> missing = toSign(new File("target/apisign/no-such.pdf"), "", "PAdES_BASELINE_B", null);
		assertEquals("ERROR", missing.get("status"));
		assertNotNull(missing.get("errorMessage"));

		// A second step for a path that never went through the first step fails as well.
		Map<String, Object> noFirstStep = sign(new File("target/apisign/never-prepared.pdf"), new byte[] { 1, 2, 3 });
		assertEquals("ERROR", noFirstStep.get("status"));

		// GET /apisign returns a page linking to the test signing page, and that page posts to
		// simple-to-sign.
		String page = ItSupport.get("/apisign");
		assertTrue(page, page.contains("href='/SignForEloSite/test/testsign.html'"));
		assertTrue(ItSupport.get("/test/testsign.html").contains("apisign/simple-to-sign"));
	}
}
