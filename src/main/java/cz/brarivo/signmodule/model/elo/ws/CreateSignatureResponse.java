package cz.brarivo.signmodule.model.elo.ws;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for anonymous complex type.
 * <p>
 * <p>The following schema fragment specifies the expected content contained within this class.
 * <p>
 * <pre>
 * &lt;complexType>
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element name="status" type="{http://www.w3.org/2001/XMLSchema}string"/>
 *         &lt;element name="statusMessage" type="{http://www.w3.org/2001/XMLSchema}string"/>
 *         &lt;element name="hashContent" type="{http://www.w3.org/2001/XMLSchema}base64Binary"/>
 *         &lt;element name="tokenId" type="{http://www.w3.org/2001/XMLSchema}string"/>
 *       &lt;/sequence>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
        "status",
        "statusMessage",
        "hashContent",
        "tokenId"
})
@XmlRootElement(name = "CreateSignatureResponse")
public class CreateSignatureResponse {

    // Elements are written in propOrder sequence: status, statusMessage, hashContent, tokenId. A
    // new field must be added to propOrder as well.
    @XmlElement(required = true)
    protected String status;
    // Required only in the schema. Without validation, a reply missing this element unmarshals
    // with a null value here.
    @XmlElement(required = true)
    protected String statusMessage;
    // Decoded from base64Binary into raw bytes. The getter hands out this same array, so edits by
    // a reader change the stored value.
    @XmlElement(required = true)
    protected byte[] hashContent;
    // A plain string with no format checks here. An empty element yields an empty string, while a
    // missing one yields null.
    @XmlElement(required = true)
    protected String tokenId;

    /**
     * Gets the value of the status property.
     *
     * @return possible object is {@link String }
     */
    public String getStatus() {
        return status;
    }

    /**
     * Sets the value of the status property.
     *
     * @param value allowed object is {@link String }
     */
    public void setStatus(String value) {
        this.status = value;
    }

    /**
     * Gets the value of the statusMessage property.
     *
     * @return possible object is {@link String }
     */
    public String getStatusMessage() {
        return statusMessage;
    }

    /**
     * Sets the value of the statusMessage property.
     *
     * @param value allowed object is {@link String }
     */
    public void setStatusMessage(String value) {
        this.statusMessage = value;
    }

    /**
     * Gets the value of the hashContent property.
     *
     * @return possible object is {@link byte[]}
     */
    public byte[] getHashContent() {
        return hashContent;
    }

    /**
     * Sets the value of the hashContent property.
     *
     * @param value allowed object is {@link byte[]}
     */
    public void setHashContent(byte[] value) {
        this.hashContent = value;
    }

    /**
     * Gets the value of the tokenId property.
     *
     * @return possible object is {@link String }
     */
    public String getTokenId() {
        return tokenId;
    }

    /**
     * Sets the value of the tokenId property.
     *
     * @param value allowed object is {@link String }
     */
    public void setTokenId(String value) {
        this.tokenId = value;
    }

}
