/*
 * Supplies PDFBox-based signature services for four PAdES operations: signing, content timestamp,
 * signature timestamp and archive timestamp. Each call builds a fresh PdfBoxSignatureService with
 * the matching PDFServiceMode and a new default drawer factory, so no service or drawer instance
 * is shared between calls.
 */
package cz.brarivo.signmodule.dss.pdfbox;

import cz.brarivo.signmodule.dss.pdfbox.visible.defaultdrawer.PdfBoxDefaultSignatureDrawerFactory;

import eu.europa.esig.dss.pdf.IPdfObjFactory;
import eu.europa.esig.dss.pdf.PDFServiceMode;
import eu.europa.esig.dss.pdf.PDFSignatureService;

public class PdfBoxDefaultObjectFactory implements IPdfObjFactory {

    @Override
    public PDFSignatureService newPAdESSignatureService() {
        // The drawer factory decides how a visible signature is rendered; this factory always
        // passes the default drawer.
        return new PdfBoxSignatureService(PDFServiceMode.SIGNATURE, new PdfBoxDefaultSignatureDrawerFactory());
    }

    @Override
    public PDFSignatureService newContentTimestampService() {
        return new PdfBoxSignatureService(PDFServiceMode.CONTENT_TIMESTAMP, new PdfBoxDefaultSignatureDrawerFactory());
    }

    @Override
    public PDFSignatureService newSignatureTimestampService() {
        return new PdfBoxSignatureService(PDFServiceMode.SIGNATURE_TIMESTAMP, new PdfBoxDefaultSignatureDrawerFactory());
    }

    public PDFSignatureService newArchiveTimestampService() {
        return new PdfBoxSignatureService(PDFServiceMode.ARCHIVE_TIMESTAMP, new PdfBoxDefaultSignatureDrawerFactory());
    }
}
