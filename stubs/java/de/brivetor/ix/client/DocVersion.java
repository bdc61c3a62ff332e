// Stand-in for the IX document server client: a store in a folder on this machine (see IXConnection).
package de.brivetor.ix.client;

public class DocVersion {

	private int id;
	private int pathId;
	private String url;
	private String contentType;
	private String md5;
	private String ext;
	private String uploadResult;
	private DocVersion sig;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getPathId() {
		return pathId;
	}

	public void setPathId(int pathId) {
		this.pathId = pathId;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getContentType() {
		return contentType;
	}

	public void setContentType(String contentType) {
		this.contentType = contentType;
	}

	public String getMd5() {
		return md5;
	}

	public void setMd5(String md5) {
		this.md5 = md5;
	}

	public String getExt() {
		return ext;
	}

	public void setExt(String ext) {
		this.ext = ext;
	}

	public String getUploadResult() {
		return uploadResult;
	}

	public void setUploadResult(String uploadResult) {
		this.uploadResult = uploadResult;
	}

	public DocVersion getSig() {
		return sig;
	}

	public void setSig(DocVersion sig) {
		this.sig = sig;
	}
}
