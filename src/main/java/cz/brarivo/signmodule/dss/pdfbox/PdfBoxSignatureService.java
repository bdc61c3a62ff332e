/*
 * A PDFBox signature service that can sign over a certification. digest and sign, the two
 * overridden entry points, each recompute forceRemoveCertification from their parameters before
 * delegating to DSS. The two protected hooks below read that flag when the parent calls them.
 * Visible signatures are drawn by whatever drawer the project's factory returns, passed to the
 * parent as a method reference.
 */
package cz.brarivo.signmodule.dss.pdfbox;

import cz.brarivo.signmodule.dss.PAdESNewSignatureParameters;
import cz.brarivo.signmodule.dss.pdfbox.visible.PdfBoxSignatureDrawerFactory;

import eu.europa.esig.dss.model.DSSDocument;
import eu.europa.esig.dss.pades.PAdESCommonParameters;
import eu.europa.esig.dss.pades.SignatureFieldParameters;
import eu.europa.esig.dss.pdf.PDFServiceMode;
import eu.europa.esig.dss.pdf.PdfDocumentReader;

import org.apache.pdfbox.cos.COSDictionary;
import org.apache.pdfbox.cos.COSName;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.interactive.digitalsignature.PDSignature;

/**
 * DSS's PDFBox signature service, drawing visible signatures with the drawer the project's factory
 * returns. With forceRemoveCertification the certification (the catalog's /Perms entry) is removed
 * in the new revision, so a certified document can be signed.
 */
public class PdfBoxSignatureService extends eu.europa.esig.dss.pdf.pdfbox.PdfBoxSignatureService {

    /**
     * Recomputed at the start of each digest or sign call; it is false for parameters that are not
     * PAdESNewSignatureParameters.
     */
    private boolean forceRemoveCertification;

    public PdfBoxSignatureService(PDFServiceMode serviceMode, PdfBoxSignatureDrawerFactory signatureDrawerFactory) {
        super(serviceMode, signatureDrawerFactory::getSignatureDrawer);
    }

    @Override
    public byte[] digest(final DSSDocument toSignDocument, final PAdESCommonParameters parameters) {
        // Set before delegating, so the hooks below see this call's value when the parent calls
        // them.
        forceRemoveCertification = isForceRemoveCertification(parameters);
        return super.digest(toSignDocument, parameters);
    }

    @Override
    public DSSDocument sign(final DSSDocument toSignDocument, final byte[] signatureValue, final PAdESCommonParameters parameters) {
        forceRemoveCertification = isForceRemoveCertification(parameters);
        return super.sign(toSignDocument, signatureValue, parameters);
    }

    @Override
    protected void checkNewSignatureIsPermitted(final PdfDocumentReader reader, final SignatureFieldParameters fieldParameters) {
        // With the flag set, the parent's permission check is skipped, which lets a certified
        // document take a new signature.
        if (!forceRemoveCertification) {
            super.checkNewSignatureIsPermitted(reader, fieldParameters);
        }
    }

    @Override
    protected PDSignature createSignatureDictionary(final PDDocument pdDocument, final PAdESCommonParameters parameters) {
        if (forceRemoveCertification) {
            // Removing /Perms and marking the catalog as needing an update puts the change into
            // the incremental save. PDFBox writes only objects flagged this way, so without the
            // flag the removal would not reach the new revision.
            COSDictionary catalog = pdDocument.getDocumentCatalog().getCOSObject();
            catalog.removeItem(COSName.PERMS);
            catalog.setNeedToBeUpdated(true);
        }
        return super.createSignatureDictionary(pdDocument, parameters);
    }

    private static boolean isForceRemoveCertification(PAdESCommonParameters parameters) {
        // instanceof is false for null, so null parameters give false.
        return parameters instanceof PAdESNewSignatureParameters && ((PAdESNewSignatureParameters) parameters).isForceRemoveCertification();
    }
}
