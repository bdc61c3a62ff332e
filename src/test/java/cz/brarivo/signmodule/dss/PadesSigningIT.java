/*
 * Signs PDFs through the SOAP service and checks the results with the DSS validator. It covers an
 * invisible signature, a visible one whose field is rendered and scanned for dark pixels, and a
 * DocMDP-certified PDF that is refused unless removeCertification is true. certifiedPdf builds
 * that certified input with DSS directly, using ItSupport's certificate and signing method.
 */
package cz.brarivo.signmodule.dss;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import cz.brarivo.signmodule.ItSupport;

import eu.europa.esig.dss.enumerations.CertificationPermission;
import eu.europa.esig.dss.enumerations.DigestAlgorithm;
import eu.europa.esig.dss.enumerations.SignatureLevel;
import eu.europa.esig.dss.model.DSSDocument;
import eu.europa.esig.dss.model.InMemoryDocument;
import eu.europa.esig.dss.model.SignatureValue;
import eu.europa.esig.dss.model.ToBeSigned;
import eu.europa.esig.dss.model.x509.CertificateToken;
import eu.europa.esig.dss.pades.PAdESSignatureParameters;
import eu.europa.esig.dss.pades.signature.PAdESService;
import eu.europa.esig.dss.spi.DSSUtils;
import eu.europa.esig.dss.validation.CommonCertificateVerifier;
import eu.europa.esig.dss.validation.SignedDocumentValidator;
import eu.europa.esig.dss.validation.reports.Reports;

import java.awt.image.BufferedImage;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.common.PDRectangle;
import org.apache.pdfbox.pdmodel.interactive.form.PDSignatureField;
import org.apache.pdfbox.rendering.PDFRenderer;
import org.junit.Test;

/**
 * PAdES signing through the SOAP service, which runs through PAdESNewService and the project's
 * PDFBox classes.
 */
public class PadesSigningIT {

	/**
	 * Sends both flags as false. The certified-PDF test shows that with removeCertification false,
	 * signing is refused.
	 */
	private static final String FLAGS_KEEP = "<ws:removeOld>false</ws:removeOld><ws:removeCertification>false</ws:removeCertification>";

	/**
	 * No trusted sources are set on the verifier, and callers read only the signature count and
	 * format from the simple report, not whether the signature is valid.
	 */
	private static Reports validate(byte[] pdf) {
		SignedDocumentValidator validator = SignedDocumentValidator.fromDocument(new InMemoryDocument(pdf, "signed.pdf"));
		validator.setCertificateVerifier(new CommonCertificateVerifier());
		return validator.validateDocument();
	}

	private static void assertPadesB(byte[] pdf, int signatures) {
		Reports reports = validate(pdf);
		assertEquals(signatures, reports.getSimpleReport().getSignaturesCount());
		// Only the id at index signatures - 1 has its level checked. With 2 signatures that is
		// index 1, and the earlier signature's level is not tested.
		String lastId = reports.getSimpleReport().getSignatureIdList().get(signatures - 1);
		assertEquals(SignatureLevel.PAdES_BASELINE_B, reports.getSimpleReport().getSignatureFormat(lastId));
	}

	@Test
	public void invisibleSignatureValidatesAsPades() throws Exception {
		String finished = ItSupport.soapSign(ItSupport.document(ItSupport.pdf(1), "doc.pdf", "application/pdf"), "PAdES_BASELINE_B", "", FLAGS_KEEP);
		assertEquals(finished, "OK", ItSupport.element(finished, "status"));
		assertPadesB(ItSupport.signedContent(finished), 1);
	}

	@Test
	public void visibleSignatureShowsItsTextInTheField() throws Exception {
		String visibility = "<ws:visibility><ws:visible>true</ws:visible><ws:x>100</ws:x><ws:y>300</ws:y><ws:size>100</ws:size>"
				+ "<ws:page>-1</ws:page><ws:visibilityTemplate>TEMPLATE_A</ws:visibilityTemplate></ws:visibility>";
		String finished = ItSupport.soapSign(ItSupport.document(ItSupport.pdf(2), "doc.pdf", "application/pdf"), "PAdES_BASELINE_B", visibility, FLAGS_KEEP);
		assertEquals(finished, "OK", ItSupport.element(finished, "status"));
		byte[] signed = ItSupport.signedContent(finished);
		assertPadesB(signed, 1);

		try (PDDocument document = PDDocument.load(signed)) {
			// With no signature dictionary, field is null and the next line throws, which fails
			// the test. Otherwise the first AcroForm field is cast to a signature field.
			PDSignatureField field = document.getSignatureDictionaries().isEmpty() ? null
					: (PDSignatureField) document.getDocumentCatalog().getAcroForm().getFields().get(0);
			PDRectangle rect = field.getWidgets().get(0).getRectangle();
			assertEquals("page -1 is the last page", document.getPage(1).getCOSObject(), field.getWidgets().get(0).getPage().getCOSObject());
			// renderImage renders at 72 DPI, so one pixel equals one PDF point and the field
			// rectangle can serve as pixel coordinates.
			BufferedImage page = new PDFRenderer(document).renderImage(1);
			int dark = 0;
			for (int x = (int) rect.getLowerLeftX(); x < (int) rect.getUpperRightX(); x++) {
				// PDF y grows upward and image y grows downward, so rows are flipped against the
				// page height. For example, on a page 842 high, a field from y 300 to 400 covers
				// image rows 442 to 541.
				for (int y = (int) (page.getHeight() - rect.getUpperRightY()); y < (int) (page.getHeight() - rect.getLowerLeftY()); y++) {
					// The low byte of the ARGB value is the blue channel. Values below 128 count
					// as dark, and more than 20 dark pixels count as drawn text.
					if ((page.getRGB(x, y) & 0xff) < 128) {
						dark++;
					}
				}
			}
			assertTrue("the signer's name is drawn in the field", dark > 20);
		}
	}

	/** A PDF certified by DSS itself with DocMDP "no changes permitted". */
	private static byte[] certifiedPdf() throws Exception {
		PAdESSignatureParameters parameters = new PAdESSignatureParameters();
		parameters.setSignatureLevel(SignatureLevel.PAdES_BASELINE_B);
		parameters.setDigestAlgorithm(DigestAlgorithm.SHA256);
		parameters.setSigningCertificate(new CertificateToken(ItSupport.CERT));
		parameters.setPermission(CertificationPermission.NO_CHANGE_PERMITTED);
		PAdESService service = new PAdESService(new CommonCertificateVerifier());
		DSSDocument pdf = new InMemoryDocument(ItSupport.pdf(1), "certified.pdf");
		// DSS signs in two steps: getDataToSign returns the bytes to sign, ItSupport.sign signs
		// them outside DSS, and signDocument embeds the resulting value.
		ToBeSigned toBeSigned = service.getDataToSign(pdf, parameters);
		SignatureValue value = new SignatureValue(parameters.getSignatureAlgorithm(), ItSupport.sign(toBeSigned.getBytes()));
		return DSSUtils.toByteArray(service.signDocument(pdf, parameters, value));
	}

	@Test
	public void certifiedPdfSignsOnlyWhenCertificationIsRemoved() throws Exception {
		String certified = ItSupport.document(certifiedPdf(), "certified.pdf", "application/pdf");

		String refused = ItSupport.soapSign(certified, "PAdES_BASELINE_B", "", FLAGS_KEEP);
		assertEquals("ERROR", ItSupport.element(refused, "status"));
		assertTrue(refused, refused.contains("The creation of new signatures is not permitted in the current document."));

		// The same certified document signs once removeCertification is true. The result keeps the
		// certifying signature and adds the new one, so the count is 2.
		String finished = ItSupport.soapSign(certified, "PAdES_BASELINE_B", "", "<ws:removeOld>false</ws:removeOld><ws:removeCertification>true</ws:removeCertification>");
		assertEquals(finished, "OK", ItSupport.element(finished, "status"));
		byte[] signed = ItSupport.signedContent(finished);
		assertPadesB(signed, 2);
		try (PDDocument document = PDDocument.load(signed)) {
			// The catalog's Perms entry is what refers to DocMDP. It must be gone, even though the
			// certifying signature itself remains.
			assertEquals(null, document.getDocumentCatalog().getCOSObject().getDictionaryObject("Perms"));
		}
	}
}
