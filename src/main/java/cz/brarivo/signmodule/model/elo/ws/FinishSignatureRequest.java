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
 *         &lt;element name="tokenId" type="{http://www.w3.org/2001/XMLSchema}string"/>
 *         &lt;element name="hashSignedContent" type="{http://www.w3.org/2001/XMLSchema}base64Binary"/>
 *       &lt;/sequence>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
        "tokenId",
        "hashSignedContent"
})
@XmlRootElement(name = "FinishSignatureRequest")
public class FinishSignatureRequest {

    // Written as tokenId followed by hashSignedContent, per propOrder. Both are required only in
    // the schema, so unvalidated input can leave either null.
    @XmlElement(required = true)
    protected String tokenId;
    // Base64Binary maps to raw bytes. The setter and getter share one array reference, so no copy
    // is made either way.
    @XmlElement(required = true)
    protected byte[] hashSignedContent;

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

    /**
     * Gets the value of the hashSignedContent property.
     *
     * @return possible object is {@link byte[]}
     */
    public byte[] getHashSignedContent() {
        return hashSignedContent;
    }

    /**
     * Sets the value of the hashSignedContent property.
     *
     * @param value allowed object is {@link byte[]}
     */
    public void setHashSignedContent(byte[] value) {
        this.hashSignedContent = value;
    }

}
