/*
 * Watches one file path and, when the file is modified, has its attributes changed, is closed
 * after writing, or is itself deleted or moved, broadcasts an intent with isBlocking set to true
 * so a receiver can react.
 */
package dorlato.codeguard.agent;

import android.content.Context;
import android.content.Intent;
import android.os.FileObserver;

import protect.common.util.Logger;

class OdexFileObserver extends FileObserver {
    final Context context;
    public OdexFileObserver(CodeGuardClient agent, String path, Context context) {
        super(path);
        this.context = context;
        Logger.d("startwatching odexFile");
    }

    @Override
    public void onEvent(int event, String path) {
        Logger.d("checkOdex_ob: 변화 발생: "+path+"/"+event);
        //파일 수정, 속성 변경, 쓰기 종료, 삭제, 이동 할 때 반응.
        if (event == FileObserver.MODIFY || event == FileObserver.ATTRIB ||
                event == FileObserver.CLOSE_WRITE || event == FileObserver.DELETE_SELF ||
                event == FileObserver.MOVE_SELF) {
            Intent pintent = new Intent("kr.co.dorlato.CodeGuard");
            pintent.putExtra("isBlocking", true);
            context.sendBroadcast(pintent);
        }
    }
}
