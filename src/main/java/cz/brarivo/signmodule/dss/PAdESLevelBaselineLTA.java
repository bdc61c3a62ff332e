/*
 * Extends PAdES signatures to the LTA level in two steps. The inherited LT extension runs first. A
 * document timestamp is then added over its output, using the archive timestamp parameters and
 * password protection taken from the same parameters object.
 */
package cz.brarivo.signmodule.dss;

import eu.europa.esig.dss.model.DSSDocument;
import eu.europa.esig.dss.model.DSSException;
import eu.europa.esig.dss.pdf.IPdfObjFactory;
import eu.europa.esig.dss.spi.x509.tsp.TSPSource;
import eu.europa.esig.dss.validation.CertificateVerifier;

/**
 * PAdES Extension (Baseline LTA)
 */
class PAdESLevelBaselineLTA extends PAdESLevelBaselineLT {

    /**
     * The default constructor for PAdESLevelBaselineLTA
     *
     * @param tspSource
     *                                 {@link TSPSource}
     * @param certificateVerifier
     *                                 {@link CertificateVerifier}
     * @param padesObjectFactory
     *                                 {@link IPdfObjFactory}
     */
    public PAdESLevelBaselineLTA(final TSPSource tspSource, final CertificateVerifier certificateVerifier, final IPdfObjFactory padesObjectFactory) {
        super(tspSource, certificateVerifier, padesObjectFactory);
    }


    @Override
    public DSSDocument extendSignatures(DSSDocument document, PAdESNewSignatureParameters parameters) throws DSSException {
        // The LT step must come first so the timestamp added afterwards covers everything it wrote
        // into the document; swapping the calls would leave those additions outside the timestamp.
        document = super.extendSignatures(document, parameters);
        return timestampDocument(document, parameters.getArchiveTimestampParameters(), parameters.getPasswordProtection());
    }

}
