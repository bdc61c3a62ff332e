/*
 * A PAdES service that replaces DSS's extension logic with the project's level classes. The
 * constructor installs a PdfBoxDefaultObjectFactory. extendDocument passes that same factory to
 * the level class it picks, so signing and extension share one factory. extendDocument requires
 * parameters of type PAdESNewSignatureParameters and names the result with the parent's
 * final-file-name rule.
 */
package cz.brarivo.signmodule.dss;

import cz.brarivo.signmodule.dss.pdfbox.PdfBoxDefaultObjectFactory;

import eu.europa.esig.dss.enumerations.SignatureLevel;
import eu.europa.esig.dss.model.DSSDocument;
import eu.europa.esig.dss.model.DSSException;
import eu.europa.esig.dss.pades.PAdESSignatureParameters;
import eu.europa.esig.dss.pades.signature.PAdESService;
import eu.europa.esig.dss.pdf.IPdfObjFactory;
import eu.europa.esig.dss.signature.SigningOperation;
import eu.europa.esig.dss.validation.CertificateVerifier;

/**
 * PAdES service for PAdESNewSignatureParameters. It signs through the project's PDFBox object
 * factory and extends through the project's baseline T, LT and LTA classes.
 */
public class PAdESNewService extends PAdESService {

    /**
     * Field initializers run after super() but before the rest of the constructor body, so this
     * factory is already set when setPdfObjFactory runs.
     */
    private final IPdfObjFactory padesObjectFactory = new PdfBoxDefaultObjectFactory();

    public PAdESNewService(CertificateVerifier certificateVerifier) {
        super(certificateVerifier);
        setPdfObjFactory(padesObjectFactory);
    }

    @Override
    public DSSDocument extendDocument(final DSSDocument toExtendDocument, final PAdESSignatureParameters parameters) throws DSSException {
        final SignatureLevel signatureLevel = parameters.getSignatureLevel();
        final PAdESLevelBaselineT extension;
        // Each chosen level class is held and called through the T type, so every branch ends in
        // the same extendSignatures call.
        switch (signatureLevel) {
            case PAdES_BASELINE_T:
                extension = new PAdESLevelBaselineT(tspSource, certificateVerifier, padesObjectFactory);
                break;
            case PAdES_BASELINE_LT:
                extension = new PAdESLevelBaselineLT(tspSource, certificateVerifier, padesObjectFactory);
                break;
            case PAdES_BASELINE_LTA:
                extension = new PAdESLevelBaselineLTA(tspSource, certificateVerifier, padesObjectFactory);
                break;
            // Any other level, such as PAdES_BASELINE_B, ends here with
            // UnsupportedOperationException; a null level throws NullPointerException at the
            // switch.
            default:
                throw new UnsupportedOperationException(String.format("Unsupported signature format '%s' for extension.", signatureLevel));
        }
        // The cast throws ClassCastException when given plain PAdESSignatureParameters.
        final DSSDocument extended = extension.extendSignatures(toExtendDocument, (PAdESNewSignatureParameters) parameters);
        // The name is derived from the input document, the EXTEND operation and the target level.
        extended.setName(getFinalFileName(toExtendDocument, SigningOperation.EXTEND, signatureLevel));
        return extended;
    }
}
