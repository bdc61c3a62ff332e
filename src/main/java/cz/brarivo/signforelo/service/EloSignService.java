/*
 * Runs the two DSS signing steps for an EloDocument. getDataToSign returns the bytes the client
 * signs, and signDocument merges the client's signature value into the same document. Both steps
 * pick a DSS service for the signature form through the inherited getSignatureService and rebuild
 * the parameters with fillParameters. The final signature only matches when the document's level,
 * certificate, chain and signing date are unchanged between the two calls. Failures are logged to
 * signBean and rethrown as a plain Exception that keeps the cause.
 */
package cz.brarivo.signforelo.service;

import cz.brarivo.signmodule.dss.PAdESNewSignatureParameters;
import cz.brarivo.signmodule.model.EloDocument;
import cz.brarivo.signmodule.model.SignBean;
import cz.brarivo.signmodule.service.SignService;

import eu.europa.esig.dss.AbstractSignatureParameters;
import eu.europa.esig.dss.cades.CAdESSignatureParameters;
import eu.europa.esig.dss.enumerations.DigestAlgorithm;
import eu.europa.esig.dss.enumerations.JWSSerializationType;
import eu.europa.esig.dss.enumerations.SigDMechanism;
import eu.europa.esig.dss.enumerations.SignatureAlgorithm;
import eu.europa.esig.dss.enumerations.SignatureForm;
import eu.europa.esig.dss.enumerations.SignaturePackaging;
import eu.europa.esig.dss.jades.JAdESSignatureParameters;
import eu.europa.esig.dss.model.DSSDocument;
import eu.europa.esig.dss.model.SignatureValue;
import eu.europa.esig.dss.model.ToBeSigned;
import eu.europa.esig.dss.model.x509.CertificateToken;
import eu.europa.esig.dss.signature.DocumentSignatureService;
import eu.europa.esig.dss.spi.DSSUtils;
import eu.europa.esig.dss.utils.Utils;
import eu.europa.esig.dss.xades.XAdESSignatureParameters;

import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;

import javax.xml.bind.DatatypeConverter;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class EloSignService extends SignService {

	private static final Logger logger = LoggerFactory.getLogger(EloSignService.class);

	@Autowired
	private SignBean signBean;

	public ToBeSigned getDataToSign(EloDocument eloDocument) throws Exception {

		logger.info("Start getDataToSign with one document");

		// The service is chosen by the form taken from the signature level, together with the
		// document's signature configuration.
		DocumentSignatureService service = getSignatureService(eloDocument.getSignatureLevel().getSignatureForm(),
				eloDocument.getSignatureConfiguration());
		AbstractSignatureParameters parameters = fillParameters(eloDocument);
		ToBeSigned toBeSigned = null;

		try {
			// Computes the bytes to sign over the checked-out document, using parameters that
			// include the certificate and signing date.
			toBeSigned = service.getDataToSign(eloDocument.getToSignDocument(), parameters);

			logger.info("End getDataToSign with one document");

		} catch (Exception e) {
			logger.error("Unable to execute getDataToSign : " + e.getMessage(), e);
			this.signBean.addErrorLog("Exception in getDataToSign.");
			throw new Exception("Unable to execute getDataToSign : " + e.getMessage(), e);
		}
		return toBeSigned;
	}

	public DSSDocument signDocument(EloDocument eloDocument) throws Exception {

		logger.info("Start signDocument with one document");

		DocumentSignatureService service = getSignatureService(eloDocument.getSignatureLevel().getSignatureForm(),
				eloDocument.getSignatureConfiguration());
		AbstractSignatureParameters parameters = fillParameters(eloDocument);
		DSSDocument signedDocument;

		try {
			// Combines the parameters' encryption algorithm with the SHA-256 digest set in
			// fillParameters; for example, RSA with SHA256 gives RSA_SHA256.
			SignatureAlgorithm sigAlgorithm = SignatureAlgorithm.getAlgorithm(parameters.getEncryptionAlgorithm(),
					parameters.getDigestAlgorithm());

			SignatureValue signatureValue = new SignatureValue(sigAlgorithm,
					DatatypeConverter.parseBase64Binary(eloDocument.getBase64SignatureValue()));
			logger.info("SignatureAlgorithm: " + sigAlgorithm.toString());

			// Uses the same document and rebuilt parameters as getDataToSign, so the signature
			// value fits the data that was signed.
			signedDocument = service.signDocument(eloDocument.getToSignDocument(), parameters, signatureValue);

			logger.info("End signDocument with one document (ED) docGuid:" + eloDocument.getDocumentGuid());
			this.signBean.addInfoLog("SignDocument (ED) successful docGuid:"+ eloDocument.getDocumentGuid());

		} catch (Exception e) {
			logger.error("Unable to execute signDocument : " + e.getMessage(), e);
			this.signBean.addErrorLog("Exception in signDocument (ED).");
			throw new Exception("Unable to execute signDocument : " + e.getMessage(), e);
		}
		return signedDocument;
	}

	private AbstractSignatureParameters fillParameters(EloDocument eloDocument) {

		SignatureForm signatureForm = eloDocument.getSignatureForm();
		AbstractSignatureParameters<?> parameters = null;

		// Sets up packaging per form: CAdES and JAdES are detached, while PAdES and XAdES are
		// enveloped.
		switch (signatureForm) {
			case CAdES:
				parameters = new CAdESSignatureParameters();
				// When an original document is present, it is given as the detached content that
				// the CAdES signature covers.
				if (eloDocument.getOriginalDocument() != null) {
					parameters.setDetachedContents(Arrays.asList(eloDocument.getOriginalDocument()));
				}
				parameters.setSignaturePackaging(SignaturePackaging.DETACHED);
				break;
			case PAdES:
				// The PAdES setup also carries the reason and location taken from the request.
				PAdESNewSignatureParameters padesParams = new PAdESNewSignatureParameters();
				padesParams.setContentSize(18944);
				padesParams.setLocation(eloDocument.getLocation());
				padesParams.setReason(eloDocument.getReason());
				parameters = padesParams;
				parameters.setSignaturePackaging(SignaturePackaging.ENVELOPED);
				break;
			case XAdES:
				parameters = new XAdESSignatureParameters();
				parameters.setSignaturePackaging(SignaturePackaging.ENVELOPED);
				break;
			case JAdES:
				JAdESSignatureParameters jadesParameters = new JAdESSignatureParameters();
				// JAdES uses JSON serialization. The packaging is detached, as the sigD mechanism needs.
				jadesParameters.setJwsSerializationType(JWSSerializationType.JSON_SERIALIZATION);
				jadesParameters.setSigDMechanism(SigDMechanism.OBJECT_ID_BY_URI_HASH);
				jadesParameters.setSignaturePackaging(SignaturePackaging.DETACHED);
				parameters = jadesParameters;
				break;
			default:
				logger.error("Unknow signature form : " + signatureForm);
		}

		parameters.setSignatureLevel(eloDocument.getSignatureLevel());
		// The digest is always SHA-256, whatever the request asked for.
		parameters.setDigestAlgorithm(DigestAlgorithm.SHA256);
		// The signing date comes from the EloDocument, set once in the controller, so both phases
		// produce the same signed attributes.
		parameters.bLevel().setSigningDate(eloDocument.getSigningDate());

		// Signing with an expired certificate is refused.
		parameters.setSignWithExpiredCertificate(false);
		final CertificateToken signingCertificate = DSSUtils
				.loadCertificateFromBase64EncodedString(eloDocument.getBase64Certificate());
		parameters.setSigningCertificate(signingCertificate);

		// The chain is optional; when it is present, each base64 entry is decoded in order into a
		// certificate token.
		if (Utils.isCollectionNotEmpty(eloDocument.getBase64CertificateChain())) {
			List<CertificateToken> certificateChain = new LinkedList<>();
			for (String base64Certificate : eloDocument.getBase64CertificateChain()) {
				certificateChain.add(DSSUtils.loadCertificateFromBase64EncodedString(base64Certificate));
			}
			parameters.setCertificateChain(certificateChain);
		}
		return parameters;
	}

}
