/*
 * A plain holder with a getter and setter per field and no checks, so any field a request leaves
 * out reads as null.
 */
package cz.brarivo.signmodule.model;

/**
 * JSON request of /signing/elo-sign (token, guid) and /apisign/simple-sign (path) with the client's base64 signature value.
 */
public class SignedParams {

    private String token;
    private String guid;
    private String path;
    /**
     * Base64 text kept undecoded; nothing here checks its length or format.
     */
    private String signatureValue;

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

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getSignatureValue() {
        return signatureValue;
    }

    public void setSignatureValue(String signatureValue) {
        this.signatureValue = signatureValue;
    }
}
