/*
 * Supplies the Docu PDFBox drawer: every getSignatureDrawer call returns a new
 * DocuPdfBoxVisibleSignatureDrawer whatever image parameters are passed, so each call gets its own
 * instance.
 */
package cz.brarivo.signmodule.dss.pdfbox.visible.docudrawer;

import cz.brarivo.signmodule.dss.pdfbox.visible.PdfBoxSignatureDrawer;
import cz.brarivo.signmodule.dss.pdfbox.visible.PdfBoxSignatureDrawerFactory;

import eu.europa.esig.dss.pades.SignatureImageParameters;

public class PdfBoxDocuSignatureDrawerFactory implements PdfBoxSignatureDrawerFactory {

    @Override
    public PdfBoxSignatureDrawer getSignatureDrawer(SignatureImageParameters imageParameters) {
        return new DocuPdfBoxVisibleSignatureDrawer();
    }

}
