/*
 * A mutable bean with a getter and setter per field and no checks, so any field left out of a
 * request reads as null. Values are kept as raw strings and a list, and nothing here converts or
 * decodes them.
 */
package cz.brarivo.signmodule.model;

import java.util.List;

/**
 * JSON request of /signing/elo-to-sign.
 */
public class SignParams {

    private String token;
    private String guid;
    private String signingCertificate;
    /**
     * The list reference is stored as given and may be null.
     */
    private List<String> certificateChain;
    private String encryptionAlgorithm;
    /**
     * A raw string; nothing here maps it to a signature level or form.
     */
    private String signatureType;
    private String reason;
    private String location;

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getGuid() {
        return guid;
    }

    public void setGuid(String guid) {
        this.guid = guid;
    }

    public String getSigningCertificate() {
        return signingCertificate;
    }

    public void setSigningCertificate(String signingCertificate) {
        this.signingCertificate = signingCertificate;
    }

    public List<String> getCertificateChain() {
        return certificateChain;
    }

    public void setCertificateChain(List<String> certificateChain) {
        this.certificateChain = certificateChain;
    }

    public String getEncryptionAlgorithm() {
        return encryptionAlgorithm;
    }

    public void setEncryptionAlgorithm(String encryptionAlgorithm) {
        this.encryptionAlgorithm = encryptionAlgorithm;
    }

    public String getSignatureType() {
        return signatureType;
    }

    public void setSignatureType(String signatureType) {
        this.signatureType = signatureType;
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
}
