package cz.brarivo.signmodule.model;

/**
 * JSON answer of the second signing step: status OK, or ERROR with a message.
 */
public class SignedResponse {

    private String status;
    private String errorMessage;

    public SignedResponse(String status) {
        this.status = status;
    }

    public SignedResponse(String status, String errorMessage) {
        this.status = status;
        this.errorMessage = errorMessage;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    public void setErrorMessage(String errorMessage) {
        this.errorMessage = errorMessage;
    }
}
