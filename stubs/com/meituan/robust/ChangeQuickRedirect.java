/* Stand-in for Meituan Robust (hot-patch runtime, not served on Maven Central): a patch hook
 * that a loaded patch would implement. No patch is ever loaded here. */
package com.meituan.robust;

public interface ChangeQuickRedirect {
    boolean isSupport(String methodName, Object[] paramArrayOfObject);

    Object accessDispatch(String methodName, Object[] paramArrayOfObject);
}
