package ui;

import java.io.File;

/**
 * Receives the files chosen through a {@link FileAction}.
 */
public interface FileHandler {
	/**
	 * FileAction calls this only after approval, and always with an array.
	 */
	void handleFiles(File[] files);
}
