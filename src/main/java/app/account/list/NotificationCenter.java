/*
 * Routes events to observers by string key: each key gets its own java.util.Observable channel,
 * created by the first addObserver for that key. postNotification writes the key into the event
 * and notifies that channel's observers synchronously on the calling thread. One instance is
 * created lazily through the holder class.
 */
package app.account.list;

import java.util.HashMap;
import java.util.Observable;
import java.util.Observer;

public class NotificationCenter {

    private HashMap<String, NotificationChannel> observers = new HashMap<String, NotificationChannel>();

    public static NotificationCenter getInstance() {
        return NotificationCenter.InstanceHolder.INSTANCE;
    }

    /**
     * The holder class is loaded, and INSTANCE built, only on the first getInstance call, with the
     * JVM's class initialization making this thread-safe.
     */
    private static class InstanceHolder {
        public static final NotificationCenter INSTANCE = new NotificationCenter();
    }

    private class NotificationChannel extends Observable {
        public NotificationChannel() {
            super();
        }

        public void notifyChangedData(NotificationEvent event) {
            // Observable.notifyObservers does nothing unless the changed flag is set, and it
            // clears the flag after notifying.
            setChanged();
            notifyObservers(event);
        }
    }

    public void addObserver(String key, Observer obs) {
        if (observers != null) {
            NotificationChannel chl = observers.get(key);
            if (chl == null) {
                chl = new NotificationChannel();
                observers.put(key, chl);
            }
            chl.addObserver(obs);
        }
    }

    public void postNotification(String key, NotificationEvent event) {
        if (observers != null) {
            // A key with no channel drops the event without notifying anyone; any key already in
            // the event is overwritten with the posting key.
            NotificationChannel chl = observers.get(key);
            if (chl != null) {
                try {
                    event.key = key;
                } catch (Exception e) {
                    e.printStackTrace();
                }
                chl.notifyChangedData(event);
            }
        }
    }

    public void removeObserver(String key, Observer obs) {
        if (observers != null) {
            NotificationChannel chl = observers.get(key);
            if (chl != null) {
                chl.deleteObserver(obs);
            }
        }
    }

    public void removeObservers(String key) {
        if (observers != null) {
            NotificationChannel chl = observers.get(key);
            if (chl != null) {
                chl.deleteObservers();
                // The channel itself is removed, so a later addObserver for this key creates a new
                // one.
                observers.remove(key);
            }
        }
    }

    private NotificationCenter() {

    }

    public static class NotificationEvent {

        public String key;
        public int requestCode;
        public int resultCode;
        public Object resultData;

        /**
         * This form leaves requestCode and resultCode at 0. The key field is filled in by
         * postNotification.
         */
        public NotificationEvent(Object data) {
            resultData = data;
        }

        public NotificationEvent(int requestCode, int resultCode, Object data) {
            this.requestCode = requestCode;
            this.resultCode = resultCode;
            this.resultData = data;
        }

    }
}
