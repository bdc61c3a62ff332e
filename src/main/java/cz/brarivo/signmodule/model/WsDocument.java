/*
 * Gathers everything one signing request carries: the signing date, the signer certificate and its
 * chain as raw bytes, the DSS signature level, form and algorithms, a configuration string,
 * reason, location, visibility settings, a stored signature value, a removeCertification flag, and
 * the document to sign with its original. All fields are plain settable state read back through
 * getters. Only getToSignDocument checks its value, and toString reports just the two documents.
 */
package cz.brarivo.signmodule.model;

import eu.europa.esig.dss.enumerations.DigestAlgorithm;
import eu.europa.esig.dss.enumerations.EncryptionAlgorithm;
import eu.europa.esig.dss.enumerations.SignatureForm;
import eu.europa.esig.dss.enumerations.SignatureLevel;
import eu.europa.esig.dss.model.InMemoryDocument;

import java.util.Date;
import java.util.List;

public class WsDocument {

//Parameters for signing
	private Date signingDate;
	/**
	 * Kept as raw bytes and stored and returned by the same reference, so changing the array after
	 * setting it also changes what this object returns.
	 */
	private byte[] signCertificate;
	private List<byte[]> signCertificateChain;
	
	private SignatureLevel signatureLevel;
	private SignatureForm signatureForm;

	private String signatureConfiguration;

	private DigestAlgorithm digestAlgorithm;
	private EncryptionAlgorithm encryptionAlgorithm;

	private String reason;
	private String location;
	private VisibleInfo visibleInfo;
	
	/**
	 * Held by reference like the certificate bytes, and null until set.
	 */
	private byte[] hashSignatureValue;

	/**
	 * Defaults to false on a new instance.
	 */
	private boolean removeCertification;

//Document to sign
	private InMemoryDocument toSignDocument;

	private InMemoryDocument originalDocument;
	
	public Date getSigningDate() {
		return signingDate;
	}
	public void setSigningDate(Date signingDate) {
		this.signingDate = signingDate;
	}
	public byte[] getSignCertificate() {
		return signCertificate;
	}
	public void setSignCertificate(byte[] signCertificate) {
		this.signCertificate = signCertificate;
	}
	public List<byte[]> getSignCertificateChain() {
		return signCertificateChain;
	}
	public void setSignCertificateChain(List<byte[]> signCertificateChain) {
		this.signCertificateChain = signCertificateChain;
	}
	public SignatureLevel getSignatureLevel() {
		return signatureLevel;
	}
	public void setSignatureLevel(SignatureLevel signatureLevel) {
		this.signatureLevel = signatureLevel;
	}
	public DigestAlgorithm getDigestAlgorithm() {
		return digestAlgorithm;
	}
	public void setDigestAlgorithm(DigestAlgorithm digestAlgorithm) {
		this.digestAlgorithm = digestAlgorithm;
	}
	public EncryptionAlgorithm getEncryptionAlgorithm() {
		return encryptionAlgorithm;
	}
	public void setEncryptionAlgorithm(EncryptionAlgorithm encryptionAlgorithm) {
		this.encryptionAlgorithm = encryptionAlgorithm;
	}

	public byte[] getHashSignatureValue() {
		return hashSignatureValue;
	}
	public void setHashSignatureValue(byte[] hashSignatureValue) {
		this.hashSignatureValue = hashSignatureValue;
	}

	/**
	 * Throws a checked Exception instead of returning null when no document to sign has been set,
	 * so callers must handle or declare Exception. getOriginalDocument has no such check and can
	 * return null.
	 */
	public InMemoryDocument getToSignDocument() throws Exception {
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
		// Starts with the class name and adds one line for each non-null document. For example,
		// with only the original set, the result is WsDocument, a newline, then "OriginalDocument
		// = " followed by that document's text. No other field appears.
		String tmp = "WsDocument";
		if(toSignDocument != null)
			tmp += "\nToSignDocument = " + toSignDocument.toString();
		if(originalDocument != null)
			tmp+="\nOriginalDocument = " + originalDocument.toString();
		return tmp;
	}
	public SignatureForm getSignatureForm() {
		return signatureForm;
	}
	public void setSignatureForm(SignatureForm signatureForm) {
		this.signatureForm = signatureForm;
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

	public VisibleInfo getVisibleInfo() {
		return visibleInfo;
	}

	public void setVisibleInfo(VisibleInfo visibleInfo) {
		this.visibleInfo = visibleInfo;
	}

	public String getSignatureConfiguration() {
		return signatureConfiguration;
	}

	public void setSignatureConfiguration(String signatureConfiguration) {
		this.signatureConfiguration = signatureConfiguration;
	}

	public boolean isRemoveCertification() {
		return removeCertification;
	}

	public void setRemoveCertification(boolean removeCertification) {
		this.removeCertification = removeCertification;
	}
}
