/*
 * A Runnable that walks a list of path strings and deletes each file that exists; missing paths
 * are skipped and delete results go unreported.
 */
package com.baidu.kx.service.message;

import java.io.File;
import java.util.Iterator;
import java.util.List;

/**
 * Deletes the files at the given paths.
 */
class FileDeleteTask implements Runnable {
	final KxMessageModule module;
	final List files;

	FileDeleteTask(KxMessageModule module, List files) {
		this.module = module;
		this.files = files;
	}

	public void run() {
		for (Iterator it = files.iterator(); it.hasNext();) {
			String path = (String) it.next();
			final File file = new File(path);
			if (file.exists()) {
				file.delete();
			}
		}
	}
}
