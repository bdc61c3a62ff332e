/*
 * Adds one boolean flag, forceRemoveCertification, to the standard PAdES signature parameters; it
 * stays false unless set.
 */
package cz.brarivo.signmodule.dss;

import eu.europa.esig.dss.pades.PAdESSignatureParameters;

public class PAdESNewSignatureParameters extends PAdESSignatureParameters {

    private boolean forceRemoveCertification;

    public boolean isForceRemoveCertification() {
        return forceRemoveCertification;
    }

    public void setForceRemoveCertification(boolean forceRemoveCertification) {
        this.forceRemoveCertification = forceRemoveCertification;
    }

}
