package cz.brarivo.signmodule.config.xml;

/**
 * Folder with the extra trusted CA certificates, one certificate per file.
 */
public class CaExtra {

    private String path;

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }
}
