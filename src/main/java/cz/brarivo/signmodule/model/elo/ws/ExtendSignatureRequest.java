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
 *         &lt;element name="documentContent" type="{http://www.w3.org/2001/XMLSchema}base64Binary"/>
 *         &lt;element name="documentFilename" type="{http://www.w3.org/2001/XMLSchema}string"/>
 *         &lt;element name="documentMimeType" type="{http://www.w3.org/2001/XMLSchema}string"/>
 *         &lt;element name="signedContent" type="{http://www.w3.org/2001/XMLSchema}base64Binary" minOccurs="0"/>
 *         &lt;element name="signatureType" type="{http://www.w3.org/2001/XMLSchema}string"/>
 *         &lt;element name="signatureConfiguration" type="{http://www.w3.org/2001/XMLSchema}string"/>
 *         &lt;element name="identityLog" type="{http://www.w3.org/2001/XMLSchema}string"/>
 *         &lt;element name="identityComputer" type="{http://www.w3.org/2001/XMLSchema}string"/>
 *       &lt;/sequence>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
        "documentContent",
        "documentFilename",
        "documentMimeType",
        "signedContent",
        "signatureType",
        "signatureConfiguration",
        "identityLog",
        "identityComputer"
})
@XmlRootElement(name = "ExtendSignatureRequest")
public class ExtendSignatureRequest {

    // This class has the same fields and order as VerifySignatureRequest. Only the root element
    // name tells the two messages apart. The order here puts signedContent after documentMimeType,
    // unlike CreateSignatureRequest, where it comes right after documentContent.
    @XmlElement(required = true)
    protected byte[] documentContent;
    // Required is a schema flag only. An unvalidated message lacking any required element here
    // leaves that field null.
    @XmlElement(required = true)
    protected String documentFilename;
    @XmlElement(required = true)
    protected String documentMimeType;
    // Optional in the schema (minOccurs 0). A null value omits the element when marshalling, and
    // an absent element leaves it null after unmarshalling.
    protected byte[] signedContent;
    @XmlElement(required = true)
    protected String signatureType;
    @XmlElement(required = true)
    protected String signatureConfiguration;
    @XmlElement(required = true)
    protected String identityLog;
    @XmlElement(required = true)
    protected String identityComputer;

    /**
     * Gets the value of the documentContent property.
     *
     * @return possible object is {@link byte[]}
     */
    public byte[] getDocumentContent() {
        // Returns the stored array, not a copy. Edits by the caller change what is marshalled.
        return documentContent;
    }

    /**
     * Sets the value of the documentContent property.
     *
     * @param value allowed object is {@link byte[]}
     */
    public void setDocumentContent(byte[] value) {
        // Keeps the caller's array reference. Reusing that array after this call alters the
        // request's content.
        this.documentContent = value;
    }

    /**
     * Gets the value of the documentFilename property.
     *
     * @return possible object is {@link String }
     */
    public String getDocumentFilename() {
        return documentFilename;
    }

    /**
     * Sets the value of the documentFilename property.
     *
     * @param value allowed object is {@link String }
     */
    public void setDocumentFilename(String value) {
        this.documentFilename = value;
    }

    /**
     * Gets the value of the documentMimeType property.
     *
     * @return possible object is {@link String }
     */
    public String getDocumentMimeType() {
        return documentMimeType;
    }

    /**
     * Sets the value of the documentMimeType property.
     *
     * @param value allowed object is {@link String }
     */
    public void setDocumentMimeType(String value) {
        this.documentMimeType = value;
    }

    /**
     * Gets the value of the signedContent property.
     *
     * @return possible object is {@link byte[]}
     */
    public byte[] getSignedContent() {
        return signedContent;
    }

    /**
     * Sets the value of the signedContent property.
     *
     * @param value allowed object is {@link byte[]}
     */
    public void setSignedContent(byte[] value) {
        this.signedContent = value;
    }

    /**
     * Gets the value of the signatureType property.
     *
     * @return possible object is {@link String }
     */
    public String getSignatureType() {
        return signatureType;
    }

    /**
     * Sets the value of the signatureType property.
     *
     * @param value allowed object is {@link String }
     */
    public void setSignatureType(String value) {
        // Field access means unmarshalling writes the field directly and never calls this setter.
        // Logic added here covers only values set from code.
        this.signatureType = value;
    }

    /**
     * Gets the value of the signatureConfiguration property.
     *
     * @return possible object is {@link String }
     */
    public String getSignatureConfiguration() {
        return signatureConfiguration;
    }

    /**
     * Sets the value of the signatureConfiguration property.
     *
     * @param value allowed object is {@link String }
     */
    public void setSignatureConfiguration(String value) {
        this.signatureConfiguration = value;
    }

    /**
     * Gets the value of the identityLog property.
     *
     * @return possible object is {@link String }
     */
    public String getIdentityLog() {
        return identityLog;
    }

    /**
     * Sets the value of the identityLog property.
     *
     * @param value allowed object is {@link String }
     */
    public void setIdentityLog(String value) {
        this.identityLog = value;
    }

    /**
     * Gets the value of the identityComputer property.
     *
     * @return possible object is {@link String }
     */
    public String getIdentityComputer() {
        return identityComputer;
    }

    /**
     * Sets the value of the identityComputer property.
     *
     * @param value allowed object is {@link String }
     */
    public void setIdentityComputer(String value) {
        this.identityComputer = value;
    }

}
