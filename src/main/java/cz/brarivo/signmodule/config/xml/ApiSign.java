package cz.brarivo.signmodule.config.xml;

/**
 * Folder that holds the files signed through /apisign. A requested path must lie inside it.
 */
public class ApiSign {

    private String path;

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }
}
