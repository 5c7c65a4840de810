/*
 * Runs the agent's zip check on its own thread and calls IntegrityGuard.onCheckFailed with the
 * agent's context when the check returns false or throws.
 */
package dorlato.codeguard.agent;

import protect.common.util.IntegrityGuard;

class ZipCheckThread extends Thread {
    final CodeGuardClient agent;
    ZipCheckThread(CodeGuardClient agent){
        this.agent=agent;
    }

    @Override
    public void run() {
        try {
            if(!agent.checkZip()) {
                IntegrityGuard.onCheckFailed(agent.context); // 에러 처리
            }
        } catch (Exception e) {
            IntegrityGuard.onCheckFailed(agent.context); // 에러 처리
        }
    }

}
