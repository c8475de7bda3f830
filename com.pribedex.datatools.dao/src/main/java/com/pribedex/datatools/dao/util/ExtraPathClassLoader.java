package com.pribedex.datatools.dao.util;

import java.io.FileInputStream;
import java.io.InputStream;

public final class ExtraPathClassLoader extends ClassLoader {

    private String resourcePath = null;

    public ExtraPathClassLoader(ClassLoader parent, String path) {
        super(parent);
        resourcePath = path;
    }

    @Override
    public InputStream getResourceAsStream(String value) {

        InputStream ins = null;

        // first check the default load-paths
        ins = super.getResourceAsStream(value);

        // if not found in the default load-paths, check the user-provided path
        if (ins == null) {
            try {
                // Resource names resolve as files under the extra path, joined with a slash.
                ins = new FileInputStream(resourcePath + "/" + value);
            } catch (Exception e) {
                // Any open failure returns null, the same as a parent-level miss.
                ins = null;
            }
        }

        return ins;

    }

}
