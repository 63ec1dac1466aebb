// Replacement for AutoLinkOnClickListener of com.luseen.autolinklibrary: a stand-in interface
// told which kind of link was clicked and the text it matched.
package com.luseen.autolinklibrary;

public interface AutoLinkOnClickListener {
    void onAutoLinkTextClick(AutoLinkMode autoLinkMode, String matchedText);
}
