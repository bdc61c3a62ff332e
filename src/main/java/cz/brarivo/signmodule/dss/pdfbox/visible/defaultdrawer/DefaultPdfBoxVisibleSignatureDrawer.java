package cz.brarivo.signmodule.dss.pdfbox.visible.defaultdrawer;

import cz.brarivo.signmodule.dss.pdfbox.visible.PdfBoxSignatureDrawer;

/**
 * DSS's default drawer, handed out as the project's PdfBoxSignatureDrawer.
 */
public class DefaultPdfBoxVisibleSignatureDrawer extends eu.europa.esig.dss.pdf.pdfbox.visible.defaultdrawer.DefaultPdfBoxVisibleSignatureDrawer implements PdfBoxSignatureDrawer {

}
