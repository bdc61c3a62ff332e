/*
 * Carries one signature's visibility settings as plain mutable fields: a visible flag, the lhx/lhy
 * and pdx/pdy float pairs, a page, a template string and a rotation. Setters store values without
 * checks. A new instance reads false, zeros and a null template until its setters are called.
 */
package cz.brarivo.signmodule.model;

public class SimpleVisibility {

    private boolean visible;
    private float lhx;
    private float lhy;
    //quadrate size
    private float pdx;
    private float pdy;
    /**
     * Any int is kept, zero and negative values included; no page range is checked here.
     */
    private int page;
    private String visibilityTemplate;
    private int rotate;

    public boolean isVisible() {
        return visible;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public float getLhx() {
        return lhx;
    }

    public void setLhx(float lhx) {
        this.lhx = lhx;
    }

    public float getLhy() {
        return lhy;
    }

    public void setLhy(float lhy) {
        this.lhy = lhy;
    }

    public float getPdx() {
        return pdx;
    }

    public void setPdx(float pdx) {
        this.pdx = pdx;
    }

    public float getPdy() {
        return pdy;
    }

    public void setPdy(float pdy) {
        this.pdy = pdy;
    }

    public int getPage() {
        return page;
    }

    public void setPage(int page) {
        this.page = page;
    }

    public String getVisibilityTemplate() {
        return visibilityTemplate;
    }

    public void setVisibilityTemplate(String visibilityTemplate) {
        this.visibilityTemplate = visibilityTemplate;
    }

    public int getRotate() {
        return rotate;
    }

    public void setRotate(int rotate) {
        this.rotate = rotate;
    }
}
