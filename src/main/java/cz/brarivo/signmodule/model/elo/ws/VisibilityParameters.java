package cz.brarivo.signmodule.model.elo.ws;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for VisibilityParameters complex type.
 * <p>
 * <p>The following schema fragment specifies the expected content contained within this class.
 * <p>
 * <pre>
 * &lt;complexType name="VisibilityParameters">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element name="visible" type="{http://www.w3.org/2001/XMLSchema}boolean"/>
 *         &lt;element name="x" type="{http://www.w3.org/2001/XMLSchema}float"/>
 *         &lt;element name="y" type="{http://www.w3.org/2001/XMLSchema}float"/>
 *         &lt;element name="size" type="{http://www.w3.org/2001/XMLSchema}int"/>
 *         &lt;element name="page" type="{http://www.w3.org/2001/XMLSchema}int"/>
 *         &lt;element name="visibilityTemplate" type="{http://www.w3.org/2001/XMLSchema}string"/>
 *       &lt;/sequence>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "VisibilityParameters", propOrder = {
        "visible",
        "x",
        "y",
        "size",
        "page",
        "visibilityTemplate"
})
public class VisibilityParameters {

    // This is a named complex type without a root element annotation, so it appears only nested,
    // as in CreateSignatureRequest.visibility.
    protected boolean visible;
    // These five fields are primitives. They are always written, and they stay at 0 or false when
    // an element is absent during unmarshalling. No range is checked here.
    protected float x;
    protected float y;
    // Integers are bound as xs:int, so values are limited to the Java int range.
    protected int size;
    protected int page;
    // This is the only reference-typed field here and so the only one that can be null. Required
    // is a schema flag and is not enforced without validation.
    @XmlElement(required = true)
    protected String visibilityTemplate;

    /**
     * Gets the value of the visible property.
     */
    public boolean isVisible() {
        return visible;
    }

    /**
     * Sets the value of the visible property.
     */
    public void setVisible(boolean value) {
        this.visible = value;
    }

    /**
     * Gets the value of the x property.
     */
    public float getX() {
        return x;
    }

    /**
     * Sets the value of the x property.
     */
    public void setX(float value) {
        this.x = value;
    }

    /**
     * Gets the value of the y property.
     */
    public float getY() {
        return y;
    }

    /**
     * Sets the value of the y property.
     */
    public void setY(float value) {
        this.y = value;
    }

    /**
     * Gets the value of the size property.
     */
    public int getSize() {
        return size;
    }

    /**
     * Sets the value of the size property.
     */
    public void setSize(int value) {
        this.size = value;
    }

    /**
     * Gets the value of the page property.
     */
    public int getPage() {
        return page;
    }

    /**
     * Sets the value of the page property.
     */
    public void setPage(int value) {
        this.page = value;
    }

    /**
     * Gets the value of the visibilityTemplate property.
     *
     * @return possible object is {@link String }
     */
    public String getVisibilityTemplate() {
        return visibilityTemplate;
    }

    /**
     * Sets the value of the visibilityTemplate property.
     *
     * @param value allowed object is {@link String }
     */
    public void setVisibilityTemplate(String value) {
        this.visibilityTemplate = value;
    }

}
