/*
 * The base extension step for PAdES levels. It holds the TSP source, certificate verifier and PDF
 * object factory, which subclasses reuse. extendSignatures adds one timestamp over the whole
 * document, using the signature timestamp parameters and the password from the parameters.
 * newDocumentValidator builds a PDF validator wired to the same verifier, password and factory,
 * for subclasses that must inspect signatures before extending.
 */
package cz.brarivo.signmodule.dss;

import eu.europa.esig.dss.model.DSSDocument;
import eu.europa.esig.dss.model.DSSException;
import eu.europa.esig.dss.pades.PAdESTimestampParameters;
import eu.europa.esig.dss.pades.timestamp.PAdESTimestampService;
import eu.europa.esig.dss.pades.validation.PDFDocumentValidator;
import eu.europa.esig.dss.pdf.IPdfObjFactory;
import eu.europa.esig.dss.spi.x509.tsp.TSPSource;
import eu.europa.esig.dss.validation.CertificateVerifier;

/**
 * PAdES Extension (Baseline T): a document timestamp from the TSP source over the whole document.
 */
class PAdESLevelBaselineT {

    /**
     * The source of timestamp tokens; a new timestamp service built in timestampDocument uses it
     * on every call.
     */
    protected final TSPSource tspSource;

    protected final CertificateVerifier certificateVerifier;

    /**
     * Shared with subclasses, so that validation, timestamping and DSS dictionary writing all go
     * through the same factory.
     */
    protected final IPdfObjFactory padesObjectFactory;

    public PAdESLevelBaselineT(final TSPSource tspSource, final CertificateVerifier certificateVerifier, final IPdfObjFactory padesObjectFactory) {
        this.tspSource = tspSource;
        this.certificateVerifier = certificateVerifier;
        this.padesObjectFactory = padesObjectFactory;
    }

    public DSSDocument extendSignatures(DSSDocument document, PAdESNewSignatureParameters parameters) throws DSSException {
        // Individual signatures are not handled one by one: a single document timestamp covers all
        // of them.
        return timestampDocument(document, parameters.getSignatureTimestampParameters(), parameters.getPasswordProtection());
    }

    /**
     * Adds a document timestamp through the object factory's timestamp service.
     */
    protected DSSDocument timestampDocument(DSSDocument document, PAdESTimestampParameters timestampParameters, String password) {
        // The timestamp service receives only the parameters, so the document password has to be
        // put on them first. This changes the caller's timestamp parameter object.
        timestampParameters.setPasswordProtection(password);
        // A new service is built on each call from the factory's signature timestamp service and
        // this instance's TSP source.
        PAdESTimestampService timestampService = new PAdESTimestampService(tspSource, padesObjectFactory.newSignatureTimestampService());
        return timestampService.timestampDocument(document, timestampParameters);
    }

    protected PDFDocumentValidator newDocumentValidator(DSSDocument document, String password) {
        PDFDocumentValidator documentValidator = new PDFDocumentValidator(document);
        documentValidator.setCertificateVerifier(certificateVerifier);
        // Uses the same password as timestamping, so a protected PDF opens in both steps.
        documentValidator.setPasswordProtection(password);
        documentValidator.setPdfObjFactory(padesObjectFactory);
        return documentValidator;
    }
}
