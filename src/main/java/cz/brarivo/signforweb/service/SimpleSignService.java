/*
 * Builds DSS signature parameters for CAdES, PAdES, XAdES or JAdES from a SimpleDocument and runs
 * the two-step external signing flow. getDataToSign returns the bytes a client must sign, and
 * signDocument embeds the client's base64 signature value into the document. Both public methods
 * rebuild their parameters through fillParameters, so the document, certificates and signing date
 * must be the same in both calls for the signature value to fit. For visible PAdES signatures,
 * fillParameters composes the label text from the certificate subject, location, reason and
 * signing date according to a template name, and some templates add a classpath logo. Failures are
 * logged and recorded in the injected SignBean before being rethrown, and the static helpers at
 * the end decode an image, draw text lines onto it and encode the result as PNG.
 */
package cz.brarivo.signforweb.service;

import cz.brarivo.signmodule.dss.PAdESNewSignatureParameters;
import cz.brarivo.signmodule.model.SignBean;
import cz.brarivo.signmodule.model.SimpleDocument;
import cz.brarivo.signmodule.model.VisibleInfo;
import cz.brarivo.signmodule.service.SignService;

import eu.europa.esig.dss.AbstractSignatureParameters;
import eu.europa.esig.dss.cades.CAdESSignatureParameters;
import eu.europa.esig.dss.enumerations.DigestAlgorithm;
import eu.europa.esig.dss.enumerations.JWSSerializationType;
import eu.europa.esig.dss.enumerations.SigDMechanism;
import eu.europa.esig.dss.enumerations.SignatureAlgorithm;
import eu.europa.esig.dss.enumerations.SignatureForm;
import eu.europa.esig.dss.enumerations.SignaturePackaging;
import eu.europa.esig.dss.enumerations.SignerTextPosition;
import eu.europa.esig.dss.enumerations.VisualSignatureRotation;
import eu.europa.esig.dss.jades.JAdESSignatureParameters;
import eu.europa.esig.dss.model.DSSDocument;
import eu.europa.esig.dss.model.InMemoryDocument;
import eu.europa.esig.dss.model.SignatureValue;
import eu.europa.esig.dss.model.ToBeSigned;
import eu.europa.esig.dss.model.x509.CertificateToken;
import eu.europa.esig.dss.pades.DSSFont;
import eu.europa.esig.dss.pades.DSSJavaFont;
import eu.europa.esig.dss.pades.SignatureImageParameters;
import eu.europa.esig.dss.pades.SignatureImageTextParameters;
import eu.europa.esig.dss.pdf.AnnotationBox;
import eu.europa.esig.dss.pdf.pdfbox.visible.defaultdrawer.DefaultImageDrawerUtils;
import eu.europa.esig.dss.signature.DocumentSignatureService;
import eu.europa.esig.dss.spi.DSSUtils;
import eu.europa.esig.dss.utils.Utils;
import eu.europa.esig.dss.xades.XAdESSignatureParameters;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;

import javax.imageio.ImageIO;
import javax.security.auth.x500.X500Principal;
import javax.xml.bind.DatatypeConverter;

import org.apache.pdfbox.pdmodel.interactive.digitalsignature.SignatureOptions;
import org.bouncycastle.asn1.x500.RDN;
import org.bouncycastle.asn1.x500.X500Name;
import org.bouncycastle.asn1.x500.style.BCStyle;
import org.bouncycastle.asn1.x500.style.IETFUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.core.io.ClassPathResource;
import org.springframework.stereotype.Component;
import org.springframework.util.FileCopyUtils;

/**
 * Service pro podepsani dat (SignService)
 */
@Component
public class SimpleSignService extends SignService {
	private static final Logger logger = LoggerFactory.getLogger(SimpleSignService.class);

	/**
	 * Collects the info and error entries these methods record; being a field, the same bean
	 * instance is used by every call made on this component.
	 */
	@Autowired
	private SignBean signBean;

	/**
	 * Vraci data, ktera maji byt podepsana
	 */
	public ToBeSigned getDataToSign(SimpleDocument simpleDocument) throws Exception {
		// The signature service is chosen from the signature level's form and configuration, while
		// fillParameters switches on the document's own form. Parameters are built before the try,
		// so an exception from fillParameters, such as an undecodable base64 certificate, leaves
		// without any error entry in signBean.
		logger.info("Start getDataToSign with one document");
		DocumentSignatureService service = getSignatureService(simpleDocument.getSignatureLevel().getSignatureForm(),
				simpleDocument.getSignatureConfiguration());
		AbstractSignatureParameters parameters = fillParameters(simpleDocument);
		ToBeSigned toBeSigned = null;
		try {
			// The returned data depends on every parameter, including the signing date and the
			// signing certificate, which is why signDocument must later be given a SimpleDocument
			// with the same values.
			toBeSigned = service.getDataToSign(simpleDocument.getToSignDocument(), parameters);
			logger.info("End getDataToSign with one document");
		} catch (Exception e) {
			logger.error("Unable to execute getDataToSign : " + e.getMessage(), e);
			signBean.addErrorLog("Exception in getDataToSign.");
			// The rethrown Exception keeps the original as its cause and repeats its message, so
			// callers get a plain Exception whatever step failed.
			throw new Exception("Unable to execute getDataToSign : " + e.getMessage(), e);
		}
		return toBeSigned;
	}

	/**
	 * Generuje vysledek podepsanych dat
	 */
	public DSSDocument signDocument(SimpleDocument simpleDocument) throws Exception {
		logger.info("Start signDocument with one document");
		// Parameters are rebuilt here rather than reused from getDataToSign. They therefore match
		// the data the client signed only if the SimpleDocument carries the same certificate,
		// chain, signing date and visible settings as in the first call.
		DocumentSignatureService service = getSignatureService(simpleDocument.getSignatureLevel().getSignatureForm(),
				simpleDocument.getSignatureConfiguration());
		AbstractSignatureParameters parameters = fillParameters(simpleDocument);
		DSSDocument signedDocument = null;
		try {
			// The algorithm pairs the key type of the signing certificate with the fixed SHA-256
			// digest set in fillParameters. For example, an RSA key gives RSA_SHA256 and an EC key
			// gives ECDSA_SHA256.
			SignatureAlgorithm sigAlgorithm = SignatureAlgorithm.getAlgorithm(parameters.getEncryptionAlgorithm(),
					parameters.getDigestAlgorithm());
			// The base64 text holds the raw signature bytes the client computed over the
			// ToBeSigned from getDataToSign; they are decoded here and passed to DSS as they are.
			SignatureValue signatureValue = new SignatureValue(sigAlgorithm,
					DatatypeConverter.parseBase64Binary(simpleDocument.getBase64SignatureValue()));
			logger.info("SignatureAlgorithm: " + sigAlgorithm.toString());
			signedDocument = service.signDocument(simpleDocument.getToSignDocument(), parameters, signatureValue);
			// The document path is logged under the label docGuid, both here and in the signBean
			// entry below.
			logger.info("End signDocument with one document (ED) docGuid:" + simpleDocument.getDocumentPath());
			signBean.addInfoLog("SignDocument (ED) successful docGuid:" + simpleDocument.getDocumentPath());
		} catch (Exception e) {
			logger.error("Unable to execute signDocument : " + e.getMessage(), e);
			signBean.addErrorLog("Exception in signDocument (ED).");
			throw new Exception("Unable to execute signDocument : " + e.getMessage(), e);
		}

		return signedDocument;
	}

	/**
	 * Naplni parametry
	 */
	private AbstractSignatureParameters fillParameters(SimpleDocument simpleDocument) {
		// The certificate is decoded before the switch because the PAdES templates read its
		// subject and the shared tail of this method sets it as the signing certificate.
		SignatureForm signatureForm = simpleDocument.getSignatureForm();
		AbstractSignatureParameters parameters = null;
		CertificateToken signingCertificate = DSSUtils
				.loadCertificateFromBase64EncodedString(simpleDocument.getBase64Certificate());
		switch (signatureForm) {
		case CAdES:
			parameters = new CAdESSignatureParameters();
			// Detached CAdES keeps the content outside the signature. The original document, when
			// present, is passed as detached content so that DSS can digest it.
			parameters.setSignaturePackaging(SignaturePackaging.DETACHED);
			if (simpleDocument.getToSignDocumentOriginal() != null) {
				parameters.setDetachedContents(Arrays.asList(simpleDocument.getToSignDocumentOriginal()));
			}
			break;
		case PAdES:
			PAdESNewSignatureParameters padesParams = new PAdESNewSignatureParameters();
			padesParams.setLocation(simpleDocument.getLocation());
			padesParams.setReason(simpleDocument.getReason());
			// vyhrazena velikost pro podpis v dokumentu
			padesParams.setContentSize(SignatureOptions.DEFAULT_SIGNATURE_SIZE * 2);
			VisibleInfo visibleInfo = simpleDocument.getVisibleInfo();
			// Only visible signatures get image parameters. An invisible PAdES signature still
			// carries location, reason and the enlarged content size.
			if (visibleInfo.isVisible()) {
				SignatureImageParameters signatureImageParameters = new SignatureImageParameters();
				SignatureImageTextParameters textParameters = new SignatureImageTextParameters();
				// These defaults are black text above the image. TEMPLATE_E and TEMPLATE_I switch
				// the position to LEFT, and the logo templates replace this object altogether.
				textParameters.setTextColor(java.awt.Color.BLACK);
				textParameters.setSignerTextPosition(SignerTextPosition.TOP);

				// Position, size and page are copied from visibleInfo as given, without any range
				// check.
				signatureImageParameters.getFieldParameters().setOriginX(visibleInfo.getSignX());
				signatureImageParameters.getFieldParameters().setOriginY(visibleInfo.getSignY());
				signatureImageParameters.getFieldParameters().setWidth(visibleInfo.getSignW());
				signatureImageParameters.getFieldParameters().setHeight(visibleInfo.getSignH());
				signatureImageParameters.getFieldParameters().setPage(visibleInfo.getSignPage());

				String text = "";
				logger.debug("visibleInfo.getSignVisibilityType()=" + visibleInfo.getSignVisibilityType());
				switch (visibleInfo.getSignVisibilityType()) {
				// TEMPLATE_A uses the first CN and then the first O, one per line. For example, CN
				// "A" and O "B" give "A|B", which becomes "A\nB". If there is an O but no CN, the
				// text starts with the separator, so the first line is empty.
				case "TEMPLATE_A":
					X500Principal principal = signingCertificate.getCertificate().getSubjectX500Principal();
					X500Name x500name = new X500Name(principal.getName());
					if (x500name.getRDNs(BCStyle.CN).length > 0) {
						RDN cn = x500name.getRDNs(BCStyle.CN)[0];
						text = IETFUtils.valueToString(cn.getFirst().getValue());
					}
					if (x500name.getRDNs(BCStyle.O).length > 0) {
						RDN organization = x500name.getRDNs(BCStyle.O)[0];
						text += "|" + IETFUtils.valueToString(organization.getFirst().getValue());
					}
					textParameters.setText(text.replace("|", "\n"));
					break;
				// TEMPLATE_B uses the first CN, then location and reason, each on its own line
				// when not empty. Location and reason must be non-null here, because isEmpty is
				// called on them.
				case "TEMPLATE_B":
					principal = signingCertificate.getCertificate().getSubjectX500Principal();
					x500name = new X500Name(principal.getName());
					if (x500name.getRDNs(BCStyle.CN).length > 0) {
						RDN cn = x500name.getRDNs(BCStyle.CN)[0];
						text = IETFUtils.valueToString(cn.getFirst().getValue());
					}
					if (!padesParams.getLocation().isEmpty()) {
						text += "|" + padesParams.getLocation();
					}
					if (!padesParams.getReason().isEmpty()) {
						text += "|" + padesParams.getReason();
					}
					textParameters.setText(text.replace("|", "\n"));
					break;
				// TEMPLATE_C shows only the reason. No separator is added, so no newline
				// conversion is needed.
				case "TEMPLATE_C":
					text = "";
					if (!padesParams.getReason().isEmpty()) {
						text += padesParams.getReason();
					}
					textParameters.setText(text);
					break;
				// TEMPLATE_D shows location and then reason. With an empty location but a reason,
				// the text begins with "|", which gives an empty first line.
				case "TEMPLATE_D":
					text = "";
					if (!padesParams.getLocation().isEmpty()) {
						text += padesParams.getLocation();
					}
					if (!padesParams.getReason().isEmpty()) {
						text += "|" + padesParams.getReason();
					}
					textParameters.setText(text.replace("|", "\n"));
					break;
				// TEMPLATE_E puts a fixed heading line, then CN and O, each followed by a
				// separator, and ends with the signing date, so there is no trailing separator.
				// For example, CN "A" and O "B" give four lines: heading, A, B, date.
				case "TEMPLATE_E":
					principal = signingCertificate.getCertificate().getSubjectX500Principal();
					x500name = new X500Name(principal.getName());
					text="Digitálně podepsal|";
					if (x500name.getRDNs(BCStyle.CN).length > 0) {
						RDN cn = x500name.getRDNs(BCStyle.CN)[0];
						text += IETFUtils.valueToString(cn.getFirst().getValue())+"|";
					}
					if (x500name.getRDNs(BCStyle.O).length > 0) {
						RDN organization = x500name.getRDNs(BCStyle.O)[0];
						text += IETFUtils.valueToString(organization.getFirst().getValue())+"|";
					}
					// The pattern gives a two-digit day and month, a four-digit year and a 24-hour
					// time. A new formatter is made each time because SimpleDateFormat is not
					// thread-safe, and it formats in the JVM's default time zone.
					String pattern = "dd.MM.yyyy HH:mm:ss";
					SimpleDateFormat simpleDateFormat = new SimpleDateFormat(pattern);
					text+=simpleDateFormat.format(simpleDocument.getSigningDate());
					
					textParameters.setText(text.replace("|", "\n"));
					// The gray background is set on both the text and the image parameters, so the
					// whole field shares one color. The LEFT position replaces the TOP set before
					// the switch.
					textParameters.setBackgroundColor(java.awt.Color.lightGray);
					
					signatureImageParameters.setBackgroundColor(java.awt.Color.lightGray);
					textParameters.setSignerTextPosition(SignerTextPosition.LEFT);
					logger.debug(text);
					break;
					
				// TEMPLATE_F builds the same text as TEMPLATE_E but moves to a new
				// SignatureImageParameters carrying a classpath logo. The field settings made
				// before the switch belong to the discarded object, which is why they are repeated
				// below. No background color is set on this path.
				case "TEMPLATE_F":
					
					
					principal = signingCertificate.getCertificate().getSubjectX500Principal();
					x500name = new X500Name(principal.getName());
					text="Digitálně podepsal|";
					if (x500name.getRDNs(BCStyle.CN).length > 0) {
						RDN cn = x500name.getRDNs(BCStyle.CN)[0];
						text += IETFUtils.valueToString(cn.getFirst().getValue())+"|";
					}
					if (x500name.getRDNs(BCStyle.O).length > 0) {
						RDN organization = x500name.getRDNs(BCStyle.O)[0];
						text += IETFUtils.valueToString(organization.getFirst().getValue())+"|";
					}
					pattern = "dd.MM.yyyy HH:mm:ss";
					simpleDateFormat = new SimpleDateFormat(pattern);
					text+=simpleDateFormat.format(simpleDocument.getSigningDate());
					
					try {
						// The resource is resolved from the classpath root. If it is missing,
						// getInputStream throws an IOException, which is logged and rethrown
						// unchecked so fillParameters need not declare it.
						ClassPathResource resLogo = new ClassPathResource("TEMPLATE_LOGO_F.png");
						signatureImageParameters =	new SignatureImageParameters();
						
						// The logo is read as a stream, so it is also found packed inside an
						// archive.
						signatureImageParameters.setImage(new InMemoryDocument(FileCopyUtils.copyToByteArray(resLogo.getInputStream()), resLogo.getFilename()));
						
						signatureImageParameters.getFieldParameters().setOriginX(visibleInfo.getSignX());
						signatureImageParameters.getFieldParameters().setOriginY(visibleInfo.getSignY());
						signatureImageParameters.getFieldParameters().setWidth(visibleInfo.getSignW());
						signatureImageParameters.getFieldParameters().setHeight(visibleInfo.getSignH());
						signatureImageParameters.getFieldParameters().setPage(visibleInfo.getSignPage());
						
						// Only 0, 90, 180 and 270 are recognized. For example, 90 gives ROTATE_90,
						// while 45 or -90 fall to NONE. Templates without a logo never set a
						// rotation and keep the library default.
						switch (visibleInfo.getRotation()) {
						case 0:
							signatureImageParameters.setRotation(VisualSignatureRotation.NONE);
							break;
						case 90:
							signatureImageParameters.setRotation(VisualSignatureRotation.ROTATE_90);
							break;
						case 180:
							signatureImageParameters.setRotation(VisualSignatureRotation.ROTATE_180);
							break;
						case 270:
							signatureImageParameters.setRotation(VisualSignatureRotation.ROTATE_270);
							break;
						default:
							signatureImageParameters.setRotation(VisualSignatureRotation.NONE);
							break;
						}
						logger.debug("rotate visual: "+visibleInfo.getRotation());
						logger.debug("rotate parametr: "+signatureImageParameters.getRotation());
						
						// A new text object replaces the one made before the switch, so the black
						// color and TOP position are set again here. The same object is attached
						// once more after the switch, which has no further effect.
						textParameters = new SignatureImageTextParameters();
						textParameters.setText(text.replace("|", "\n"));
						textParameters.setTextColor(java.awt.Color.BLACK);
						textParameters.setSignerTextPosition(SignerTextPosition.TOP);
						signatureImageParameters.setTextParameters(textParameters);
					} catch (IOException ioe) {
						logger.error("TEMPLATE_F logo error: TEMPLATE_LOGO_F.png: " + ioe.getMessage(), ioe);
						throw new UncheckedIOException(ioe);
					}
					break;
				// TEMPLATE_G is a copy of TEMPLATE_F that loads TEMPLATE_LOGO_G.png. A change to
				// one of the logo templates F, G, H or J has to be repeated in the others.
				case "TEMPLATE_G":
					
					
					principal = signingCertificate.getCertificate().getSubjectX500Principal();
					x500name = new X500Name(principal.getName());
					text="Digitálně podepsal|";
					if (x500name.getRDNs(BCStyle.CN).length > 0) {
						RDN cn = x500name.getRDNs(BCStyle.CN)[0];
						text += IETFUtils.valueToString(cn.getFirst().getValue())+"|";
					}
					if (x500name.getRDNs(BCStyle.O).length > 0) {
						RDN organization = x500name.getRDNs(BCStyle.O)[0];
						text += IETFUtils.valueToString(organization.getFirst().getValue())+"|";
					}
					pattern = "dd.MM.yyyy HH:mm:ss";
					simpleDateFormat = new SimpleDateFormat(pattern);
					text+=simpleDateFormat.format(simpleDocument.getSigningDate());
					
					try {
						ClassPathResource resLogo = new ClassPathResource("TEMPLATE_LOGO_G.png");
						signatureImageParameters =	new SignatureImageParameters();
						
						signatureImageParameters.setImage(new InMemoryDocument(FileCopyUtils.copyToByteArray(resLogo.getInputStream()), resLogo.getFilename()));
						
						signatureImageParameters.getFieldParameters().setOriginX(visibleInfo.getSignX());
						signatureImageParameters.getFieldParameters().setOriginY(visibleInfo.getSignY());
						signatureImageParameters.getFieldParameters().setWidth(visibleInfo.getSignW());
						signatureImageParameters.getFieldParameters().setHeight(visibleInfo.getSignH());
						signatureImageParameters.getFieldParameters().setPage(visibleInfo.getSignPage());
						
						switch (visibleInfo.getRotation()) {
						case 0:
							signatureImageParameters.setRotation(VisualSignatureRotation.NONE);
							break;
						case 90:
							signatureImageParameters.setRotation(VisualSignatureRotation.ROTATE_90);
							break;
						case 180:
							signatureImageParameters.setRotation(VisualSignatureRotation.ROTATE_180);
							break;
						case 270:
							signatureImageParameters.setRotation(VisualSignatureRotation.ROTATE_270);
							break;
						default:
							signatureImageParameters.setRotation(VisualSignatureRotation.NONE);
							break;
						}
						logger.debug("rotate visual: "+visibleInfo.getRotation());
						logger.debug("rotate parametr: "+signatureImageParameters.getRotation());
						
						textParameters = new SignatureImageTextParameters();
						textParameters.setText(text.replace("|", "\n"));
						textParameters.setTextColor(java.awt.Color.BLACK);
						textParameters.setSignerTextPosition(SignerTextPosition.TOP);
						signatureImageParameters.setTextParameters(textParameters);
					} catch (IOException ioe) {
						logger.error("TEMPLATE_G logo error: TEMPLATE_LOGO_G.png: " + ioe.getMessage(), ioe);
						throw new UncheckedIOException(ioe);
					}
					break;
					
				// TEMPLATE_H is the same logo template as TEMPLATE_F, but with
				// TEMPLATE_LOGO_H.png.
				case "TEMPLATE_H":
					
					
					principal = signingCertificate.getCertificate().getSubjectX500Principal();
					x500name = new X500Name(principal.getName());
					text="Digitálně podepsal|";
					if (x500name.getRDNs(BCStyle.CN).length > 0) {
						RDN cn = x500name.getRDNs(BCStyle.CN)[0];
						text += IETFUtils.valueToString(cn.getFirst().getValue())+"|";
					}
					if (x500name.getRDNs(BCStyle.O).length > 0) {
						RDN organization = x500name.getRDNs(BCStyle.O)[0];
						text += IETFUtils.valueToString(organization.getFirst().getValue())+"|";
					}
					pattern = "dd.MM.yyyy HH:mm:ss";
					simpleDateFormat = new SimpleDateFormat(pattern);
					text+=simpleDateFormat.format(simpleDocument.getSigningDate());
					
					try {
						ClassPathResource resLogo = new ClassPathResource("TEMPLATE_LOGO_H.png");
						signatureImageParameters =	new SignatureImageParameters();
						
						signatureImageParameters.setImage(new InMemoryDocument(FileCopyUtils.copyToByteArray(resLogo.getInputStream()), resLogo.getFilename()));
						
						signatureImageParameters.getFieldParameters().setOriginX(visibleInfo.getSignX());
						signatureImageParameters.getFieldParameters().setOriginY(visibleInfo.getSignY());
						signatureImageParameters.getFieldParameters().setWidth(visibleInfo.getSignW());
						signatureImageParameters.getFieldParameters().setHeight(visibleInfo.getSignH());
						signatureImageParameters.getFieldParameters().setPage(visibleInfo.getSignPage());
						
						switch (visibleInfo.getRotation()) {
						case 0:
							signatureImageParameters.setRotation(VisualSignatureRotation.NONE);
							break;
						case 90:
							signatureImageParameters.setRotation(VisualSignatureRotation.ROTATE_90);
							break;
						case 180:
							signatureImageParameters.setRotation(VisualSignatureRotation.ROTATE_180);
							break;
						case 270:
							signatureImageParameters.setRotation(VisualSignatureRotation.ROTATE_270);
							break;
						default:
							signatureImageParameters.setRotation(VisualSignatureRotation.NONE);
							break;
						}
						logger.debug("rotate visual: "+visibleInfo.getRotation());
						logger.debug("rotate parametr: "+signatureImageParameters.getRotation());
						
						textParameters = new SignatureImageTextParameters();
						textParameters.setText(text.replace("|", "\n"));
						textParameters.setTextColor(java.awt.Color.BLACK);
						textParameters.setSignerTextPosition(SignerTextPosition.TOP);
						signatureImageParameters.setTextParameters(textParameters);
					} catch (IOException ioe) {
						logger.error("TEMPLATE_H logo error: TEMPLATE_LOGO_H.png: " + ioe.getMessage(), ioe);
						throw new UncheckedIOException(ioe);
					}
					break;
				// TEMPLATE_I works like TEMPLATE_E and adds the first title (T) between the
				// organization and the date. For example, CN "A", O "B" and T "C" give five lines:
				// heading, A, B, C, date.
				case "TEMPLATE_I":
					principal = signingCertificate.getCertificate().getSubjectX500Principal();
					x500name = new X500Name(principal.getName());
					text="Digitálně podepsal|";
					if (x500name.getRDNs(BCStyle.CN).length > 0) {
						RDN cn = x500name.getRDNs(BCStyle.CN)[0];
						text += IETFUtils.valueToString(cn.getFirst().getValue())+"|";
					}
					if (x500name.getRDNs(BCStyle.O).length > 0) {
						RDN organization = x500name.getRDNs(BCStyle.O)[0];
						text += IETFUtils.valueToString(organization.getFirst().getValue())+"|";
					}
					if (x500name.getRDNs(BCStyle.T).length > 0) {
						RDN title = x500name.getRDNs(BCStyle.T)[0];
						text += IETFUtils.valueToString(title.getFirst().getValue())+"|";
					}
					
					pattern = "dd.MM.yyyy HH:mm:ss";
					simpleDateFormat = new SimpleDateFormat(pattern);
					text+=simpleDateFormat.format(simpleDocument.getSigningDate());
					
					textParameters.setText(text.replace("|", "\n"));
					textParameters.setBackgroundColor(java.awt.Color.lightGray);
					
					signatureImageParameters.setBackgroundColor(java.awt.Color.lightGray);
					textParameters.setSignerTextPosition(SignerTextPosition.LEFT);
					break;
				// TEMPLATE_J is the same logo template as TEMPLATE_F, but with
				// TEMPLATE_LOGO_J.png.
				case "TEMPLATE_J":
					
					
					principal = signingCertificate.getCertificate().getSubjectX500Principal();
					x500name = new X500Name(principal.getName());
					text="Digitálně podepsal|";
					if (x500name.getRDNs(BCStyle.CN).length > 0) {
						RDN cn = x500name.getRDNs(BCStyle.CN)[0];
						text += IETFUtils.valueToString(cn.getFirst().getValue())+"|";
					}
					if (x500name.getRDNs(BCStyle.O).length > 0) {
						RDN organization = x500name.getRDNs(BCStyle.O)[0];
						text += IETFUtils.valueToString(organization.getFirst().getValue())+"|";
					}
					pattern = "dd.MM.yyyy HH:mm:ss";
					simpleDateFormat = new SimpleDateFormat(pattern);
					text+=simpleDateFormat.format(simpleDocument.getSigningDate());
					
					try {
						ClassPathResource resLogo = new ClassPathResource("TEMPLATE_LOGO_J.png");
						signatureImageParameters =	new SignatureImageParameters();
						
						signatureImageParameters.setImage(new InMemoryDocument(FileCopyUtils.copyToByteArray(resLogo.getInputStream()), resLogo.getFilename()));
						
						signatureImageParameters.getFieldParameters().setOriginX(visibleInfo.getSignX());
						signatureImageParameters.getFieldParameters().setOriginY(visibleInfo.getSignY());
						signatureImageParameters.getFieldParameters().setWidth(visibleInfo.getSignW());
						signatureImageParameters.getFieldParameters().setHeight(visibleInfo.getSignH());
						signatureImageParameters.getFieldParameters().setPage(visibleInfo.getSignPage());
						
						switch (visibleInfo.getRotation()) {
						case 0:
							signatureImageParameters.setRotation(VisualSignatureRotation.NONE);
							break;
						case 90:
							signatureImageParameters.setRotation(VisualSignatureRotation.ROTATE_90);
							break;
						case 180:
							signatureImageParameters.setRotation(VisualSignatureRotation.ROTATE_180);
							break;
						case 270:
							signatureImageParameters.setRotation(VisualSignatureRotation.ROTATE_270);
							break;
						default:
							signatureImageParameters.setRotation(VisualSignatureRotation.NONE);
							break;
						}
						logger.debug("rotate visual: "+visibleInfo.getRotation());
						logger.debug("rotate parametr: "+signatureImageParameters.getRotation());
						
						textParameters = new SignatureImageTextParameters();
						textParameters.setText(text.replace("|", "\n"));
						textParameters.setTextColor(java.awt.Color.BLACK);
						textParameters.setSignerTextPosition(SignerTextPosition.TOP);
						signatureImageParameters.setTextParameters(textParameters);
					} catch (IOException ioe) {
						logger.error("TEMPLATE_J logo error: TEMPLATE_LOGO_J.png: " + ioe.getMessage(), ioe);
						throw new UncheckedIOException(ioe);
					}
					break;
					
				// Any other template name lands here. The visibility type itself must be non-null,
				// because a switch on a null String throws NullPointerException. The full subject
				// is written in RFC 1779 form with each comma turned into a line break, so "CN=A,
				// O=B" gives the lines "CN=A" and " O=B", keeping the leading space.
				default:
					logger.debug("default template");
					text = signingCertificate.getCertificate().getSubjectX500Principal().getName("RFC1779");
					textParameters.setText(text.replace(",", "\n"));
					break;
				}				
				// Attaches the text to whichever image parameters object the chosen case left in
				// place. For the logo templates, that is the new object, which already holds this
				// same text object.
				signatureImageParameters.setTextParameters(textParameters);

				padesParams.setImageParameters(signatureImageParameters);
				logger.debug("FieldParameters: "+signatureImageParameters.getFieldParameters().toString());
			}
			// PAdES is always enveloped, meaning the signature is stored inside the PDF itself.
			parameters = padesParams;
			parameters.setSignaturePackaging(SignaturePackaging.ENVELOPED);
			break;
		case XAdES:
			parameters = new XAdESSignatureParameters();
			parameters.setSignaturePackaging(SignaturePackaging.ENVELOPED);
			break;			
		case JAdES:
			JAdESSignatureParameters jadesParameters = new JAdESSignatureParameters();
			// JSON serialization with a sigD of hashed URIs. The packaging is detached, as that sigD
			// needs.
			jadesParameters.setJwsSerializationType(JWSSerializationType.JSON_SERIALIZATION);
			jadesParameters.setSigDMechanism(SigDMechanism.OBJECT_ID_BY_URI_HASH);
			if (simpleDocument.getToSignDocumentOriginal() != null) {
				jadesParameters.setDetachedContents(Arrays.asList(simpleDocument.getToSignDocumentOriginal()));
			}
			jadesParameters.setSignaturePackaging(SignaturePackaging.DETACHED);
			parameters = jadesParameters;
			break;
		default:
			logger.error("Unknow signature form : " + signatureForm);
		}

		// This shared tail applies to every form. The signing date comes from the document rather
		// than the clock, so that getDataToSign and signDocument produce the same signed
		// attributes.
		parameters.setSignatureLevel(simpleDocument.getSignatureLevel());
		parameters.setDigestAlgorithm(DigestAlgorithm.SHA256);

		parameters.bLevel().setSigningDate(simpleDocument.getSigningDate());
		// With false, DSS refuses to sign when the certificate has expired at the signing date.
		parameters.setSignWithExpiredCertificate(false);
		parameters.setSigningCertificate(signingCertificate);

		// The chain is set only when the list is non-empty, and the given order is kept. Each
		// entry is decoded, and a malformed one throws out of fillParameters.
		if (Utils.isCollectionNotEmpty(simpleDocument.getBase64CertificateChain())) {
			List<CertificateToken> certificateChain = new LinkedList<CertificateToken>();
			for (String base64Certificate : simpleDocument.getBase64CertificateChain()) {
				certificateChain.add(DSSUtils.loadCertificateFromBase64EncodedString(base64Certificate));
			}
			parameters.setCertificateChain(certificateChain);
		}
		return parameters;
	}
	
    /**
     * Draws the text lines of imageParameters onto a decoded copy of the logo and returns PNG
     * bytes, or null when an IOException occurs. The logo must decode through ImageIO, and the
     * text parameters and their text must be non-null, since they are used without checks.
     */
    private byte[] CreateSignatureImage(DSSDocument imageLogo, SignatureImageParameters imageParameters) {
		try {
			BufferedImage bufferedImage = toBufferedImage(imageLogo);
			SignatureImageTextParameters textParameters = imageParameters.getTextParameters();
			DSSFont dssFont = new DSSJavaFont(new Font("Helvetica", Font.PLAIN, 20));
			
			// The Helvetica size 20 given above is replaced, because deriveFont rebuilds the font
			// at 55 points, and the bold variant keeps that size.
			int fontSize =55;
			AnnotationBox overlayBox = new AnnotationBox(0, 0, bufferedImage.getWidth(), bufferedImage.getHeight());
			int PADDING = 10;
			
			Font javaFont = dssFont.getJavaFont();
			Font properFont = javaFont.deriveFont((float)fontSize);
			Font alterFont = properFont.deriveFont(Font.BOLD, properFont.getSize());
			
			Graphics2D g = bufferedImage.createGraphics();
			g.setFont(properFont);
			FontMetrics fm = g.getFontMetrics(properFont);

			DefaultImageDrawerUtils.initRendering(g);
			
			if (textParameters.getTextColor() == null) {
				g.setPaint(java.awt.Color.BLACK);
			} else {
				g.setPaint(textParameters.getTextColor());
			}
			
            // Lines are spaced at 1.25 times the font height. For example, a height of 64 pixels
            // gives a line step of 80.
            int lineHeight = (int)(fm.getHeight() * 1.25f);
            
            // The first baseline sits at the maximum ascent plus both paddings, so the tallest
            // glyphs start below the padding.
            float y = fm.getMaxAscent() + textParameters.getPadding() + PADDING;
            
			String textLines[] = textParameters.getText().split("\n");
            
            for (String textLine : textLines) {
            	// x is reset for each line. LEFT, or no alignment at all, keeps this padding
            	// offset.
            	float x = PADDING + textParameters.getPadding();
        
    			if (textParameters.getSignerTextHorizontalAlignment() != null) {
    				switch (textParameters.getSignerTextHorizontalAlignment()) {
    					case RIGHT:
    						// RIGHT mirrors the padding. For example, width 600, text width 200
    						// and x 15 give 385. CENTER ignores the padding, so (600 - 200) / 2
    						// gives 200.
    						x = bufferedImage.getWidth() - fm.stringWidth(textLine) - x;
    						break;
    					case CENTER:
    						x = (bufferedImage.getWidth() - fm.stringWidth(textLine)) / 2.0f;
    						break;
    					default:
    						break;
    				}
    			}
    			
    			// radky zacinajici "#B#" se kresli tucne
    			if (textLine.startsWith("#B#")) {
        			g.setFont(alterFont);
        			// replace removes every occurrence of the marker, including any inside a line
        			// that is drawn in the regular font.
        			g.drawString(textLine.replace("#B#", ""), x, y);
    			} else {
        			g.setFont(properFont);
        			g.drawString(textLine.replace("#B#", ""), x, y);
    			}
            
                y += lineHeight;
            }
            
            // The graphics context is released before the image is encoded.
            g.dispose();

			return toByteArray(bufferedImage, "png");
			
		} catch (IOException ex) {
			logger.error(ex.getMessage(), ex);
			return null;
		}
    }
    
    /**
     * Returns null when the document yields no stream or when ImageIO finds no reader for the
     * bytes. The stream is closed by try-with-resources.
     */
    private static BufferedImage toBufferedImage(DSSDocument image) throws IOException {
		try (InputStream is = image.openStream()) {
			if (is != null) {
				return ImageIO.read(is);
			}
		}
		return null;
	}

	/**
	 * ImageIO.write returns false when no writer exists for the format, and in that case the
	 * returned array is empty.
	 */
	public static byte[] toByteArray( BufferedImage bi, String format) throws IOException {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		ImageIO.write( bi, format, baos );
		return baos.toByteArray();
	}
    
	/**
	 * A 1x1 RGB image supplies a Graphics context, so that fonts can be measured without any
	 * window or screen.
	 */
	private static FontMetrics getFontMetrics(Font font) {
		BufferedImage img = new BufferedImage(1, 1, BufferedImage.TYPE_INT_RGB);
		Graphics g = img.getGraphics();
		g.setFont(font);
		FontMetrics fontMetrics = g.getFontMetrics(font);
		g.dispose();
		return fontMetrics;
	}

}
