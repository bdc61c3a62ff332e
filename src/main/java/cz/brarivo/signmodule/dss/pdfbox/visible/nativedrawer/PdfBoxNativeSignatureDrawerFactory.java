/*
 * Supplies the native PDFBox drawer: each getSignatureDrawer call creates a separate
 * NativePdfBoxVisibleSignatureDrawer, and the image parameters passed in play no part in that
 * choice.
 */
package cz.brarivo.signmodule.dss.pdfbox.visible.nativedrawer;

import cz.brarivo.signmodule.dss.pdfbox.visible.PdfBoxSignatureDrawer;
import cz.brarivo.signmodule.dss.pdfbox.visible.PdfBoxSignatureDrawerFactory;

import eu.europa.esig.dss.pades.SignatureImageParameters;

/**
 * Creates the {@code NativePdfBoxVisibleSignatureDrawer}
 */
public class PdfBoxNativeSignatureDrawerFactory implements PdfBoxSignatureDrawerFactory {

    @Override
    public PdfBoxSignatureDrawer getSignatureDrawer(SignatureImageParameters imageParameters) {
        return new NativePdfBoxVisibleSignatureDrawer();
    }

}
