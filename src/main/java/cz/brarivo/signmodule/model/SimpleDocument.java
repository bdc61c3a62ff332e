/*
 * A mutable holder for one server-side file and its signing data: signing parameters, visible
 * appearance data, the signature value, the server paths and two DSS documents. The accessors
 * store and return values with no checks, so every getter may return null. toString reports only
 * the two paths.
 */
package cz.brarivo.signmodule.model;

import eu.europa.esig.dss.enumerations.SignatureForm;
import eu.europa.esig.dss.enumerations.SignatureLevel;
import eu.europa.esig.dss.model.DSSDocument;

import java.util.Date;
import java.util.List;

/**
 * Carries one file on the server and its signing parameters from simple-to-sign to simple-sign.
 * With a detached signature file, toSignDocument is that signature and toSignDocumentOriginal the
 * signed file.
 */
public class SimpleDocument {

//Parameters for signing
	private Date signingDate;
	/**
	 * Base64 certificate text, not decoded in this class.
	 */
	private String base64Certificate;
	private List<String> base64CertificateChain;
	private String encryptionAlgorithm;

	private SignatureLevel signatureLevel;
	private SignatureForm signatureForm;

	private String signatureConfiguration;

	private String reason;
	private String location;
	/**
	 * Stored as given and may be null; no default appearance is created here.
	 */
	private VisibleInfo visibleInfo;

	private String base64SignatureValue;

//Files on the server
	private String documentPath;
	/**
	 * Kept separately from documentPath; toString prints it even when it is null.
	 */
	private String signaturePath;

//Document to sign
	private DSSDocument toSignDocument;

	/**
	 * Unlike EloDocument, neither document getter here throws on null.
	 */
	private DSSDocument toSignDocumentOriginal;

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
	public VisibleInfo getVisibleInfo() {
		return visibleInfo;
	}
	public void setVisibleInfo(VisibleInfo visibleInfo) {
		this.visibleInfo = visibleInfo;
	}
	public String getBase64SignatureValue() {
		return base64SignatureValue;
	}
	public void setBase64SignatureValue(String base64SignatureValue) {
		this.base64SignatureValue = base64SignatureValue;
	}
	public String getDocumentPath() {
		return documentPath;
	}
	public void setDocumentPath(String documentPath) {
		this.documentPath = documentPath;
	}
	public String getSignaturePath() {
		return signaturePath;
	}
	public void setSignaturePath(String signaturePath) {
		this.signaturePath = signaturePath;
	}
	public DSSDocument getToSignDocument() {
		return toSignDocument;
	}
	public void setToSignDocument(DSSDocument toSignDocument) {
		this.toSignDocument = toSignDocument;
	}
	public DSSDocument getToSignDocumentOriginal() {
		return toSignDocumentOriginal;
	}
	public void setToSignDocumentOriginal(DSSDocument toSignDocumentOriginal) {
		this.toSignDocumentOriginal = toSignDocumentOriginal;
	}

	@Override
	public String toString() {
		// Example: documentPath /a.pdf with no signature path gives "SimpleDocument path=/a.pdf,
		// signaturePath=null".
		return "SimpleDocument path=" + documentPath + ", signaturePath=" + signaturePath;
	}
}
