package cz.brarivo.signmodule.model.elo.ws;

import javax.xml.bind.annotation.XmlRegistry;

/**
 * This object contains factory methods for each
 * Java content interface and Java element interface
 * generated in the cz.brarivo.signmodule.model.elo.ws package.
 * <p>An ObjectFactory allows you to programatically
 * construct new instances of the Java representation
 * for XML content. The Java representation of XML
 * content can consist of schema derived interfaces
 * and classes representing the binding of schema
 * type definitions, element declarations and model
 * groups.  Factory methods for each of these are
 * provided in this class.
 */
@XmlRegistry
public class ObjectFactory {

    /**
     * Create a new ObjectFactory that can be used to create new instances of schema derived classes for package: cz.brarivo.signmodule.model.elo.ws
     */
    public ObjectFactory() {
    }

    /**
     * Create an instance of {@link ActionRequest }
     */
    public ActionRequest createActionRequest() {
        // JAXB finds this @XmlRegistry class when a context is built from the package name. Each
        // method returns a new instance with every field at its Java default: null references,
        // false, and zero.
        return new ActionRequest();
    }

    /**
     * Create an instance of {@link ActionResponse }
     */
    public ActionResponse createActionResponse() {
        return new ActionResponse();
    }

    /**
     * Create an instance of {@link CreateSignatureRequest }
     */
    public CreateSignatureRequest createCreateSignatureRequest() {
        // In a new instance, certificateChain stays null until getCertificateChain is first
        // called, and removeCertification starts as false.
        return new CreateSignatureRequest();
    }

    /**
     * Create an instance of {@link VisibilityParameters }
     */
    public VisibilityParameters createVisibilityParameters() {
        // VisibilityParameters has no root element annotation. This instance cannot be marshalled
        // by itself without a JAXBElement wrapper, so it is normally set on a
        // CreateSignatureRequest.
        return new VisibilityParameters();
    }

    /**
     * Create an instance of {@link CreateSignatureResponse }
     */
    public CreateSignatureResponse createCreateSignatureResponse() {
        return new CreateSignatureResponse();
    }

    /**
     * Create an instance of {@link FinishSignatureRequest }
     */
    public FinishSignatureRequest createFinishSignatureRequest() {
        return new FinishSignatureRequest();
    }

    /**
     * Create an instance of {@link FinishSignatureResponse }
     */
    public FinishSignatureResponse createFinishSignatureResponse() {
        return new FinishSignatureResponse();
    }

    /**
     * Create an instance of {@link VerifySignatureRequest }
     */
    public VerifySignatureRequest createVerifySignatureRequest() {
        return new VerifySignatureRequest();
    }

    /**
     * Create an instance of {@link VerifySignatureResponse }
     */
    public VerifySignatureResponse createVerifySignatureResponse() {
        return new VerifySignatureResponse();
    }

    /**
     * Create an instance of {@link ExtendSignatureRequest }
     */
    public ExtendSignatureRequest createExtendSignatureRequest() {
        return new ExtendSignatureRequest();
    }

    /**
     * Create an instance of {@link ExtendSignatureResponse }
     */
    public ExtendSignatureResponse createExtendSignatureResponse() {
        return new ExtendSignatureResponse();
    }

}
