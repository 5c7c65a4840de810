/*
 * Sends framed messages to a tester connection from a thread that polls its queue every 100 ms.
 * Each message becomes three queue entries written back to back: a four-byte little-endian total
 * length, the message name followed by chid, and the payload. startSender starts the thread and
 * then queues a "CHID+" message, setting chid to DeviceId.getID plus "A".
 */
package com.cyvera.corelib.net.session;

import android.util.Log;

import com.cyvera.corelib.util.CoreUtils;

import java.io.DataOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Vector;

public class TesterSender implements Runnable {

	public static final String SESSION_SENDER_THREAD_NAME = "Tester Sender Thread";

	private String chid;
	protected DataOutputStream output = null;
	private boolean running = false;
	private Vector<byte[]> packetQueue = new Vector<byte[]>();

	public void addSendMSgPacket(String msg, byte[] packet) {
		// With single-byte characters, a five-character name and a five-character chid give 10
		// bytes, so an empty payload makes a length of 14.
		byte[] chidToBytes = (msg + chid).getBytes();
		byte[] chidLength = intToBytes(4 + chidToBytes.length + packet.length);

		byte[] lengthArr = reverseBytes(chidLength);
		// The three entries go in under one lock, the Vector's own monitor, so entries of two
		// messages never interleave.
		synchronized (packetQueue) {
			packetQueue.add(lengthArr);
			packetQueue.add(identity(chidToBytes));
			packetQueue.add(identity(packet));
		}

	}

	/**
	 * putInt writes big-endian, the buffer's default order: 14 gives 00 00 00 0E, which
	 * reverseBytes turns into 0E 00 00 00.
	 */
	private static byte[] intToBytes(int myInteger) {
		ByteBuffer buff = ByteBuffer.allocate(4);
		buff.putInt(myInteger);
		buff.order(ByteOrder.BIG_ENDIAN);
		return buff.array();

	}

	// change endian Method
	private static byte[] reverseBytes(byte[] reverseBytes) {
		byte[] output = new byte[reverseBytes.length];
		for (int i = 0; i < reverseBytes.length; i++) {
			output[reverseBytes.length - 1 - i] = reverseBytes[i];
		}
		return output;
	}

	private void sendChid() {
		String id = DeviceId.getID(CoreUtils.getMainActivity());
		chid = id + "A";
		addSendMSgPacket("CHID+", new byte[0]);
	}

	public void initSendPackets() {
		synchronized (packetQueue) {
			packetQueue.removeAllElements();
		}
	}

	public void initSender(DataOutputStream out) {
		this.output = out;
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

		running = true;

		byte[] data = null;

		while (running) {
			try {

				data = popSendPackets();
				if (null != data) {
					sendSocket(data);
					continue;
				}
			} catch (IOException e) {
				Log.d("통신", "데이터 전송 오류 (IOException)");
				e.printStackTrace();
			} catch (Exception e) {
				Log.d("통신", "데이터 전송 오류 (Exception)");
				e.printStackTrace();
			}

			try {
				Thread.sleep(100);
			} catch (Exception e) {
				e.printStackTrace();
			}

		}
	}

	public void sendSocket(byte[] data) throws IOException {

		// Before initSender or after stopSender the entry is discarded, having already left the
		// queue.
		if (output != null) {
			output.write(data);
		}
	}

	public void startSender() {
		Thread senderThread = new Thread(this);
		senderThread.setName(SESSION_SENDER_THREAD_NAME);
		senderThread.start();

		sendChid();
	}

	public void stopSender() {
		running = false;
		if (output != null) {
			try {
				output.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
			output = null;
		}
	}

	private byte[] identity(byte[] src) {
		return src;
	}
}
