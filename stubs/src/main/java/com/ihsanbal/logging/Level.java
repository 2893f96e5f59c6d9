// Stand-in for ihsanbal's LoggingInterceptor Level (the library is served only by JitPack): how much of each HTTP exchange is logged.
package com.ihsanbal.logging;

public enum Level {
    /** Nothing is logged. */
    NONE,
    /** Request and response lines. */
    BASIC,
    /** Lines and headers. */
    HEADERS,
    /** Lines, headers and bodies. */
    BODY
}
