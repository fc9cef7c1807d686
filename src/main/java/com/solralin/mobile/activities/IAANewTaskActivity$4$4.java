package com.solralin.mobile.activities;

import com.solralin.mobile.R;

/**
 * Runnable that scrolls the reminder strip so that the given preset cell is in view.
 */
class IAANewTaskActivity$4$4 implements Runnable {

    public final IAANewTaskActivity$4 owner;
    public final int cellNumber;

    public IAANewTaskActivity$4$4(final IAANewTaskActivity$4 owner, final int cellNumber) {
        this.owner = owner;
        this.cellNumber = cellNumber;
    }

    @Override
    public void run() {
        // Scrolls by (cellNumber - 3) cell widths, relative to the current position. For example,
        // cell 8 gives 5 widths.
        final int scrollX = (int)(owner.activity.getResources().getDimension(R.dimen.reminder_cell_width) * (this.cellNumber - 3));
        owner.activity.remainderScrollView.smoothScrollBy(scrollX, 0);
    }
}
