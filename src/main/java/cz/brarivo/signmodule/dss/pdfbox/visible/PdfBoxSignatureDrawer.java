/*
 * Extends the DSS signature drawer contract with a PDFBox init step that receives the image
 * parameters, the target PDDocument and the signature options.
 */
package cz.brarivo.signmodule.dss.pdfbox.visible;

import eu.europa.esig.dss.pades.SignatureImageParameters;
import eu.europa.esig.dss.pdf.visible.SignatureDrawer;

import java.io.IOException;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.interactive.digitalsignature.SignatureOptions;

public interface PdfBoxSignatureDrawer extends SignatureDrawer {

    void init(SignatureImageParameters imageParameters, PDDocument doc, SignatureOptions so) throws IOException;

}
