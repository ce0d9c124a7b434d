package com.pelviren.base.utils;

import java.io.File;

/**
 * File name helpers.
 */
public final class FileUtils {
    private FileUtils() {
    }

    public static File getNewFile(String dir, String baseName, String extension) {
        return getNewFile(new File(dir), baseName, extension);
    }

    /**
     * A file in dir named baseName.extension, or baseName_1.extension, baseName_2.extension ... for
     * the first name not yet taken. The extension may be given with or without its dot. The
     * directory is created if missing; the file itself is not.
     */
    public static File getNewFile(File dir, String baseName, String extension) {
        if (!dir.exists()) {
            dir.mkdirs();
        }
        String ext = extension == null || extension.isEmpty() ? ""
                : extension.startsWith(".") ? extension : "." + extension;
        File file = new File(dir, baseName + ext);
        for (int i = 1; file.exists(); i++) {
            file = new File(dir, baseName + "_" + i + ext);
        }
        return file;
    }
}
