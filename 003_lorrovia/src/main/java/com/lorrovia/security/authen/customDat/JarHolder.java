package com.lorrovia.security.authen.customDat;

import java.io.Serializable;

public class JarHolder  implements Serializable {
	private static final long serialVersionUID = -7744672101129069434L;
	private String hashCode=null;
	private String jarFileName=null;
	public JarHolder(String _jarFileName,String _hashCode){
		this.jarFileName=_jarFileName;
		this.hashCode=_hashCode;
	}
	/**
	 * @return the jarFileName
	 */
	public String getJarFileName() {
		return jarFileName;
	}
	/**
	 * @param _jarFileName the jarFileName to set
	 */
	public void setJarFileName(String _jarFileName) {
		this.jarFileName = _jarFileName;
	}
	/**
	 * @return the hashCode
	 */
	public String getHashCode() {
		return hashCode;
	}
	/**
	 * @param _hashCode the hashCode to set
	 */
	public void setHashCode(String _hashCode) {
		this.hashCode = _hashCode;
	}

}
