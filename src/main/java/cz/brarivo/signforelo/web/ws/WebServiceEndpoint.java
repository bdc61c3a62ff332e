/*
 * Exposes SOAP operations for remote signing, verification and signature extension, built on DSS
 * and PDFBox. Signing takes two calls. DoSignature builds a WsDocument, stores it in the HTTP
 * session under a random token, and returns the bytes the client must sign. DoFinishSignature then
 * looks up that WsDocument by token, attaches the client's signature value and returns the signed
 * document, so it needs an earlier DoSignature in the same session. Verification and extension
 * each take one call. Every operation except DoAction catches exceptions and answers with status
 * "ERROR" and the exception message instead of a fault.
 */
package cz.brarivo.signforelo.web.ws;

import cz.brarivo.signforelo.service.EloVerificationService;
import cz.brarivo.signforelo.service.EloWsSignService;
import cz.brarivo.signmodule.config.xml.Elo;
import cz.brarivo.signmodule.model.SignBean;
import cz.brarivo.signmodule.model.VisibleInfo;
import cz.brarivo.signmodule.model.WsDocument;
import cz.brarivo.signmodule.model.elo.ws.ActionRequest;
import cz.brarivo.signmodule.model.elo.ws.ActionResponse;
import cz.brarivo.signmodule.model.elo.ws.CreateSignatureRequest;
import cz.brarivo.signmodule.model.elo.ws.CreateSignatureResponse;
import cz.brarivo.signmodule.model.elo.ws.ExtendSignatureRequest;
import cz.brarivo.signmodule.model.elo.ws.ExtendSignatureResponse;
import cz.brarivo.signmodule.model.elo.ws.FinishSignatureRequest;
import cz.brarivo.signmodule.model.elo.ws.FinishSignatureResponse;
import cz.brarivo.signmodule.model.elo.ws.VerifySignatureRequest;
import cz.brarivo.signmodule.model.elo.ws.VerifySignatureResponse;

import eu.europa.esig.dss.enumerations.EncryptionAlgorithm;
import eu.europa.esig.dss.model.DSSDocument;
import eu.europa.esig.dss.model.InMemoryDocument;
import eu.europa.esig.dss.model.MimeType;
import eu.europa.esig.dss.model.ToBeSigned;
import eu.europa.esig.dss.spi.DSSUtils;
import eu.europa.esig.dss.validation.reports.Reports;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.security.SecureRandom;
import java.util.Date;

import javax.servlet.http.HttpSession;
import javax.xml.bind.DatatypeConverter;

import org.apache.pdfbox.cos.COSDictionary;
import org.apache.pdfbox.cos.COSName;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDDocumentCatalog;
import org.apache.pdfbox.pdmodel.interactive.form.PDAcroForm;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.ComponentScan;
import org.springframework.ws.server.endpoint.annotation.Endpoint;
import org.springframework.ws.server.endpoint.annotation.PayloadRoot;
import org.springframework.ws.server.endpoint.annotation.RequestPayload;
import org.springframework.ws.server.endpoint.annotation.ResponsePayload;

@Endpoint
@ComponentScan(value = { "cz.brarivo" })
public class WebServiceEndpoint {
	
	private static final Logger logger = LoggerFactory.getLogger(WebServiceEndpoint.class);
	
	// Each @PayloadRoot routes a request when its root element has this namespace and the given
	// local name, so it must match the namespace of the request schema.
	private static final String NAMESPACE_URI = "http://brarivo.cz/signmodule/model/elo/ws";
	
	// One shared generator serves newTokenId for every request.
	private static final SecureRandom TOKEN_RANDOM = new SecureRandom();
	
	// The session holds the pending WsDocument objects between DoSignature and DoFinishSignature,
	// keyed by token.
	@Autowired
	private HttpSession httpSession;
	
	@Autowired
	private EloWsSignService eloWsSignService;
	
	@Autowired
	private EloVerificationService eloVerificationService;
	
	@Autowired
	private SignBean signBean;
	
	// Configuration whose force_remove_certification flag overrides the caller's
	// removeCertification choice in DoSignature.
	@Autowired 
	private Elo elo;
		
	@PayloadRoot(namespace = NAMESPACE_URI, localPart = "ActionRequest")
	@ResponsePayload
	public ActionResponse DoAction(@RequestPayload ActionRequest request) {
		logger.info("Register SignForElo5 Service - sessionId: "+ this.httpSession.getId() );
		ActionResponse response = new ActionResponse();
		response.setResponse(request.getAction().toUpperCase());
		response.setVersion(this.signBean.getVersion());
		response.setStatus(this.signBean.getStatus());
		response.setCode("Started at "+this.signBean.getStartDate().toString());
        return response;
	}
	
	@PayloadRoot(namespace = NAMESPACE_URI, localPart = "CreateSignatureRequest")
	@ResponsePayload
	public CreateSignatureResponse DoSignature(@RequestPayload CreateSignatureRequest request) {
		String tokenId = newTokenId();
		CreateSignatureResponse response = new CreateSignatureResponse();
		try {			
			logger.info("WebService call DoSignature - SessionId: " + this.httpSession.getId() + " TokenId: " + tokenId);
			WsDocument wsDocument = new WsDocument();
			wsDocument.setSignCertificate(request.getCertificateSignature());
			wsDocument.setSignCertificateChain(request.getCertificateChain());
			wsDocument.setEncryptionAlgorithm(EncryptionAlgorithm.forName(request.getEncryptionAlgorithm()));						
			wsDocument.setSigningDate(new Date());
			// valueOf needs the exact constant name, for example "PAdES_BASELINE_B". An unknown
			// name throws IllegalArgumentException, which the outer catch turns into status
			// "ERROR".
			wsDocument.setSignatureLevel(eu.europa.esig.dss.enumerations.SignatureLevel.valueOf(request.getSignatureType()));
			// The form is derived from the level rather than taken from the request, for example
			// PAdES_BASELINE_B gives PAdES.
			wsDocument.setSignatureForm(wsDocument.getSignatureLevel().getSignatureForm());
			wsDocument.setSignatureConfiguration(request.getSignatureConfiguration());
			//Flatten signature if exists
			if (request.isRemoveOld()) {
				// Flattening turns existing signature fields into plain page content and clears
				// the catalog's SIG and PERMS entries. The saved bytes replace the request
				// content, so the document built below and the last-page count both use the
				// flattened PDF. Any failure here is only logged, and signing goes on with the
				// unchanged bytes.
				try(PDDocument doc = PDDocument.load(request.getDocumentContent())) {					
					PDDocumentCatalog catalog = doc.getDocumentCatalog();
					PDAcroForm acroForm = catalog.getAcroForm();
				    if (acroForm != null) {
				    	if (acroForm.isSignaturesExist()) {
				    		acroForm.flatten();
				    		//remove signature tag
				    		COSDictionary catalogDictSig = doc.getDocumentCatalog().getCOSObject();
							catalogDictSig.setItem(COSName.SIG, null);
							catalogDictSig.setNeedToBeUpdated(true);
				    		//remove permissions tag
							COSDictionary catalogDictPerm = doc.getDocumentCatalog().getCOSObject();
							catalogDictPerm.setItem(COSName.PERMS, null);
							catalogDictPerm.setNeedToBeUpdated(true);
				            // The whole document is saved again rather than appended
				            // incrementally, so the removed entries do not survive in the output.
				            ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
				            doc.save(byteArrayOutputStream);
							request.setDocumentContent(byteArrayOutputStream.toByteArray());
				    	} else {
				    		logger.info("Flatten - signature not exists.");
				    	}
				    } else {
				    	logger.info("Flatten - acroForms not exists.");
				    }
				}  catch(Exception ex) {
					logger.error("Flatten - Error",ex);
				}
			}
			// Built only after the optional flattening so that it picks up the replaced content.
			MimeType mimeType = MimeType.fromMimeTypeString(request.getDocumentMimeType());						
			InMemoryDocument document = new InMemoryDocument(request.getDocumentContent(), request.getDocumentFilename(), mimeType);
			InMemoryDocument signed = null;
			if (request.getSignedContent() != null) {
				// Existing signed content is treated as a CAdES signature named after the
				// document, for example "contract.pdf" becomes "contract.pdf.p7s".
				signed = new InMemoryDocument(request.getSignedContent(),request.getDocumentFilename() + ".p7s", MimeType.fromMimeTypeString("application/pkcs7-mime"));
			}			
			VisibleInfo visibleInfo = new VisibleInfo();
			if (request.getVisibility() != null) {
				visibleInfo.setVisible(request.getVisibility().isVisible());
				// page -1 means the last page of the document
				if(request.getVisibility().getPage()==-1) {
					// The page count is written back into the request, so a five-page PDF turns
					// page -1 into page 5. If loading fails, the page stays -1 and only a log
					// entry records it.
					try (PDDocument pdfDocument = PDDocument.load(request.getDocumentContent())) {						
						int pages = pdfDocument.getPages().getCount();
						request.getVisibility().setPage(pages);
					} catch(IOException exPdf) {
						logger.error("DoSignature - transform SignPageOnLastPage: "+exPdf.getLocalizedMessage(), exPdf);
					}
				}
				visibleInfo.setVisible(request.getVisibility().isVisible());
				visibleInfo.setSignX(request.getVisibility().getX());
				visibleInfo.setSignY(request.getVisibility().getY());
				visibleInfo.setSize(request.getVisibility().getSize());
				visibleInfo.setSignPage(request.getVisibility().getPage());
				visibleInfo.setSignVisibilityType(request.getVisibility().getVisibilityTemplate());
			} else {
				visibleInfo.setVisible(false);
			}
			wsDocument.setVisibleInfo(visibleInfo);
			wsDocument.setReason(request.getReason());
			wsDocument.setLocation(request.getLocation());
			//removeCertification
			if(this.elo.getForce_remove_certification()==true) {
				wsDocument.setRemoveCertification(true);
			} else {
				wsDocument.setRemoveCertification(request.isRemoveCertification());
			}
			// Without signed content the document itself is signed. With signed content, the
			// existing signature becomes the document to sign and the original is kept as its
			// detached content.
			if (signed == null) {
				wsDocument.setToSignDocument(document);
			} else {
				//envelope signature - CAdES
				wsDocument.setToSignDocument(signed);
				wsDocument.setOriginalDocument(document);
			}
			// This session entry is the only state DoFinishSignature receives; the client gets the
			// token only if the steps below succeed.
			this.httpSession.setAttribute(tokenId, wsDocument);
			// The ToBeSigned bytes depend on the signing date, certificates and visible settings
			// stored above. DoFinishSignature reuses the same stored WsDocument, so these values
			// stay consistent between the two steps.
			ToBeSigned dataToSign = this.eloWsSignService.getDataToSign(wsDocument);
			response.setTokenId(tokenId);
			response.setHashContent(dataToSign.getBytes());
			response.setStatus("OK");
		} catch (Exception ex) {
			logger.error("DoSignature - error: "+ex.getLocalizedMessage(),ex);
			response.setStatus("ERROR");
			response.setStatusMessage(ex.getLocalizedMessage());
		}
        return response;
	}
	
	@PayloadRoot(namespace = NAMESPACE_URI, localPart = "FinishSignatureRequest")
	@ResponsePayload
	public FinishSignatureResponse DoFinishSignature(@RequestPayload FinishSignatureRequest request) {
		logger.info("WebService call DoFinishSignature - SessionId: " + this.httpSession.getId() + " TokenId: " + request.getTokenId());				
		FinishSignatureResponse response = new FinishSignatureResponse();
		try {			
			// An unknown or expired token, or a call arriving in another session, yields null. The
			// next line then throws NullPointerException, which is reported as "ERROR".
			WsDocument wsDocument = (WsDocument) this.httpSession.getAttribute(request.getTokenId());
			// The value must be the client's signature over the bytes returned as hashContent by
			// DoSignature.
			wsDocument.setHashSignatureValue(request.getHashSignedContent());
			DSSDocument  signedDocument = this.eloWsSignService.signDocument(wsDocument);
			response.setSignedContent(DSSUtils.toByteArray(signedDocument));
			response.setStatus("OK");
			// The entry is removed only after success, so after a failure the same token can be
			// sent again.
			this.httpSession.removeAttribute(request.getTokenId());
		} catch (Exception ex) {
			logger.error("DoFinishSignature - error: "+ex.getLocalizedMessage(),ex);
			response.setStatus("ERROR");
			response.setStatusMessage(ex.getLocalizedMessage());
		}
        return response;
	}
	
	@PayloadRoot(namespace = NAMESPACE_URI, localPart = "VerifySignatureRequest")
	@ResponsePayload
	public VerifySignatureResponse DoVerify(@RequestPayload VerifySignatureRequest request) {
		logger.info("WebService call DoVerify - SessionId: " + this.httpSession.getId());		
		VerifySignatureResponse response = new VerifySignatureResponse();
		try {			
			WsDocument wsDocument = new WsDocument();
			// Without separate document content, signedContent is taken as a self-contained signed
			// file with the request's name and MIME type. Otherwise it is a detached CAdES
			// signature, and the original content carries the request's MIME type.
			if (request.getDocumentContent() == null) {
				MimeType mimeType = MimeType.fromMimeTypeString(request.getDocumentMimeType());						
				InMemoryDocument document = new InMemoryDocument(request.getSignedContent(), request.getDocumentFilename(), mimeType);
				wsDocument.setToSignDocument(document);
			} else {
				//CAdES envelope
				MimeType mimeTypeOrignal = MimeType.fromMimeTypeString(request.getDocumentMimeType());
				MimeType mimeTypeSignature = MimeType.fromMimeTypeString("application/pkcs7-mime");
				InMemoryDocument document = new InMemoryDocument(request.getSignedContent(), "document.p7s", mimeTypeSignature);
				wsDocument.setToSignDocument(document);
				InMemoryDocument original = new InMemoryDocument(request.getDocumentContent(), request.getDocumentFilename(), mimeTypeOrignal);
				wsDocument.setOriginalDocument(original);
			}
			wsDocument.setSignatureConfiguration(request.getSignatureConfiguration());
			Reports reports = this.eloVerificationService.verifyDocument(wsDocument);
			response.setStatus("OK");
			response.setDiagnosticXml(reports.getXmlDiagnosticData());
			response.setDetailedXml(reports.getXmlDetailedReport());
			response.setBasicXml(reports.getXmlSimpleReport());
		} catch (Exception ex) {
			logger.error("DoVerify - error: "+ex.getLocalizedMessage(),ex);
			response.setStatus("ERROR");
			response.setStatusMessage(ex.getLocalizedMessage());
		}
        return response;
	}
	
	@PayloadRoot(namespace = NAMESPACE_URI, localPart = "ExtendSignatureRequest")
	@ResponsePayload
	public ExtendSignatureResponse DoExtendSignature(@RequestPayload ExtendSignatureRequest request) {
		String tokenId = newTokenId();
		ExtendSignatureResponse response = new ExtendSignatureResponse();
		try {	
			logger.info("WebService call DoExtendSignature - SessionId: " + this.httpSession.getId() + " TokenId: " + tokenId);
			WsDocument wsDocument = new WsDocument();
			wsDocument.setSigningDate(new Date());
			// The same exact-name rule as in DoSignature applies to the target level.
			wsDocument.setSignatureLevel(eu.europa.esig.dss.enumerations.SignatureLevel.valueOf(request.getSignatureType()));
			wsDocument.setSignatureForm(wsDocument.getSignatureLevel().getSignatureForm());
			wsDocument.setSignatureConfiguration(request.getSignatureConfiguration());
			// The document handling matches DoVerify: a self-contained signed file, or a detached
			// signature plus its original.
			if (request.getDocumentContent() == null) {
				MimeType mimeType = MimeType.fromMimeTypeString(request.getDocumentMimeType());						
				InMemoryDocument document = new InMemoryDocument(request.getSignedContent(), request.getDocumentFilename(), mimeType);
				wsDocument.setToSignDocument(document);
			} else {
				//CAdES envelope
				MimeType mimeTypeOrignal = MimeType.fromMimeTypeString(request.getDocumentMimeType());
				MimeType mimeTypeSignature = MimeType.fromMimeTypeString("application/pkcs7-mime");
				InMemoryDocument document = new InMemoryDocument(request.getSignedContent(), "document.p7s", mimeTypeSignature);
				wsDocument.setToSignDocument(document);
				InMemoryDocument original = new InMemoryDocument(request.getDocumentContent(), request.getDocumentFilename(), mimeTypeOrignal);
				wsDocument.setOriginalDocument(original);
			}				
			DSSDocument  extendedSignature = this.eloWsSignService.extendDocument(wsDocument);
			response.setSignedContent(DSSUtils.toByteArray(extendedSignature));
			response.setStatus("OK");
		} catch (Exception ex) {
			logger.error("DoExtendSignature - error: "+ex.getLocalizedMessage(),ex);
			response.setStatus("ERROR");
			response.setStatusMessage(ex.getLocalizedMessage());
		}
        return response;
	}
	
	// 24 random bytes give 192 bits, which Base64 encodes as exactly 32 characters with no padding
	// because 24 divides by 3.
	private static String newTokenId() {
		byte[] bytes = new byte[24];
		TOKEN_RANDOM.nextBytes(bytes);
		return DatatypeConverter.printBase64Binary(bytes);
	}    
}
