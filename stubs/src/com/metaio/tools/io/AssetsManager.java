// Stand-in for the Metaio SDK class AssetsManager.
package com.metaio.tools.io;

import android.content.Context;
import android.content.res.AssetManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class AssetsManager {

	private static File root;

	public static void extractAllAssets(Context context, String folder, boolean overwrite) throws IOException {
		root = context.getFilesDir();
		extract(context.getAssets(), folder, overwrite);
	}

	private static void extract(AssetManager assets, String path, boolean overwrite) throws IOException {
		String[] names = assets.list(path);
		if (names != null && names.length > 0) {
			for (String name : names)
				extract(assets, path + "/" + name, overwrite);
			return;
		}
		File file = new File(root, path);
		if (!overwrite && file.exists())
			return;
		file.getParentFile().mkdirs();
		try (InputStream in = assets.open(path); OutputStream out = new FileOutputStream(file)) {
			byte[] buffer = new byte[8192];
			for (int n; (n = in.read(buffer)) > 0;)
				out.write(buffer, 0, n);
		}
	}

	public static String getAssetPath(String assetPath) {
		File file = root == null ? null : new File(root, assetPath);
		return file != null && file.isFile() ? file.getAbsolutePath() : null;
	}
}
