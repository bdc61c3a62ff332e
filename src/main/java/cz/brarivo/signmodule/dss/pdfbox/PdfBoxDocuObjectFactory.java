/*
 * Supplies the same four PDFBox signature services as PdfBoxDefaultObjectFactory, one per
 * PDFServiceMode, each built fresh on every call. The only difference is the drawer factory,
 * PdfBoxDocuSignatureDrawerFactory. Choosing this factory therefore changes only how visible
 * signatures are drawn, not which operations are available.
 */
package cz.brarivo.signmodule.dss.pdfbox;

import cz.brarivo.signmodule.dss.pdfbox.visible.docudrawer.PdfBoxDocuSignatureDrawerFactory;

import eu.europa.esig.dss.pdf.IPdfObjFactory;
import eu.europa.esig.dss.pdf.PDFServiceMode;
import eu.europa.esig.dss.pdf.PDFSignatureService;

public class PdfBoxDocuObjectFactory implements IPdfObjFactory {

    @Override
    public PDFSignatureService newPAdESSignatureService() {
        return new PdfBoxSignatureService(PDFServiceMode.SIGNATURE, new PdfBoxDocuSignatureDrawerFactory());
    }

    @Override
    public PDFSignatureService newContentTimestampService() {
        return new PdfBoxSignatureService(PDFServiceMode.CONTENT_TIMESTAMP, new PdfBoxDocuSignatureDrawerFactory());
    }

    @Override
    public PDFSignatureService newSignatureTimestampService() {
        return new PdfBoxSignatureService(PDFServiceMode.SIGNATURE_TIMESTAMP, new PdfBoxDocuSignatureDrawerFactory());
    }

    public PDFSignatureService newArchiveTimestampService() {
        return new PdfBoxSignatureService(PDFServiceMode.ARCHIVE_TIMESTAMP, new PdfBoxDocuSignatureDrawerFactory());
    }
}
