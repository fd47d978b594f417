package com.selmelia.app.lessons;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

/**
 * The test JVM is not Android: Gson may not reflect into java.io.File (a field of FilesMedia) unless
 * java.io is open, as `--add-opens java.base/java.io=ALL-UNNAMED` would make it. Opens it once.
 */
final class OpenJavaIo {
    private OpenJavaIo() {
    }

    /** Same layout as AccessibleObject's first field. */
    @SuppressWarnings("unused")
    private static class Mirror {
        boolean override;
    }

    static {
        try {
            Field f = sun.misc.Unsafe.class.getDeclaredField("theUnsafe");
            f.setAccessible(true);
            sun.misc.Unsafe unsafe = (sun.misc.Unsafe) f.get(null);
            Method open = Module.class.getDeclaredMethod("implAddOpensToAllUnnamed", String.class);
            unsafe.putBoolean(open, unsafe.objectFieldOffset(Mirror.class.getDeclaredField("override")), true);
            open.invoke(Object.class.getModule(), "java.io");
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    static void ensure() {
    }
}
