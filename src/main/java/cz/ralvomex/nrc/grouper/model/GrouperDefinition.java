package cz.ralvomex.nrc.grouper.model;

import java.io.Serializable;

/**
 * Hlavicka definice manualu: verze, subverze a nazev korenoveho uzlu stromu.
 * Uklada se do archivu definice jako gd.ser.
 */
public class GrouperDefinition implements Serializable {
	/**
	 * Java serialization compares this value when reading gd.ser. Changing it makes existing
	 * archives fail to load with InvalidClassException.
	 */
	static final long serialVersionUID = 1L;
	/** "N/A" znamena, ze neni nacten zadny manual */
	private String version = "N/A";
	/**
	 * Both stay null until set. Only the version has a default.
	 */
	private String subversion;
	private String rootNode;

	public String getVersion() {
		return version;
	}

	public void setVersion(String version) {
		this.version = version;
	}

	public String getSubversion() {
		return subversion;
	}

	public void setSubversion(String subversion) {
		this.subversion = subversion;
	}

	public String getRootNode() {
		return rootNode;
	}

	public void setRootNode(String rootNode) {
		this.rootNode = rootNode;
	}
}
