/*
 * Translates a Java AWT font into one of PDFBox's built-in standard Type 1 fonts. The single
 * static method picks the font family from the AWT font's logical family name and the face from
 * its bold and italic flags. It keeps no state. Families it does not know end in an exception
 * rather than a fallback font.
 */
package cz.brarivo.signmodule.dss.pdfbox.visible.nativedrawer;

import eu.europa.esig.dss.model.DSSException;

import java.awt.Font;

import org.apache.pdfbox.pdmodel.font.PDType1Font;

/**
 * The Java Font to PDFont mapper
 */
public class PdfBoxFontMapper {

    /**
     * Maps the Java font to PDFont
     *
     * NOTE: Dialog and DialogInput are mapped to the Symbol font.
     *       For custom fonts please use DSSFileFont implementations.
     *
     * @param font {@link Font}
     * @return {@link PDType1Font}
     */
    public static PDType1Font getPDFont(Font font) {
        // The switch compares the exact, case-sensitive family string, so the name of any
        // installed physical font goes to the default branch. A null font fails here with a
        // NullPointerException.
        switch (font.getFamily()) {
            case "Serif":
                // AWT styles combine only bold and italic, so "not plain and not bold" means
                // italic only. For example, a bold italic Serif font fails isPlain, passes isBold,
                // then passes isItalic and gets TIMES_BOLD_ITALIC.
                if (font.isPlain()) {
                    return PDType1Font.TIMES_ROMAN;
                } else if (font.isBold()) {
                    if (font.isItalic()) {
                        return PDType1Font.TIMES_BOLD_ITALIC;
                    } else {
                        return PDType1Font.TIMES_BOLD;
                    }
                } else {
                    return PDType1Font.TIMES_ITALIC;
                }
            case "SansSerif":
                if (font.isPlain()) {
                    return PDType1Font.HELVETICA;
                } else if (font.isBold()) {
                    if (font.isItalic()) {
                        return PDType1Font.HELVETICA_BOLD_OBLIQUE;
                    } else {
                        return PDType1Font.HELVETICA_BOLD;
                    }
                } else {
                    return PDType1Font.HELVETICA_OBLIQUE;
                }
            case "Monospaced":
                if (font.isPlain()) {
                    return PDType1Font.COURIER;
                } else if (font.isBold()) {
                    if (font.isItalic()) {
                        return PDType1Font.COURIER_BOLD_OBLIQUE;
                    } else {
                        return PDType1Font.COURIER_BOLD;
                    }
                } else {
                    return PDType1Font.COURIER_OBLIQUE;
                }
            // Both dialog families return SYMBOL whatever their style, because this branch makes
            // no bold or italic test.
            case "Dialog":
            case "DialogInput":
                return PDType1Font.SYMBOL;
            // Any other family is rejected with a DSSException instead of being replaced by a
            // default font.
            default:
                throw new DSSException("The font is not supported! Please use DSSFileFont implementation for custom fonts.");
        }
    }

}
