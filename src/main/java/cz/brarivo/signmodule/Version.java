/*
 * Holds a fixed version string that getVersion returns; the class is final and all its members are
 * static.
 */
package cz.brarivo.signmodule;

public final class Version {
    
    private static final String VERSION = "5.3.300.26";
    private static final String GROUPID = "cz.brarivo.signmodule";
    private static final String ARTIFACTID = "SignForEloSite";
    
    private static final String REVISION = "5.8-DS";
    
    
    public static String getVersion() {
         return VERSION ;
    }
    
            

}
