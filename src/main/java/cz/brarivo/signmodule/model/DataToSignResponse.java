package cz.brarivo.signmodule.model;

/**
 * JSON answer of the first signing step: status OK with the base64 data to sign, or ERROR with a message.
 */
public class DataToSignResponse {

    private String status;
    private String dataToSign;
    private String errorMessage;

    public DataToSignResponse(String status) {
        this.status = status;
    }

    public DataToSignResponse(String status, String errorMessage) {
        this.status = status;
        this.errorMessage = errorMessage;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getDataToSign() {
        return dataToSign;
    }

    public void setDataToSign(String dataToSign) {
        this.dataToSign = dataToSign;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    public void setErrorMessage(String errorMessage) {
        this.errorMessage = errorMessage;
    }
}
