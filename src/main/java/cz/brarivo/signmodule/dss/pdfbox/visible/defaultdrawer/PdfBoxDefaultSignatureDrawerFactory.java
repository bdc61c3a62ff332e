/*
 * Supplies the default PDFBox drawer: every getSignatureDrawer call builds a new
 * DefaultPdfBoxVisibleSignatureDrawer whatever image parameters are passed, so each call gets its
 * own instance.
 */
package cz.brarivo.signmodule.dss.pdfbox.visible.defaultdrawer;

import cz.brarivo.signmodule.dss.pdfbox.visible.PdfBoxSignatureDrawer;
import cz.brarivo.signmodule.dss.pdfbox.visible.PdfBoxSignatureDrawerFactory;

import eu.europa.esig.dss.pades.SignatureImageParameters;

public class PdfBoxDefaultSignatureDrawerFactory implements PdfBoxSignatureDrawerFactory {

    @Override
    public PdfBoxSignatureDrawer getSignatureDrawer(SignatureImageParameters imageParameters) {
        return new DefaultPdfBoxVisibleSignatureDrawer();
    }

}
