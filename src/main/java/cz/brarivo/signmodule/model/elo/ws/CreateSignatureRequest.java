package cz.brarivo.signmodule.model.elo.ws;

import java.util.ArrayList;
import java.util.List;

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
 *         &lt;element name="certificateChain" type="{http://www.w3.org/2001/XMLSchema}base64Binary" maxOccurs="unbounded" minOccurs="0"/>
 *         &lt;element name="certificateSignature" type="{http://www.w3.org/2001/XMLSchema}base64Binary"/>
 *         &lt;element name="documentContent" type="{http://www.w3.org/2001/XMLSchema}base64Binary"/>
 *         &lt;element name="signedContent" type="{http://www.w3.org/2001/XMLSchema}base64Binary" minOccurs="0"/>
 *         &lt;element name="documentFilename" type="{http://www.w3.org/2001/XMLSchema}string"/>
 *         &lt;element name="documentMimeType" type="{http://www.w3.org/2001/XMLSchema}string"/>
 *         &lt;element name="encryptionAlgorithm" type="{http://www.w3.org/2001/XMLSchema}string"/>
 *         &lt;element name="signatureType" type="{http://www.w3.org/2001/XMLSchema}string"/>
 *         &lt;element name="signatureConfiguration" type="{http://www.w3.org/2001/XMLSchema}string"/>
 *         &lt;element name="identityLog" type="{http://www.w3.org/2001/XMLSchema}string"/>
 *         &lt;element name="identityComputer" type="{http://www.w3.org/2001/XMLSchema}string"/>
 *         &lt;element name="visibility" type="VisibilityParameters"/>
 *         &lt;element name="reason" type="{http://www.w3.org/2001/XMLSchema}string"/>
 *         &lt;element name="location" type="{http://www.w3.org/2001/XMLSchema}string"/>
 *         &lt;element name="removeOld" type="{http://www.w3.org/2001/XMLSchema}boolean"/>
 *         &lt;element name="removeCertification" type="{http://www.w3.org/2001/XMLSchema}boolean"/>
 *       &lt;/sequence>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
        "certificateChain",
        "certificateSignature",
        "documentContent",
        "signedContent",
        "documentFilename",
        "documentMimeType",
        "encryptionAlgorithm",
        "signatureType",
        "signatureConfiguration",
        "identityLog",
        "identityComputer",
        "visibility",
        "reason",
        "location",
        "removeOld",
        "removeCertification"
})
@XmlRootElement(name = "CreateSignatureRequest")
public class CreateSignatureRequest {

    // This element may repeat or be absent. Each byte array is written as its own base64
    // certificateChain element, in list order. The field stays null until first read, so code in
    // this class should go through getCertificateChain rather than the field.
    protected List<byte[]> certificateChain;
    @XmlElement(required = true)
    protected byte[] certificateSignature;
    // Byte arrays map to base64Binary and are encoded inline. The full document therefore travels
    // inside the message, and its size drives the message size.
    @XmlElement(required = true)
    protected byte[] documentContent;
    // Optional in the schema (minOccurs 0), so it carries no required flag. A null value leaves
    // the element out of the marshalled message.
    protected byte[] signedContent;
    @XmlElement(required = true)
    protected String documentFilename;
    @XmlElement(required = true)
    protected String documentMimeType;
    @XmlElement(required = true)
    protected String encryptionAlgorithm;
    @XmlElement(required = true)
    protected String signatureType;
    @XmlElement(required = true)
    protected String signatureConfiguration;
    @XmlElement(required = true)
    protected String identityLog;
    @XmlElement(required = true)
    protected String identityComputer;
    // VisibilityParameters has no root element annotation, so it is marshalled here as a nested
    // visibility element in the package namespace.
    @XmlElement(required = true)
    protected VisibilityParameters visibility;
    @XmlElement(required = true)
    protected String reason;
    @XmlElement(required = true)
    protected String location;
    // Primitive, so it is always written, as false if never set. An absent element during
    // unmarshalling also leaves it false.
    protected boolean removeOld;
    // The field has no initializer, so a new instance holds false whatever the annotation's
    // default says. Callers who want true must set it explicitly.
    @XmlElement(defaultValue = "true")
    protected boolean removeCertification;

    /**
     * Gets the value of the certificateChain property.
     * <p>
     * <p>
     * This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the JAXB object.
     * This is why there is not a <CODE>set</CODE> method for the certificateChain property.
     * <p>
     * <p>
     * For example, to add a new item, do as follows:
     * <pre>
     *    getCertificateChain().add(newItem);
     * </pre>
     * <p>
     * <p>
     * <p>
     * Objects of the following type(s) are allowed in the list
     * {@link byte[]}
     */
    public List<byte[]> getCertificateChain() {
        // Lazy creation means the getter never returns null, so callers can add entries directly.
        // Every later call returns this same list object.
        if (certificateChain == null) {
            certificateChain = new ArrayList<>();
        }
        return this.certificateChain;
    }

    /**
     * Gets the value of the certificateSignature property.
     *
     * @return possible object is {@link byte[]}
     */
    public byte[] getCertificateSignature() {
        // Returns the stored array itself. Changing its bytes changes what this request will
        // marshal.
        return certificateSignature;
    }

    /**
     * Sets the value of the certificateSignature property.
     *
     * @param value allowed object is {@link byte[]}
     */
    public void setCertificateSignature(byte[] value) {
        // Stores the caller's array reference without copying. Later edits to that array show up
        // in the marshalled message.
        this.certificateSignature = value;
    }

    /**
     * Gets the value of the documentContent property.
     *
     * @return possible object is {@link byte[]}
     */
    public byte[] getDocumentContent() {
        return documentContent;
    }

    /**
     * Sets the value of the documentContent property.
     *
     * @param value allowed object is {@link byte[]}
     */
    public void setDocumentContent(byte[] value) {
        this.documentContent = value;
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
     * Gets the value of the encryptionAlgorithm property.
     *
     * @return possible object is {@link String }
     */
    public String getEncryptionAlgorithm() {
        return encryptionAlgorithm;
    }

    /**
     * Sets the value of the encryptionAlgorithm property.
     *
     * @param value allowed object is {@link String }
     */
    public void setEncryptionAlgorithm(String value) {
        this.encryptionAlgorithm = value;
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

    /**
     * Gets the value of the visibility property.
     *
     * @return possible object is {@link VisibilityParameters }
     */
    public VisibilityParameters getVisibility() {
        return visibility;
    }

    /**
     * Sets the value of the visibility property.
     *
     * @param value allowed object is {@link VisibilityParameters }
     */
    public void setVisibility(VisibilityParameters value) {
        this.visibility = value;
    }

    /**
     * Gets the value of the reason property.
     *
     * @return possible object is {@link String }
     */
    public String getReason() {
        return reason;
    }

    /**
     * Sets the value of the reason property.
     *
     * @param value allowed object is {@link String }
     */
    public void setReason(String value) {
        this.reason = value;
    }

    /**
     * Gets the value of the location property.
     *
     * @return possible object is {@link String }
     */
    public String getLocation() {
        return location;
    }

    /**
     * Sets the value of the location property.
     *
     * @param value allowed object is {@link String }
     */
    public void setLocation(String value) {
        this.location = value;
    }

    /**
     * Gets the value of the removeOld property.
     */
    public boolean isRemoveOld() {
        return removeOld;
    }

    /**
     * Sets the value of the removeOld property.
     */
    public void setRemoveOld(boolean value) {
        this.removeOld = value;
    }

    /**
     * Gets the value of the removeCertification property.
     */
    public boolean isRemoveCertification() {
        return removeCertification;
    }

    /**
     * Sets the value of the removeCertification property.
     */
    public void setRemoveCertification(boolean value) {
        this.removeCertification = value;
    }

}
