/*
 * Holds the elo configuration section: an ixurl string plus two optional flags whose getters
 * report an absent (null) value as false.
 */
package cz.brarivo.signmodule.config.xml;

public class Elo {

	private String ixurl;

	private Boolean force_remove_certification;

	/**
	 * Disable check for document permissions
	 */
	private Boolean disable_check_document_permissions;


	public String getIxurl() {
		return ixurl;
	}

	public void setIxurl(String ixurl) {
		this.ixurl = ixurl;
	}

	/**
	 * Maps a missing element to false, so callers can unbox the result without a null check.
	 */
	public Boolean getForce_remove_certification() {
		if (force_remove_certification == null) {
			return false;
		} else {
			return force_remove_certification;
		}
	}

	public void setForce_remove_certification(Boolean force_remove_certification) {
		this.force_remove_certification = force_remove_certification;
	}


	public Boolean getDisable_check_document_permissions() {
		if (disable_check_document_permissions == null) {
			return false;
		} else {
			return disable_check_document_permissions;
		}
	}

	public void setDisable_check_document_permissions(Boolean disable_check_document_permissions) {
		this.disable_check_document_permissions = disable_check_document_permissions;
	}


	@Override
	public String toString() {
		// Prints the raw fields, so a flag absent from the XML shows as null here even though its
		// getter returns false.
		return "ixurl=" + ixurl + ", disable_check_document_permissions=" + disable_check_document_permissions + ", force_remove_certification=" + force_remove_certification;
	}
}
