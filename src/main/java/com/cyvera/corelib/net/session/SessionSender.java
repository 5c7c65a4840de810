/*
 * Queues outgoing byte arrays from any thread and writes them in arrival order, from one
 * max-priority thread, to the stream set by initSender. Producers lock packetQueue, add, and call
 * wakeSignal; run holds its own Thread's monitor and waits on it up to 60 seconds when the queue
 * is empty. A write error is reported to NetSession.errorSession (-21 for IOException, -22
 * otherwise), and the thread keeps serving later packets. The thread ends when interrupted or when
 * interruptThread or stopSender clears running.
 */
package com.cyvera.corelib.net.session;

import android.util.Log;

import java.io.DataOutputStream;
import java.io.IOException;
import java.util.ArrayList;

public class SessionSender implements Runnable {

	protected DataOutputStream output = null;
	private Thread thread = null;
	/**
	 * Shared by every thread started on this object: startSender sets it before starting,
	 * interruptThread clears it, and run checks it before each packet.
	 */
	private boolean running = false;

	private ArrayList<byte[]> packetQueue = new ArrayList<byte[]>();

	public void addSendPacket(byte[] packet) {
		synchronized (packetQueue) {
			packetQueue.add(packet);
		}
		wakeSignal();
	}

	public void addSendPackets(ArrayList<byte[]> packets) {

		synchronized (packetQueue) {
			packetQueue.addAll(packets);
		}
		wakeSignal();
	}

	public void initSendPackets() {
		synchronized (packetQueue) {
			packetQueue.clear();
		}
	}

	public void initSender(DataOutputStream out) {
		this.output = out;
	}

	public void interruptThread(boolean isJoin) {

		if (null == thread) {
			return;
		}
		synchronized (thread) {

			if (isJoin == false && thread != null) {
				try {
					running = false;
					thread.interrupt();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}

		wakeSignal();
	}

	public boolean isAlive() {

		if (null == thread) {
			return false;
		}
		if (true == thread.isInterrupted()) {
			Log.e("PKB", "SessionSender isAlive == false : thread.isInterrupted()");
			return false;
		}
		if (false == thread.isAlive()) {
			Log.e("PKB", "SessionSender isAlive == false : thread.isAlive() false");
			return false;
		}

		return true;
	}

	private boolean hasSendPackets() {
		synchronized (packetQueue) {
			return packetQueue.size() > 0;
		}
	}

	public byte[] popSendPackets() {
		try {
			synchronized (packetQueue) {
				if (packetQueue.size() > 0) {
					return packetQueue.remove(0);
				}
			}
		} catch (IndexOutOfBoundsException e) {
			e.printStackTrace();
			return null;
		}
		return null;
	}

	@Override
	public void run() {

		byte[] data = null;
		Thread currentThread = Thread.currentThread();
		running = true;

		synchronized (currentThread) {

			while ((hasSendPackets() || waitSignal(currentThread, 1000 * 60)) && false == currentThread.isInterrupted()) {
				try {

					// Drains until the queue is empty, and checking running per packet lets a stop
					// take effect mid-drain. The packet in flight when a write fails is already
					// removed and is not retried.
					while (running) {

						data = popSendPackets();
						if (null != data) {

							sendSocket(data);

							if (NetSession.ms_isFormdeTest) {
								NetSession.tossPacket2Tester(true, data);
							}
						} else {
							break;
						}
					}

				} catch (IOException e) {
					Log.e("PKB", "데이터 전송 오류 (IOException) ");
					NetSession.errorSession(-21);
					e.printStackTrace();
				} catch (Exception e) {
					Log.e("PKB", "데이터 전송 오류 (Exception)");
					NetSession.errorSession(-22);
					e.printStackTrace();
				}

				if (running == false) {
					break;
				}
			}
		}

		// startSender replaces thread before starting the next one, so an old thread exiting here
		// does not clear the flag the new thread depends on.
		if (thread == currentThread) {
			running = false;
		}
		Log.e("PKB", "SesseionSender thread exit");
	}

	public void sendSocket(byte[] data) throws IOException {
		output.write(data);
	}

	public void startSender() {

		if (null != thread) {
			interruptThread(false);
		}

		running = true;
		thread = new Thread(this);
		thread.setName(this.getClass().getSimpleName());
		thread.setPriority(Thread.MAX_PRIORITY);
		thread.start();
	}

	public void stopSender() {
		Log.e("PKB", "stopSender");
		interruptThread(false);
		if (output != null) {
			try {
				output.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
			output = null;
		}
	}

	public boolean waitSignal(Thread currentThread) {
		return waitSignal(currentThread, 0);
	}

	public void wakeSignal() {

		if (null == thread) {
			return;
		}

		synchronized (thread) {
			try {
				thread.notifyAll();

			} catch (IllegalMonitorStateException e) {
				e.printStackTrace();
			}
		}
	}

	public boolean waitSignal(Thread thread, long timeout) {

		if (null == thread) {
			return false;
		}
		if (thread.isInterrupted()) {
			return false;
		} else {
			try {
				// The caller must hold this thread's monitor, as run does; 0 means no time limit,
				// and an interrupt during the wait returns false.
				thread.wait(timeout);
			} catch (Exception e) {
				e.printStackTrace();
				return false;
			}
		}
		return true;
	}
}
