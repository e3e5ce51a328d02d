/*
 * Writes packets to the output stream on its own thread, in the order they were queued. Any thread
 * hands packets to enqueue. The thread, started by the constructor, encodes each packet just
 * before writing it and flushes after each one. It then sleeps on its own monitor until enqueue or
 * stopRunning notifies it. After stopRunning, packets still queued when the loop exits get one
 * last write pass.
 */
import java.io.DataOutputStream;
import java.util.Vector;

public final class PacketSender extends Thread {
    private DataOutputStream output = null;
    private Vector queue = new Vector();
    private boolean running = true;

    public PacketSender(DataOutputStream output, ServerConnection connection) {
        this.output = output;
        // Starting here means a packet may be enqueued as soon as the object exists, with no
        // further setup by the caller.
        this.start();
    }

    public final void enqueue(Packet packet) {
        this.queue.addElement(packet);
        synchronized (this) {
            this.notify();
        }
    }

    public final void stopRunning() {
        this.running = false;
        synchronized (this) {
            this.notify();
        }
    }

    public final void run() {
        while (this.running) {
            while (this.queue.size() > 0) {
                try {
                    Packet packet = (Packet) this.queue.firstElement();
                    // Encoding on this thread means the bytes reflect the packet's fields at send
                    // time, which lets shared static packets be sent again.
                    packet.encode();
                    this.output.write(packet.getData());
                    this.output.flush();
                } catch (Exception ignored) {
                }

                // The head is removed even after a failed write, so a packet that throws is
                // dropped, not retried, and the loop cannot stall on it.
                this.queue.removeElementAt(0);
            }

            synchronized (this) {
                try {
                    // Checked under the lock that enqueue and stopRunning notify with, so a packet
                    // or a stop that comes after the checks above still wakes the thread.
                    if (this.queue.size() == 0 && this.running) {
                        this.wait();
                    }
                } catch (InterruptedException ignored) {
                }
            }
        }

        // Flush whatever is still queued after stopping.
        for (int i = 0; i < this.queue.size(); ++i) {
            try {
                Packet packet = (Packet) this.queue.elementAt(i);
                packet.encode();
                this.output.write(packet.getData());
                this.output.flush();
            } catch (Exception ignored) {
            }
        }

    }
}
