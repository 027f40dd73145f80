/* Stand-in for the Calldorado caller-ID SDK (not served from Maven Central): it reaches no caller-ID service; overlay checks ask Android itself. */
package com.calldorado.manual_search;

public interface CDOSearchProcessListener {
    /** The search finished. */
    void Y();

    /** The search failed with this error. */
    void h(String error);

    /** The search was sent. */
    void X();
}
