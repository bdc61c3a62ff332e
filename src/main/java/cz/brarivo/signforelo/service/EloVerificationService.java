/*
 * Validates a signed document with DSS, using the injected certificate verifier at the
 * ARCHIVAL_DATA level, and returns the DSS reports. When the WsDocument also carries an original
 * document, that original is passed as detached content, because a detached signature file does
 * not contain the data it signs. Each run logs an info line to signBean with the document name. A
 * failure logs an error and is rethrown as a plain Exception that keeps the cause.
 */
package cz.brarivo.signforelo.service;

import cz.brarivo.signmodule.model.SignBean;
import cz.brarivo.signmodule.model.WsDocument;

import eu.europa.esig.dss.model.DSSDocument;
import eu.europa.esig.dss.validation.CertificateVerifier;
import eu.europa.esig.dss.validation.SignedDocumentValidator;
import eu.europa.esig.dss.validation.executor.ValidationLevel;
import eu.europa.esig.dss.validation.reports.Reports;

import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class EloVerificationService {

	private static final Logger logger = LoggerFactory.getLogger(EloVerificationService.class);

	@Autowired
	private CertificateVerifier certificateVerifier;

	@Autowired
	private SignBean signBean;

	public Reports verifyDocument(WsDocument wsDocument) throws Exception {

		logger.info("Start verifyDocument with one document");

		try {
			// With no original document, the signed file is treated as self-contained, as for an
			// enveloped PDF or XML signature.
			if (wsDocument.getOriginalDocument() == null) {
				SignedDocumentValidator documentValidator = SignedDocumentValidator
						.fromDocument(wsDocument.getToSignDocument());
				documentValidator.setCertificateVerifier(certificateVerifier);
				// ARCHIVAL_DATA sets how far DSS validation goes and what the returned reports
				// contain.
				documentValidator.setValidationLevel(ValidationLevel.ARCHIVAL_DATA);
				Reports reports = documentValidator.validateDocument();

				this.signBean.addInfoLog("Executed verifyDocument (S): " +  wsDocument.getToSignDocument().getName());

				logger.info("End verifyDocument with one document");
				return reports;
			} else {
				SignedDocumentValidator documentValidator = SignedDocumentValidator
						.fromDocument(wsDocument.getToSignDocument());
				documentValidator.setCertificateVerifier(certificateVerifier);
				List<DSSDocument> detachedContents = new ArrayList<DSSDocument>();
				detachedContents.add(wsDocument.getOriginalDocument());
				// The signed file holds only the signature here, so the original is supplied for
				// DSS to check the signed digest against.
				documentValidator.setDetachedContents(detachedContents);
				documentValidator.setValidationLevel(ValidationLevel.ARCHIVAL_DATA);
				Reports reports = documentValidator.validateDocument();

				this.signBean.addInfoLog("Executed verifyDocument (O):" + wsDocument.getOriginalDocument().getName());

				logger.info("End verifyDocument with one document");
				return reports;
			}
		} catch (Exception e) {
			// Any validation failure is logged both to the logger and to signBean before it is
			// rethrown.
			logger.error("Unable to execute verifyDocument : " + e.getMessage(), e);
			this.signBean.addErrorLog("Exception in verifyDocument.");
			throw new Exception("Unable to execute verifyDocument : " + e.getMessage(), e);
		}
	}
}
