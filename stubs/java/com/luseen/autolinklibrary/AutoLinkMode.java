// Replacement for AutoLinkMode of com.luseen.autolinklibrary (AutoLinkTextView): a stand-in
// with the kinds of link this app asks for.
package com.luseen.autolinklibrary;

public enum AutoLinkMode {
    /** Web addresses, found with android.util.Patterns.WEB_URL. */
    MODE_URL,
    /** Matches of the regex given to AutoLinkTextView.setCustomRegex. */
    MODE_CUSTOM
}
