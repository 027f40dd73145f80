/* Stand-in for the Calldorado caller-ID SDK (not served from Maven Central): it reaches no caller-ID service; overlay checks ask Android itself. */
package com.calldorado.manual_search;

public class CDOPhoneNumber {
    public final String number;

    public CDOPhoneNumber(String number) {
        this.number = number;
    }
}
