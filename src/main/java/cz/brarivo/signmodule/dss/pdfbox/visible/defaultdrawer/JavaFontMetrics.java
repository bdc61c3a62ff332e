package cz.brarivo.signmodule.dss.pdfbox.visible.defaultdrawer;

import eu.europa.esig.dss.pdf.visible.AbstractDSSFontMetrics;

import java.awt.FontMetrics;

/**
 * Implementation of FontMetrix that wraps Java FontMetrics
 */
public class JavaFontMetrics extends AbstractDSSFontMetrics {

    private final FontMetrics fontMetrics;

    /**
     * The default constructor
     * @param fontMetrics {@link FontMetrics}
     */
    public JavaFontMetrics(FontMetrics fontMetrics) {
        this.fontMetrics = fontMetrics;
    }

    /**
     * The size argument is not used; the width comes from the font the wrapped FontMetrics was
     * built for.
     */
    @Override
    public float getWidth(String text, float size) {
        return fontMetrics.stringWidth(text);
    }

    /**
     * Returns the font's line height, so the value is the same for any text, including an empty
     * string.
     */
    @Override
    public float getHeight(String text, float size) {
        return fontMetrics.getHeight();
    }
}
