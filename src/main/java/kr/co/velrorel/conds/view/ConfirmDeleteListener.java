/*
 * Handles the Yes button of the single-row delete dialog. It sends a delete for the strategy at
 * the stored row position and drops that title from the owner's checked set. It then enables or
 * disables the bulk delete controls by whether any checked titles remain.
 */
package kr.co.velrorel.conds.view;

import android.content.DialogInterface;
import android.graphics.Color;

import app.cond.model.StrategyItem;

class ConfirmDeleteListener implements DialogInterface.OnClickListener {
    final DeleteClickListener deleteClickListener;

    ConfirmDeleteListener(DeleteClickListener deleteClickListener) {
        this.deleteClickListener = deleteClickListener;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        StrategyEasySaveView easySaveView = deleteClickListener.owner;
        StrategyItem item = easySaveView.strategyAllList.get(deleteClickListener.position);
        // Type 1 sends a delete. The empty strings make saveStrategy_TR fall back to the item's
        // own title, group and memo.
        easySaveView.saveStrategy_TR(item, 1, "", "", "");
        if(easySaveView.m_easyCheckList.containsKey(item.strTitle)) {
            easySaveView.m_easyCheckList.remove(item.strTitle);
        }

        if(easySaveView.m_easyCheckList.size() > 0) {
            easySaveView.deleteButton.setEnabled(true);
            easySaveView.deleteTextView.setEnabled(true);
            easySaveView.deleteTextView.setTextColor(Color.parseColor("#000000"));
        }
        else {
            easySaveView.deleteButton.setEnabled(false);
            easySaveView.deleteTextView.setEnabled(false);
            easySaveView.deleteTextView.setTextColor(Color.parseColor("#b2b2b2"));
        }
        dialog.dismiss();
    }
}
