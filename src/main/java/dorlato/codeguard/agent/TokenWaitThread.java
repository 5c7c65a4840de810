/*
 * Polls a TokenTask's token every 500 ms until it is non-null or the wait budget runs out. It then
 * posts buildResultToken's result to the handler from getTokenByHandler, using pollWhat as the
 * message code.
 */
package dorlato.codeguard.agent;

import android.os.Message;

import protect.common.util.Logger;

class TokenWaitThread extends Thread {
    final TokenTask task;
    TokenWaitThread(TokenTask task){
        super();
        this.task = task;
    }

    @Override
    public void run() {
        int waitTime = 0;
        // The budget is the timeout divided by 500, so 10000 ms gives 20 polls. A timeout under
        // 500 gives zero polls and sends at once.
        int maxWait = TokenTask.MAX_TIMEOUT / 500;
        while(waitTime++ < maxWait) {
            if (task.token != null) break;
            try {
                if (Logger.DEBUG) Logger.d("getTokenByHandler... " + waitTime);
                sleep(500);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        Logger.d("getTokenByHandler, send complete message to handler, whatMsg: " + task.resultWhat);
        Message msg = new Message();
        msg.what = task.pollWhat;
        msg.obj = task.buildResultToken();
        task.tokenHandler.sendMessage(msg);
    }
}
