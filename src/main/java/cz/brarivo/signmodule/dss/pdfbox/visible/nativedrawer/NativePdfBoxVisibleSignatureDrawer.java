package cz.brarivo.signmodule.dss.pdfbox.visible.nativedrawer;

import cz.brarivo.signmodule.dss.pdfbox.visible.PdfBoxSignatureDrawer;

/**
 * DSS's native drawer, handed out as the project's PdfBoxSignatureDrawer.
 */
public class NativePdfBoxVisibleSignatureDrawer extends eu.europa.esig.dss.pdf.pdfbox.visible.nativedrawer.NativePdfBoxVisibleSignatureDrawer implements PdfBoxSignatureDrawer {

}
