/*
 * Runs an update check for the agent on its own thread. It can first rewrite the update server URL
 * to an IP form, creates the engine client if the agent has none, configures it with app id,
 * version, timeout, context and URL, then calls checkForUpdate. Whether the check finishes or
 * throws, the agent's handler receives its message code once and is then cleared, and the listener
 * receives 0.
 */
package dorlato.codeguard.agent;

import protect.common.util.Logger;

class UpdateCheckThread extends Thread {
    final CodeGuardClient agent;
    final boolean forceIpLookup;
    final int timeout;
    UpdateCheckThread(CodeGuardClient agent, boolean forceIpLookup, int timeout){
        this.agent = agent;
        this.forceIpLookup = forceIpLookup;
        this.timeout = timeout;
    }

    @Override
    public void run() {

        try {

            // A failed lookup is only printed; the existing URL is kept and the check goes on.
            if(forceIpLookup){
                try {
                    agent.updateServer = CodeGuardClient.arrangeUrlWithIp(agent.context,
                            agent.updateServer, this.timeout);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            Logger.d("start check update");

            // The engine is created only once and then reused by later checks on the same agent.
            if(agent.engine == null) {
                agent.engine = new dorlato.codeguard.engine.CodeGuardClient(agent.context);
            }

            agent.engine.setAppInfo(agent.appId, agent.appVersion);
            agent.engine.setTimeoutMillis(this.timeout);
            agent.engine.setContext(agent.context);
            agent.engine.setServerUrl(agent.updateServer);
            Logger.d("init, checkUpdate res : " + agent.engine.checkForUpdate());

            // 결과 전송
            if (agent.handler != null) {
                Logger.d("init, 2 send complete message to handler, whatMsg: " + agent.messageCode);
                agent.handler.sendEmptyMessage(agent.messageCode);
                // Clearing the handler after sending means each registered handler is notified
                // once.
                agent.handler = null;
            }
            if(agent.listener != null) agent.listener.result(0);

            Logger.d("check update res: " + agent.engine.getStatus());

        } catch (Exception e) {
            Logger.d("init, exception: " + e.getMessage());
            if (agent.handler != null) {
                Logger.d("init, 2 send complete message to handler, whatMsg: " + agent.messageCode);
                agent.handler.sendEmptyMessage(agent.messageCode);
                agent.handler = null;
            }

            if(agent.listener != null) agent.listener.result(0);
        }
    }

}
