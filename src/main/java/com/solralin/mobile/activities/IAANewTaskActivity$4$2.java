package com.solralin.mobile.activities;

/**
 * Runnable that scrolls the reminder strip horizontally by a fixed pixel offset.
 */
class IAANewTaskActivity$4$2 implements Runnable {

    public final IAANewTaskActivity$4 owner;
    public final int scrollX;

    public IAANewTaskActivity$4$2(final IAANewTaskActivity$4 owner, final int n) {
        this.owner = owner;
        this.scrollX = n;
    }

    @Override
    public void run() {
        // This is a relative scroll, so the result depends on the current scroll position.
        owner.activity.remainderScrollView.smoothScrollBy(this.scrollX, 0);
    }
}
