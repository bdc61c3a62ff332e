/*
 * Holds the visibility settings for a signature as unchecked mutable fields: a visible flag, the
 * signX/signY corner, an int size beside float signW and signH, a page, a visibility type string
 * and a rotation. A new instance reads false, zeros and null until its setters are called.
 */
package cz.brarivo.signmodule.model;

public class VisibleInfo {

    private boolean visible;
    //lower left corner
    private float signX;
    private float signY;
    //quadrate size
    private int size;
    private float signH;
    private float signW;
    private int signPage;
    private String signVisibilityType;
    /**
     * Any int is stored as given; nothing here limits it to particular angles.
     */
    private int rotation;

    public boolean isVisible() {
        return visible;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public float getSignH() {
        return signH;
    }

    public void setSignH(float signH) {
        this.signH = signH;
    }

    public float getSignW() {
        return signW;
    }

    public void setSignW(float signW) {
        this.signW = signW;
    }

    public int getSignPage() {
        return signPage;
    }

    public void setSignPage(int signPage) {
        this.signPage = signPage;
    }

    public float getSignX() {
        return signX;
    }

    public void setSignX(float signX) {
        this.signX = signX;
    }

    public float getSignY() {
        return signY;
    }

    public void setSignY(float signY) {
        this.signY = signY;
    }

    public int getSize() {
        return size;
    }

    public void setSize(int size) {
        this.size = size;
    }

    public String getSignVisibilityType() {
        return signVisibilityType;
    }

    public void setSignVisibilityType(String signVisibilityType) {
        this.signVisibilityType = signVisibilityType;
    }

    public int getRotation() {
        return rotation;
    }

    public void setRotation(int rotation) {
        this.rotation = rotation;
    }
}
