// Stand-in for Play in-app review's ReviewInfo (com.google.android.play.core.review): a
// replacement token for one review flow, handed out by ReviewManager.requestReviewFlow.
package com.google.android.play.core.review;

public final class ReviewInfo {
    ReviewInfo() {
    }
}
