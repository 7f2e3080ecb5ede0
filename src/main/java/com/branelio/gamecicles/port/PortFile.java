package com.branelio.gamecicles.port;

import java.io.File;

/**
 * A file to send in a multipart request together with its content type.
 */
public class PortFile {

	private File file;
	private String type;

	public PortFile(File file, String type) {
		this.file = file;
		this.type = type;
	}

	public File getFile() {
		return file;
	}

	public String getType() {
		return type;
	}
}
