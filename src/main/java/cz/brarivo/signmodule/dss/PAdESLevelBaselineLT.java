/*
 * Extends PAdES signatures to baseline LT. extendSignatures first validates the document. If any
 * signature has no timestamp, the parent T step adds a document timestamp and the validator is
 * rebuilt over the new document. The validation data of the signatures and detached timestamps is
 * then written into a DSS dictionary through the shared object factory.
 */
package cz.brarivo.signmodule.dss;

import eu.europa.esig.dss.model.DSSDocument;
import eu.europa.esig.dss.model.DSSException;
import eu.europa.esig.dss.pades.validation.PAdESSignature;
import eu.europa.esig.dss.pades.validation.PDFDocumentValidator;
import eu.europa.esig.dss.pades.validation.PdfValidationDataContainer;
import eu.europa.esig.dss.pdf.IPdfObjFactory;
import eu.europa.esig.dss.spi.x509.tsp.TSPSource;
import eu.europa.esig.dss.validation.AdvancedSignature;
import eu.europa.esig.dss.validation.CertificateVerifier;

/**
 * PAdES Extension (Baseline LT): the validation data of the signatures and timestamps in a DSS
 * dictionary.
 */
class PAdESLevelBaselineLT extends PAdESLevelBaselineT {

    public PAdESLevelBaselineLT(final TSPSource tspSource, final CertificateVerifier certificateVerifier, final IPdfObjFactory padesObjectFactory) {
        super(tspSource, certificateVerifier, padesObjectFactory);
    }

    /**
     * Signatures without a timestamp are brought to T first, so that the validation data covers
     * that timestamp too.
     */
    @Override
    public DSSDocument extendSignatures(DSSDocument document, PAdESNewSignatureParameters parameters) throws DSSException {
        PDFDocumentValidator documentValidator = newDocumentValidator(document, parameters.getPasswordProtection());
        for (AdvancedSignature signature : documentValidator.getSignatures()) {
            // One signature without a T profile is enough, because the T step timestamps the whole
            // document at once; that is why the loop stops at the first hit.
            if (!((PAdESSignature) signature).hasTProfile()) {
                document = super.extendSignatures(document, parameters);
                // The old validator still sees the document as it was before the timestamp;
                // without rebuilding it, the validation data would be gathered from the outdated
                // document.
                documentValidator = newDocumentValidator(document, parameters.getPasswordProtection());
                break;
            }
        }
        // Signatures and detached timestamps are both taken from the current validator, so the
        // data reflects the document after any timestamp step.
        PdfValidationDataContainer validationData = documentValidator.getValidationData(documentValidator.getSignatures(), documentValidator.getDetachedTimestamps());
        return padesObjectFactory.newPAdESSignatureService().addDssDictionary(document, validationData, parameters.getPasswordProtection());
    }
}
