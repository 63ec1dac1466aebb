// Stand-in for ConsentRequestParameters of Google's User Messaging Platform
// (com.google.android.ump): a replacement that carries nothing, as no consent server is asked.
package com.google.android.ump;

public class ConsentRequestParameters {
    public static class Builder {
        public ConsentRequestParameters build() {
            return new ConsentRequestParameters();
        }
    }
}
