/*
 * Carries the JSON body of the first /apisign signing step. It holds the file on the server to
 * sign, an optional existing detached signature, the signer's certificate and chain, the algorithm
 * and signature level names, the reason and location, and an optional description of a visible
 * field. All fields are plain bean properties that a JSON mapper fills and that are read back
 * through the getters. No validation or defaulting happens here.
 */
package cz.brarivo.signmodule.model;

import java.util.List;

/**
 * JSON request of /apisign/simple-to-sign. pathSig is empty when no detached signature file is given.
 */
public class SimpleParams {

    /**
     * Absolute server path of the document; the tests send File.getAbsolutePath() here, and the
     * signed result appears beside it under the same name plus .signed.
     */
    private String path;
    /**
     * When set to the absolute path of an existing detached signature, the new signature is added
     * to that one; the CAdES test then counts two signatures in the output.
     */
    private String pathSig;
    /**
     * Base64 of the DER-encoded signer certificate, as ItSupport.certBase64 produces it.
     */
    private String signingCertificate;
    private List<String> certificateChain;
    private String encryptionAlgorithm;
    /**
     * A signature level name such as PAdES_BASELINE_B, CAdES_BASELINE_B or XAdES_BASELINE_B.
     */
    private String signatureType;
    private String reason;
    private String location;
    private SimpleVisibility visibility;

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getPathSig() {
        return pathSig;
    }

    public void setPathSig(String pathSig) {
        this.pathSig = pathSig;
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

    public SimpleVisibility getVisibility() {
        return visibility;
    }

    public void setVisibility(SimpleVisibility visibility) {
        this.visibility = visibility;
    }
}
