/*
 * Loads native libraries through a replaceable static Loader; the default calls System.loadLibrary
 * and prints, rather than rethrows, any Exception.
 */
package com.ss.android.tfcc;

import com.bytedance.common.utility.Logger;

public class LibraryLoader {

    private static Loader loader = new DefaultLoader();

    public interface Loader {
        void loadLibrary(String libraryName);
    }

    private static class DefaultLoader implements Loader {
        @Override
        public void loadLibrary(String libraryName) {
            try {
                System.loadLibrary(libraryName);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    static void loadLibrary(String libraryName) {
        loader.loadLibrary(libraryName);
    }

    /**
     * A null loader throws only in debug builds and is otherwise ignored. A new loader affects
     * only loads made after it is set, such as the one in Tfcc's static initializer.
     */
    public static void setLoader(Loader loader) {
        if (loader == null) {
            if (Logger.debug()) {
                throw new NullPointerException("loader == null");
            }
            return;
        }
        LibraryLoader.loader = loader;
    }
}
