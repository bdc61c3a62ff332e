/*
 * A mutable holder for one ELO document: the signing parameters, the signature value, the ELO
 * token and GUID, and two in-memory documents. The getters return stored values as they are,
 * except getToSignDocument, which throws when no document was stored. toString reports the GUID
 * and, if it is present, the document to sign.
 */
package cz.brarivo.signmodule.model;

import eu.europa.esig.dss.enumerations.SignatureForm;
import eu.europa.esig.dss.enumerations.SignatureLevel;
import eu.europa.esig.dss.model.InMemoryDocument;

import java.util.Date;
import java.util.List;

/**
 * Carries one ELO document and its signing parameters from elo-to-sign to elo-sign.
 */
public class EloDocument {

//Parameters for signing
	private Date signingDate;
	/**
	 * Base64 text of the signer certificate, kept undecoded.
	 */
	private String base64Certificate;
	/**
	 * The list reference is stored as given and may be null.
	 */
	private List<String> base64CertificateChain;
	private String encryptionAlgorithm;

	private SignatureLevel signatureLevel;
	private SignatureForm signatureForm;

	/**
	 * A free-form string that nothing in this class checks.
	 */
	private String signatureConfiguration;

	private String reason;
	private String location;

	/**
	 * Base64 text of the signature value; it stays null until it is set.
	 */
	private String base64SignatureValue;

//ELO document
	private String eloToken;
	/**
	 * This GUID is the one field toString always reports.
	 */
	private String documentGuid;

//Document to sign
	private InMemoryDocument toSignDocument;

	/**
	 * Unlike toSignDocument, it is not checked, so getOriginalDocument may return null.
	 */
	private InMemoryDocument originalDocument;

	public Date getSigningDate() {
		return signingDate;
	}
	public void setSigningDate(Date signingDate) {
		this.signingDate = signingDate;
	}
	public String getBase64Certificate() {
		return base64Certificate;
	}
	public void setBase64Certificate(String base64Certificate) {
		this.base64Certificate = base64Certificate;
	}
	public List<String> getBase64CertificateChain() {
		return base64CertificateChain;
	}
	public void setBase64CertificateChain(List<String> base64CertificateChain) {
		this.base64CertificateChain = base64CertificateChain;
	}
	public String getEncryptionAlgorithm() {
		return encryptionAlgorithm;
	}
	public void setEncryptionAlgorithm(String encryptionAlgorithm) {
		this.encryptionAlgorithm = encryptionAlgorithm;
	}
	public SignatureLevel getSignatureLevel() {
		return signatureLevel;
	}
	public void setSignatureLevel(SignatureLevel signatureLevel) {
		this.signatureLevel = signatureLevel;
	}
	public SignatureForm getSignatureForm() {
		return signatureForm;
	}
	public void setSignatureForm(SignatureForm signatureForm) {
		this.signatureForm = signatureForm;
	}
	public String getSignatureConfiguration() {
		return signatureConfiguration;
	}
	public void setSignatureConfiguration(String signatureConfiguration) {
		this.signatureConfiguration = signatureConfiguration;
	}
	public String getReason() {
		return reason;
	}
	public void setReason(String reason) {
		this.reason = reason;
	}
	public String getLocation() {
		return location;
	}
	public void setLocation(String location) {
		this.location = location;
	}
	public String getBase64SignatureValue() {
		return base64SignatureValue;
	}
	public void setBase64SignatureValue(String base64SignatureValue) {
		this.base64SignatureValue = base64SignatureValue;
	}
	public String getEloToken() {
		return eloToken;
	}
	public void setEloToken(String eloToken) {
		this.eloToken = eloToken;
	}
	public String getDocumentGuid() {
		return documentGuid;
	}
	public void setDocumentGuid(String documentGuid) {
		this.documentGuid = documentGuid;
	}

	/**
	 * Throws instead of returning null, as in WsDocument. A failed checkout leaves it unset.
	 */
	public InMemoryDocument getToSignDocument() throws Exception {
		// The only null guard in this class; callers must handle the checked Exception.
		if(toSignDocument == null)
			throw new Exception("In EloDocument is null ToSignDocument.");
		return toSignDocument;
	}
	public void setToSignDocument(InMemoryDocument toSignDocument) {
		this.toSignDocument = toSignDocument;
	}
	public InMemoryDocument getOriginalDocument() {
		return originalDocument;
	}
	public void setOriginalDocument(InMemoryDocument originalDocument) {
		this.originalDocument = originalDocument;
	}

	@Override
	public String toString() {
		String tmp = "EloDocument docGuid=" + documentGuid;
		// The document part is added only when the document is set, and toString reads the field
		// directly, so it never throws. Example: with GUID abc and no document, the result is
		// "EloDocument docGuid=abc".
		if(toSignDocument != null)
			tmp += "\nToSignDocument = " + toSignDocument.toString();
		return tmp;
	}
}
