// Replacement for material-dialogs' DialogAction (com.afollestad.materialdialogs, 0.9 API):
// a stand-in naming the dialog button that was pressed.
package com.afollestad.materialdialogs;

public enum DialogAction {
    POSITIVE,
    NEUTRAL,
    NEGATIVE
}
