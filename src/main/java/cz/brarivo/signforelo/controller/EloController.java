/*
 * Runs a two-step remote signing flow over HTTP under /signing, plus a GET status page.
 * getDataToSign builds an EloDocument from the request, checks the document out of ELO through
 * EloIxService, and stores the EloDocument in GlobalDocumentStore under the token followed by the
 * GUID. It then returns the base64 bytes that the client must sign, which EloSignService computes.
 * signDocument looks up that stored entry with the same key, adds the client's signature value,
 * has EloSignService build the signed result, checks it back into ELO, and removes the entry. So a
 * signDocument call only works after a getDataToSign call with the same token and GUID, and both
 * endpoints report failures as an "ERROR" status in the JSON body.
 */
package cz.brarivo.signforelo.controller;

import cz.brarivo.signforelo.service.EloIxService;
import cz.brarivo.signforelo.service.EloSignService;
import cz.brarivo.signmodule.GlobalDocumentStore;
import cz.brarivo.signmodule.model.DataToSignResponse;
import cz.brarivo.signmodule.model.EloDocument;
import cz.brarivo.signmodule.model.SignBean;
import cz.brarivo.signmodule.model.SignParams;
import cz.brarivo.signmodule.model.SignedParams;
import cz.brarivo.signmodule.model.SignedResponse;

import eu.europa.esig.dss.enumerations.SignatureForm;
import eu.europa.esig.dss.enumerations.SignatureLevel;
import eu.europa.esig.dss.model.DSSDocument;
import eu.europa.esig.dss.model.InMemoryDocument;
import eu.europa.esig.dss.model.ToBeSigned;
import eu.europa.esig.dss.spi.DSSUtils;

import java.util.Date;

import javax.servlet.http.HttpServletRequest;
import javax.validation.Valid;
import javax.xml.bind.DatatypeConverter;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.MediaType;
import org.springframework.stereotype.Controller;
import org.springframework.validation.BindingResult;
import org.springframework.web.bind.annotation.CrossOrigin;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.ResponseBody;

@Controller
@CrossOrigin(origins = "*")
@RequestMapping(value = "/signing")
public class EloController {

	private static final Logger logger = LoggerFactory.getLogger(EloController.class);

	@Autowired
	private EloIxService eloIxService;

	@Autowired
	private EloSignService eloSignService;

	/**
	 * Provides the status and version shown on the start page, and collects the info and error log
	 * lines written by both endpoints.
	 */
	@Autowired
	private SignBean signBean;

	/**
	 * GET on /signing returns a small HTML page built by string concatenation from the signBean
	 * status and version.
	 */
	@RequestMapping(method = RequestMethod.GET)
	public @ResponseBody String startPage(HttpServletRequest request) {
		String html = "<html><head><title>Sign for ELO 5</title></head>"
				+ "<body><h1>API entry point.</h1>"
				+ "<br/><b>Status:</b> " + signBean.getStatus()
				+ "<br/><b>Version:</b> " + signBean.getVersion()
				+ "<br/></body></html>";

		return html;
	}

	/**
	 * Create a ELODocument and return ToBeSigned as base64 encoded string
	 *
	 * @param params
	 *            parameters
	 * @return a ToBeSigned encoded in base64
	 */
	@CrossOrigin(allowedHeaders = "*", origins = "*")
	@RequestMapping(value = "/elo-to-sign", method = RequestMethod.POST, produces = MediaType.APPLICATION_JSON_VALUE)
	public @ResponseBody DataToSignResponse getDataToSign(@RequestBody @Valid SignParams params, BindingResult result,
			HttpServletRequest request) {

		// request.getSession() creates a session when none exists, so this call always yields an
		// id to log.
		logger.info("getDataToSign - Session " + request.getSession().getId());

		try {

			EloDocument eloDocument = new EloDocument();
			eloDocument.setBase64Certificate(params.getSigningCertificate());
			eloDocument.setBase64CertificateChain(params.getCertificateChain());
			eloDocument.setEncryptionAlgorithm(params.getEncryptionAlgorithm());
			eloDocument.setEloToken(params.getToken());
			eloDocument.setDocumentGuid(params.getGuid());
			// The signing date is fixed here and kept in the stored document, so the second phase
			// rebuilds parameters with the same date as the bytes the client signed.
			eloDocument.setSigningDate(new Date());
			eloDocument.setReason(params.getReason());
			eloDocument.setLocation(params.getLocation());
			// valueOf needs the exact enum constant name, such as "PAdES_BASELINE_B"; any other
			// string throws, and the catch below turns that into an ERROR response.
			eloDocument.setSignatureLevel(SignatureLevel.valueOf(params.getSignatureType()));
			// The form follows from the level; for example, PAdES_BASELINE_B gives PAdES. It later
			// selects the parameter type and the check-in path.
			eloDocument.setSignatureForm(eloDocument.getSignatureLevel().getSignatureForm());
			logger.info("Calling getDataToSign:" + eloDocument.toString() + " " + eloDocument.getSignatureLevel().toString() + " " + eloDocument.getSignatureForm().toString());
			// Locks the entry in ELO and downloads the bytes of the first document version; these
			// bytes are what gets signed.
			InMemoryDocument toSignDocument = eloIxService.CheckOutDoc(eloDocument.getEloToken(), eloDocument.getDocumentGuid());
			eloDocument.setToSignDocument(toSignDocument);

			// The document is stored before the bytes to sign are computed, under the key token
			// followed by GUID. signDocument must rebuild exactly this key to find it.
			GlobalDocumentStore.getInstance().putEloDocument(eloDocument.getEloToken() + eloDocument.getDocumentGuid(),
					eloDocument);

			ToBeSigned dataToSign = eloSignService.getDataToSign(eloDocument);

			if (dataToSign == null) {
				logger.error("getDataToSign: Null dataToSign");
				return new DataToSignResponse("ERROR","Null dataToSign");
			} else {
				DataToSignResponse responseJson = new DataToSignResponse("OK");
				// The client signs these base64 bytes with its private key and sends the result
				// back to /elo-sign.
				responseJson.setDataToSign(DatatypeConverter.printBase64Binary(dataToSign.getBytes()));
				logger.info("dataToSign:" + DatatypeConverter.printBase64Binary(dataToSign.getBytes()));
				return responseJson;
			}

		} catch (Exception ex) {
			// Any exception from parsing, checkout or signing preparation ends here, and its
			// message is passed to the client in the response.
			logger.error("dataToSign:" + ex.getMessage());
			this.signBean.addErrorLog("EloController:getDataToSign exception. DocGuid:" + params.getGuid());
			DataToSignResponse responseJson = new DataToSignResponse("ERROR");
			responseJson.setErrorMessage(ex.getMessage());
			return responseJson;

		}
	}

	/**
	 * Sign an ELO document and check it in to ELO
	 *
	 * @param signatureValue
	 *            the base 64 encoded value of signature
	 * @return the status of the signing
	 */
	@CrossOrigin(allowedHeaders = "*", origins = "*")
	@RequestMapping(value = "/elo-sign", method = RequestMethod.POST, produces = MediaType.APPLICATION_JSON_VALUE)
	public @ResponseBody SignedResponse signDocument(@RequestBody @Valid SignedParams signatureValue,
			BindingResult result, HttpServletRequest request) {

		try{
			logger.info("signDocument - Session " + request.getSession().getId());

			Boolean error = false;
			String message = null;
			// The token and GUID must match the earlier getDataToSign call, because this entry
			// holds the checked-out bytes, the certificate and the signing date.
			EloDocument eloDocument = GlobalDocumentStore.getInstance().getEloDocument(signatureValue.getToken() + signatureValue.getGuid());
			eloDocument.setEloToken(signatureValue.getToken());
			eloDocument.setDocumentGuid(signatureValue.getGuid());

			// The value stays base64 here; EloSignService decodes it when it builds the signature.
			eloDocument.setBase64SignatureValue(signatureValue.getSignatureValue());
			logger.info("signatureValue:" + signatureValue.getSignatureValue());

			// Signing and check-in failures are caught here so that they only set the flag and
			// message, and the store entry is still removed afterwards.
			try {

				DSSDocument document = eloSignService.signDocument(eloDocument);

				logger.info("ix checking of " + eloDocument.getToSignDocument().getName());
				logger.info("elo token present: " + (eloDocument.getEloToken() != null));
				// A PAdES signature is embedded in the PDF, so the signed file is checked in as a
				// new document version. The other forms go through CheckInDocEsig, which attaches
				// the result as a signature to the existing version.
				if (eloDocument.getSignatureForm() == SignatureForm.PAdES) {
					// The DSS result is copied into an in-memory document with its name and MIME
					// type, because the check-in methods read its bytes twice.
					InMemoryDocument signedDocument = new InMemoryDocument(DSSUtils.toByteArray(document),
							document.getName(), document.getMimeType());
					eloIxService.CheckInDoc(eloDocument.getEloToken(), eloDocument.getDocumentGuid(), signedDocument);
				}
				else{
					InMemoryDocument signedDocument = new InMemoryDocument(DSSUtils.toByteArray(document),
							document.getName(), document.getMimeType());
					eloIxService.CheckInDocEsig(eloDocument.getEloToken(), eloDocument.getDocumentGuid(), signedDocument);
				}
				error = false;

			} catch (Exception e) {
				logger.error("Unable to execute signDocument : " + e.getMessage(), e);
				error = true;
				message = e.getMessage();
			}

			// The entry is removed after both success and failure of the inner step, so a retry
			// needs a fresh getDataToSign call.
			GlobalDocumentStore.getInstance().removeEloDocument(eloDocument.getEloToken() + eloDocument.getDocumentGuid());

			logger.info("GlobalStore size: " + GlobalDocumentStore.getInstance().getSizeEloStore());

			if (error) {
				this.signBean.addErrorLog("EloController:signDocument failed, docGUID: " + eloDocument.getDocumentGuid());
				return new SignedResponse("ERROR", message);
			} else {
				this.signBean.addInfoLog("EloController:signDocument successful, docGUID: " + eloDocument.getDocumentGuid());
				return new SignedResponse("OK");
			}


		} catch (Exception ex) {
			// Failures before the inner try, such as a failed store lookup, land here. In that
			// case the store entry is not removed.
			logger.error("signDocument:" + ex.getMessage());
			this.signBean.addErrorLog("EloController:signDocument exception. DocGuid:" + signatureValue.getGuid());
			return new SignedResponse("ERROR", ex.getMessage());
		}
	}

}
