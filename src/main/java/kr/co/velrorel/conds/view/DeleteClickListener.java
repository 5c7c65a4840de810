/*
 * Row delete button handler: it opens a Yes/No confirmation, and only on Yes passes itself to
 * ConfirmDeleteListener, which reads the owner and the row position captured here when the row was
 * bound.
 */
package kr.co.velrorel.conds.view;

import android.view.View;

import app.cond.util.CondUtil;
import kr.co.velrorel.conds.comp.CustomAlertDialog;

class DeleteClickListener implements View.OnClickListener {
    final StrategyEasySaveView owner;
    final int position;

    DeleteClickListener(StrategyEasySaveView owner, int position) {
        this.owner = owner;
        this.position = position;
    }

    @Override
    public void onClick(View view){
        CustomAlertDialog messageDlg = new CustomAlertDialog(CondUtil.getActivity());
        messageDlg.setTitle("전략 삭제");
        messageDlg.setMessage("해당 전략을 삭제하시겠습니까?");
        messageDlg.setNoButton("아니오", null);
        messageDlg.setYesButton("예", new ConfirmDeleteListener(this));
        messageDlg.show();
    }
}
