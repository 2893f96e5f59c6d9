/*
 * Builds a multi-line text trace for logging. It writes up to two frames from an exception, then a
 * chosen number of caller frames from a stack trace, each line indented three spaces deeper than
 * the last. findCallerStartIndex locates where the frames of a given class end, buildStackTrace
 * offsets from there, and appendElement formats each frame.
 */
package com.evriza.platform.util;

import android.text.TextUtils;

import java.util.Objects;

public class StackTraceUtils {

    private static void appendElement(StringBuilder sb, 
            StackTraceElement[] stackTrace, String prefixSpace, int i,
            String title) {
        // Each line is a space, the indentation, an optional title, the simple class name, a dot,
        // the method, two spaces and "(File:line)", then a newline.
        sb.append(' ');
        sb.append(prefixSpace);
        sb.append((TextUtils.isEmpty(title)) ? "" : title);
        sb.append(simpleClassName(
                stackTrace[i].getClassName()));
        sb.append(".");
        sb.append(stackTrace[i].getMethodName());
        sb.append(" ");
        sb.append(" (");
        sb.append(stackTrace[i].getFileName());
        sb.append(":");
        sb.append(stackTrace[i].getLineNumber());
        sb.append(")");
        sb.append("\n");
    }
	
    static <T> T checkNotNull(T obj) {
        return Objects.requireNonNull(obj);
    }

    private static String simpleClassName(String qualifiedName) {
        checkNotNull(qualifiedName);

        // With no dot, lastIndexOf gives -1 and the whole name is returned; "com.a.Foo" gives
        // "Foo".
        int lastDot = qualifiedName.lastIndexOf(".");
        return qualifiedName.substring(lastDot + 1);
    }
    
    public static String buildStackTrace(StackTraceElement[] trackTrace, Class clazz, int deepLevel, int offset, StackTraceElement[] exceptionStackTrace) {
        // StringBuilder to hold the context details
        StringBuilder sb = new StringBuilder();
        String prefixSpace = "";
        // A non-positive depth or a negative offset yields an empty string.
        if (deepLevel > 0 && offset >= 0) {
            if (exceptionStackTrace != null && exceptionStackTrace.length > 0) {
                // Index 1 is written before index 0, so the exception's outer frame comes first; a
                // one-frame array writes only index 0.
                for (int i=1; i>=0; i--) {
                    if (i < exceptionStackTrace.length) {
                        appendElement(sb, 
                                exceptionStackTrace, prefixSpace, i,
                                "ex:");
                        prefixSpace += "   ";
                    }
                }
            }
            final int callerIndex = offset + findCallerStartIndex(clazz, trackTrace);
            int maxLevel = deepLevel;
            // Depth is capped to the frames left after callerIndex. With 10 frames, callerIndex 3
            // and depth 8, maxLevel becomes 6 and indices 9 down to 4 are printed.
            if (maxLevel + callerIndex > trackTrace.length) {
                maxLevel = trackTrace.length - callerIndex - 1;
            }
            // Counting down prints the outermost frame first, and the frame just after callerIndex
            // last with the deepest indentation.
            for (int i = maxLevel; i > 0; i--) {
                final int index = callerIndex + i;
                if (index < trackTrace.length) {
                    appendElement(sb, trackTrace, prefixSpace, index,
                            "call:");
                    prefixSpace += "   ";
                }
            }
            return sb.toString();
        } else {
            return "";
        }
    }

    private static int findCallerStartIndex(Class clazz, StackTraceElement[] stackTraceElements) {
        String excludingClassName = clazz.getName();
        // Scanning starts at index 2 and returns the index before the first frame from another
        // class. With clazz frames at 2 and 3 and another class at 4, the result is 3. If every
        // frame from index 2 on belongs to clazz, the result is -1.
        for (int i = 2; i < stackTraceElements.length; i++) {
            String className = stackTraceElements[i].getClassName();
            if (!className.equals(excludingClassName)) {
                return i - 1;
            }
        }
        return -1;
    }

}
