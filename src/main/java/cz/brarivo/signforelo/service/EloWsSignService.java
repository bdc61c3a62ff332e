/*
 * Prepares signature parameters for the DSS library from a web-service document request and runs a
 * two-step remote signing flow and signature extension. A caller first gets the bytes to be signed
 * from getDataToSign, has them signed outside this service, then passes the result back in the
 * WsDocument to signDocument. Both steps rebuild the parameters through fillParameters, so the
 * request fields, including the signing date, must be the same in both calls for the external
 * signature to cover the data that signDocument embeds. extendDocument builds a smaller parameter
 * set through fillExtensionParameters. Failures are logged and rethrown as a plain Exception that
 * keeps the cause.
 */
package cz.brarivo.signforelo.service;

import cz.brarivo.signmodule.dss.PAdESNewSignatureParameters;
import cz.brarivo.signmodule.model.SignBean;
import cz.brarivo.signmodule.model.VisibleInfo;
import cz.brarivo.signmodule.model.WsDocument;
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
import eu.europa.esig.dss.jades.JAdESSignatureParameters;
import eu.europa.esig.dss.model.DSSDocument;
import eu.europa.esig.dss.model.SignatureValue;
import eu.europa.esig.dss.model.ToBeSigned;
import eu.europa.esig.dss.model.x509.CertificateToken;
import eu.europa.esig.dss.pades.SignatureImageParameters;
import eu.europa.esig.dss.pades.SignatureImageTextParameters;
import eu.europa.esig.dss.signature.DocumentSignatureService;
import eu.europa.esig.dss.spi.DSSUtils;
import eu.europa.esig.dss.utils.Utils;
import eu.europa.esig.dss.xades.XAdESSignatureParameters;

import java.awt.Color;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;

import javax.security.auth.x500.X500Principal;

import org.bouncycastle.asn1.x500.RDN;
import org.bouncycastle.asn1.x500.X500Name;
import org.bouncycastle.asn1.x500.style.BCStyle;
import org.bouncycastle.asn1.x500.style.IETFUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * Service for documents signing. This class extends {@link SignService}
 */
@Component
public class EloWsSignService extends SignService {

	private static final Logger logger = LoggerFactory.getLogger(EloWsSignService.class);

	/**
	 * Collects log entries for the request: signDocument adds an info entry on success, and
	 * getDataToSign and signDocument add an error entry on failure; extendDocument never writes to
	 * it.
	 */
	@Autowired
	private SignBean signBean;

    /**
     * Returns document data to sign
     */
	public ToBeSigned getDataToSign(final WsDocument wsDocument) throws Exception {
		logger.info("Start getDataToSign with one document");

		// The service is picked from the form of the requested signature level, while
		// fillParameters switches on getSignatureForm(), so the request must name the same format
		// in both places.
		final DocumentSignatureService service = this.getSignatureService(wsDocument.getSignatureLevel().getSignatureForm(),
				wsDocument.getSignatureConfiguration());

		final AbstractSignatureParameters parameters = this.fillParameters(wsDocument);

		ToBeSigned toBeSigned = null;
		try {
			// The returned ToBeSigned holds the bytes the external signer must sign; its content
			// depends on every parameter, including the signing date and the visible-signature
			// settings.
			toBeSigned = service.getDataToSign(wsDocument.getToSignDocument(), parameters);
		} catch (Exception e) {
			logger.error("Unable to execute getDataToSign : " + e.getMessage(), e);
			this.signBean.addErrorLog("Exception in getDataToSign.");
			throw new Exception("Unable to execute getDataToSign : " + e.getMessage(), e);
		}

		logger.info("End getDataToSign with one document");
		return toBeSigned;
	}

	/**
	 * Second step of the remote flow: it expects getHashSignatureValue() to hold the signature
	 * produced over the ToBeSigned returned by getDataToSign for an identical request.
	 */
	public DSSDocument signDocument(final WsDocument wsDocument) throws Exception {
        logger.info("Start signDocument with one document");

        final DocumentSignatureService service = this.getSignatureService(wsDocument.getSignatureLevel().getSignatureForm(),
                wsDocument.getSignatureConfiguration());

        final AbstractSignatureParameters parameters = this.fillParameters(wsDocument);

        DSSDocument signedDocument = null;
        try {
			// The encryption algorithm comes from the signing certificate set in fillParameters,
			// and the digest is always SHA-256; for example, an RSA certificate gives RSA_SHA256.
			final SignatureAlgorithm sigAlgorithm = SignatureAlgorithm.getAlgorithm(parameters.getEncryptionAlgorithm(), parameters.getDigestAlgorithm());
			// The externally computed signature bytes are wrapped unchanged; DSS embeds them in
			// the signed document rather than signing anything here.
			SignatureValue signatureValue = new SignatureValue(sigAlgorithm, wsDocument.getHashSignatureValue());

			logger.info("SignatureAlgorithm: " + sigAlgorithm.toString());
			signedDocument = service.signDocument(wsDocument.getToSignDocument(), parameters, signatureValue);

			logger.info("End signDocument with one document (WS). filename: " + wsDocument.getToSignDocument().getName());
			this.signBean.addInfoLog("SignDocument (WS) successful, filename: " + wsDocument.getToSignDocument().getName());
		} catch (Exception e) {
			logger.error("Unable to execute signDocument : " + e.getMessage(), e);
			this.signBean.addErrorLog("Exception in signDocument (WS).");
			throw new Exception("Unable to execute signDocument : " + e.getMessage(), e);
		}

		return signedDocument;
    }

	/**
	 * Raises an already signed document to the requested signature level; no signing certificate
	 * or signature value is needed, and failures are logged but not recorded in signBean.
	 */
	public DSSDocument extendDocument(final WsDocument wsDocument) throws Exception {
		logger.info("Start signDocument with one document");

		final DocumentSignatureService service = this.getSignatureService(wsDocument.getSignatureLevel().getSignatureForm(),
				wsDocument.getSignatureConfiguration());

		final AbstractSignatureParameters parameters = this.fillExtensionParameters(wsDocument);

		DSSDocument signedDocument = null;
		try {
			signedDocument = service.extendDocument(wsDocument.getToSignDocument(), parameters);
		} catch (Exception e) {
			logger.error("Unable to execute signDocument : " + e.getMessage(), e);
			throw new Exception("Unable to execute signDocument : " + e.getMessage(), e);
		}

		logger.info("End signDocument with one document");
		return signedDocument;
	}

	/**
	 * Builds the parameters specific to each format first, then applies the settings shared by all
	 * formats, so a new format case needs only its own specific settings.
	 */
	private AbstractSignatureParameters fillParameters(final WsDocument wsDocument) {
        final SignatureForm signatureForm = wsDocument.getSignatureForm();

        AbstractSignatureParameters parameters = null;
        // The certificate is parsed once and used both for the visible-text templates and as the
        // signing certificate further down.
        final CertificateToken signingCertificate = DSSUtils.loadCertificate(wsDocument.getSignCertificate());

        switch (signatureForm) {
            case CAdES:
            	parameters = new CAdESSignatureParameters();
                // For detached CAdES the original content is given separately so it can be
                // digested; if it is null, no detached contents are set.
                if (wsDocument.getOriginalDocument() != null) {
    				parameters.setDetachedContents(Arrays.asList(wsDocument.getOriginalDocument()));
				}
                parameters.setSignaturePackaging(SignaturePackaging.DETACHED);
                break;
            case PAdES:
                final PAdESNewSignatureParameters padesParams = new PAdESNewSignatureParameters();

                padesParams.setLocation(wsDocument.getLocation());
                padesParams.setReason(wsDocument.getReason());
                padesParams.setForceRemoveCertification(wsDocument.isRemoveCertification());

                final VisibleInfo visibleInfo = wsDocument.getVisibleInfo();
                // All image and text settings apply only to visible signatures; an invisible PAdES
                // signature keeps just the location, reason and certification flag.
                if (visibleInfo.isVisible()) {
                    final SignatureImageParameters signatureImageParameters = new SignatureImageParameters();
                    final SignatureImageTextParameters textParameters = new SignatureImageTextParameters();

                    // Most templates join pieces with commas and then turn every comma into a line
                    // break, so a comma inside a certificate value or reason also splits the line;
                    // for example CN=Signer and O=Org become "Signer,Org", shown on two lines.
                    String text = "";

                    // Set fields on signature by selected template
                    switch (visibleInfo.getSignVisibilityType()) {
                        case "TEMPLATE_A":
                            // TEMPLATE A
                            // certificate CN, O
                            final X500Principal principal = signingCertificate.getCertificate().getSubjectX500Principal();
                            // The principal's default string form is parsed by BouncyCastle, and
                            // only the first CN value is used even when several exist.
                            final X500Name x500name = new X500Name(principal.getName());
                            if (x500name.getRDNs(BCStyle.CN).length > 0) {
                                final RDN cn = x500name.getRDNs(BCStyle.CN)[0];
                                text = IETFUtils.valueToString(cn.getFirst().getValue());
                            }
                            // If the subject has an O but no CN, the text starts with a comma,
                            // which becomes an empty first line.
                            if (x500name.getRDNs(BCStyle.O).length > 0) {
                                final RDN organization = x500name.getRDNs(BCStyle.O)[0];
                                text += "," + IETFUtils.valueToString(organization.getFirst().getValue());
                            }

                            textParameters.setText(text.replace(",", "\n"));
                            break;

                        case "TEMPLATE_B":
                            // TEMPLATE B
                            // certificate CN + Location + Reason
                            final X500Principal principalB = signingCertificate.getCertificate().getSubjectX500Principal();
                            final X500Name x500nameB = new X500Name(principalB.getName());
                            if (x500nameB.getRDNs(BCStyle.CN).length > 0) {
                                final RDN cn = x500nameB.getRDNs(BCStyle.CN)[0];
                                text = IETFUtils.valueToString(cn.getFirst().getValue());
                            }
                            // signer location
                            if(!padesParams.getLocation().isEmpty() ) {
                                text = text + "," + padesParams.getLocation();
                            }
                            // reason
                            if(!padesParams.getReason().isEmpty()) {
                                text = text + "," + padesParams.getReason();
                            }
                            textParameters.setText(text.replace(",", "\n"));
                            break;

                        case "TEMPLATE_C":
                            // TEMPLATE C
                            // Reason
                            text = "";
                            if(!padesParams.getReason().isEmpty() ) {
                                text = text + padesParams.getReason();
                            }
                            textParameters.setText(text);
                            break;

                        case "TEMPLATE_D":
                            // TEMPLATE D
                            // Location + Reason
                            text = "";
                            // If the location is empty but a reason is set, the text starts with a
                            // comma and so with a blank line.
                            if(!padesParams.getLocation().isEmpty() ) {
                                text = text + padesParams.getLocation();
                            }
                            // reason
                            if(!padesParams.getReason().isEmpty()) {
                                text = text + "," + padesParams.getReason();
                            }
                            textParameters.setText(text.replace(",", "\n"));
                            break;

                        case "TEMPLATE_H":
                            // TEMPLATE H
                            // certificate CN + signing date
                            final X500Principal principalH = signingCertificate.getCertificate().getSubjectX500Principal();
                            final X500Name x500nameH = new X500Name(principalH.getName());

                            // The fixed label prefixes are written as literal text, so the CN line
                            // and the date line each start with their own label.
                            text = "Podepsal: ";
                            if (x500nameH.getRDNs(BCStyle.CN).length > 0) {
                                final RDN cn = x500nameH.getRDNs(BCStyle.CN)[0];
                                text += IETFUtils.valueToString(cn.getFirst().getValue());
                            }

                            final String pattern = "dd.MM.yyyy HH:mm:ss";
                            // The signing date is formatted in the JVM's default time zone with
                            // two-digit day, month, hour, minute and second and a four-digit year,
                            // and the comma before the date label puts it on a second line.
                            SimpleDateFormat simpleDateFormatH = new SimpleDateFormat(pattern);
                            text += ",Datum: " + simpleDateFormatH.format(wsDocument.getSigningDate());

                            textParameters.setText(text.replace(",", "\n"));
                            break;

                        default:
                            // full certificate subject in RFC1779 format
                            text = signingCertificate.getCertificate().getSubjectX500Principal().getName("RFC1779");
                            textParameters.setText(text.replace(",", "\n"));
                            break;
                    }

                    textParameters.setTextColor(Color.BLACK);
                    textParameters.setSignerTextPosition(SignerTextPosition.TOP);

                    // Position, page and zoom come directly from the request's visible info, with
                    // no range checks.
                    signatureImageParameters.getFieldParameters().setOriginX(visibleInfo.getSignX());
                    signatureImageParameters.getFieldParameters().setOriginY(visibleInfo.getSignY());
                    signatureImageParameters.setZoom(visibleInfo.getSize());
                    signatureImageParameters.getFieldParameters().setPage(visibleInfo.getSignPage());
                    signatureImageParameters.setTextParameters(textParameters);
                    padesParams.setImageParameters(signatureImageParameters);
                }

                // PAdES signatures are always embedded in the PDF itself, whatever the request
                // says.
                padesParams.setSignaturePackaging(SignaturePackaging.ENVELOPED);
                parameters = padesParams;
                break;
            case XAdES:
            	// XAdES is always enveloped, so the signature is placed inside the XML document
            	// being signed.
            	parameters = new XAdESSignatureParameters();
                parameters.setSignaturePackaging(SignaturePackaging.ENVELOPED);
                break;
            case JAdES:
                // JAdES uses JSON serialization with detached content referenced by URI hash; as
                // with CAdES, the original document is attached only when present.
                final JAdESSignatureParameters jadesParameters = new JAdESSignatureParameters();
                jadesParameters.setJwsSerializationType(JWSSerializationType.JSON_SERIALIZATION);
                jadesParameters.setSigDMechanism(SigDMechanism.OBJECT_ID_BY_URI_HASH);
                if (wsDocument.getOriginalDocument() != null) {
                	jadesParameters.setDetachedContents(Arrays.asList(wsDocument.getOriginalDocument()));
                }
                jadesParameters.setSignaturePackaging(SignaturePackaging.DETACHED);
                parameters = jadesParameters;
                break;
            default:
                logger.error("Unknow signature form : " + signatureForm);
                break;
        }

        // Shared settings apply to every format: the digest is always SHA-256, the signing date
        // from the request goes into the B-level attributes, and an expired signing certificate is
        // not allowed.
        parameters.setSignatureLevel(wsDocument.getSignatureLevel());
        parameters.setDigestAlgorithm(DigestAlgorithm.SHA256);
        parameters.bLevel().setSigningDate(wsDocument.getSigningDate());
        parameters.setSignWithExpiredCertificate(false);
        parameters.setSigningCertificate(signingCertificate);

        // The chain is optional; when present, its certificates are parsed one by one and kept in
        // the order given.
        if (Utils.isCollectionNotEmpty(wsDocument.getSignCertificateChain())) {
            List<CertificateToken> certificateChain = new LinkedList<>();
            for (final byte[] bCertificate : wsDocument.getSignCertificateChain()) {
                certificateChain.add(DSSUtils.loadCertificate(bCertificate));
            }
            parameters.setCertificateChain(certificateChain);
        }

        return parameters;
    }

	/**
	 * Extension parameters carry only the format, level and digest, with no signing certificate,
	 * signing date or packaging.
	 */
	private AbstractSignatureParameters fillExtensionParameters(final WsDocument wsDocument) {
		AbstractSignatureParameters parameters = null;
		final SignatureForm signatureForm = wsDocument.getSignatureForm();

        switch (signatureForm) {
            case CAdES:
            	parameters = new CAdESSignatureParameters();
                // Detached CAdES content is supplied again so the existing signature's data can be
                // matched during extension; if it is null, no detached contents are set.
                if (wsDocument.getOriginalDocument() != null) {
                	parameters.setDetachedContents(Arrays.asList(wsDocument.getOriginalDocument()));
                }
                break;
            case PAdES:
                final PAdESNewSignatureParameters padesParams = new PAdESNewSignatureParameters();
                padesParams.setContentSize(28416);
                parameters = padesParams;
                break;
            case XAdES:
            	parameters = new XAdESSignatureParameters();
                break;
            case JAdES:
                // JAdES keeps the same serialization and sigD mechanism as when signing, but no
                // detached contents are added here.
                final JAdESSignatureParameters jadesParameters = new JAdESSignatureParameters();
                jadesParameters.setJwsSerializationType(JWSSerializationType.JSON_SERIALIZATION);
                jadesParameters.setSigDMechanism(SigDMechanism.OBJECT_ID_BY_URI_HASH);
                parameters = jadesParameters;
                break;
            default:
                logger.error("Unknow signature form : " + signatureForm);
                break;
        }

        // The level set here is the target level the existing signatures are extended to, and the
        // digest is fixed at SHA-256 as when signing.
        parameters.setSignatureLevel(wsDocument.getSignatureLevel());
        parameters.setDigestAlgorithm(DigestAlgorithm.SHA256);

        return parameters;
	}
}
