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
 *         &lt;element name="diagnosticXml" type="{http://www.w3.org/2001/XMLSchema}string"/>
 *         &lt;element name="detailedXml" type="{http://www.w3.org/2001/XMLSchema}string"/>
 *         &lt;element name="basicXml" type="{http://www.w3.org/2001/XMLSchema}string"/>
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
        "diagnosticXml",
        "detailedXml",
        "basicXml"
})
@XmlRootElement(name = "VerifySignatureResponse")
public class VerifySignatureResponse {

    // Five elements are written in propOrder sequence: status, statusMessage, diagnosticXml,
    // detailedXml, basicXml. A new field must also be listed in propOrder.
    @XmlElement(required = true)
    protected String status;
    // Required only in the schema. Without validation, a missing element leaves the field null.
    @XmlElement(required = true)
    protected String statusMessage;
    // XML carried as a plain string. It is escaped as text content when marshalled rather than
    // embedded as child elements, so readers must parse it themselves.
    @XmlElement(required = true)
    protected String diagnosticXml;
    // Treated like diagnosticXml: the content is escaped as text and never checked for
    // well-formedness here.
    @XmlElement(required = true)
    protected String detailedXml;
    // Also plain escaped text. An empty element gives an empty string, while a missing one gives
    // null.
    @XmlElement(required = true)
    protected String basicXml;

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
     * Gets the value of the diagnosticXml property.
     *
     * @return possible object is {@link String }
     */
    public String getDiagnosticXml() {
        return diagnosticXml;
    }

    /**
     * Sets the value of the diagnosticXml property.
     *
     * @param value allowed object is {@link String }
     */
    public void setDiagnosticXml(String value) {
        this.diagnosticXml = value;
    }

    /**
     * Gets the value of the detailedXml property.
     *
     * @return possible object is {@link String }
     */
    public String getDetailedXml() {
        return detailedXml;
    }

    /**
     * Sets the value of the detailedXml property.
     *
     * @param value allowed object is {@link String }
     */
    public void setDetailedXml(String value) {
        this.detailedXml = value;
    }

    /**
     * Gets the value of the basicXml property.
     *
     * @return possible object is {@link String }
     */
    public String getBasicXml() {
        return basicXml;
    }

    /**
     * Sets the value of the basicXml property.
     *
     * @param value allowed object is {@link String }
     */
    public void setBasicXml(String value) {
        this.basicXml = value;
    }

}
