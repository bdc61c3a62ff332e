package cz.brarivo.signmodule.dss.pdfbox.visible.docudrawer;

import cz.brarivo.signmodule.dss.pdfbox.visible.defaultdrawer.DefaultPdfBoxVisibleSignatureDrawer;

/**
 * The Docu appearance draws as the default drawer does.
 */
public class DocuPdfBoxVisibleSignatureDrawer extends DefaultPdfBoxVisibleSignatureDrawer {

}
