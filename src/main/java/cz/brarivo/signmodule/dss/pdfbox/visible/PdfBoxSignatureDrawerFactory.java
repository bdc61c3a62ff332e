/*
 * Narrows the DSS signature drawer factory to a PDFBox-specific type without adding members.
 */
package cz.brarivo.signmodule.dss.pdfbox.visible;

import eu.europa.esig.dss.pdf.visible.SignatureDrawerFactory;

public interface PdfBoxSignatureDrawerFactory extends SignatureDrawerFactory {

}
