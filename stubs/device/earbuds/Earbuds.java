package earbuds;

import android.bluetooth.BluetoothSocket;

import com.samsung.accessory.beans.spp.SppMessage;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Arrays;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for the earbuds, the device at the far end of the app's SPP (RFCOMM) data channel: no
 * rebuild of their firmware, a plain device that lets the app's code run. Once the app has opened
 * the channel it sends the status that MainService reads after connecting: 0xB3 (battery, coupled
 * and wearing state, volumes, ambient sound, read-out order, where music plays from) and 0xCF
 * (touchpad lock, ambient volume, equaliser). It answers the requests that the service sends after
 * connecting and reads an answer to, 0x63 (versions) and 0xC0 (storage, answered as 0xC1), from
 * its own state, and keeps what the app sets with the others (clock, language, ...). Frames are
 * read and written with the app's own framing, SppMessage, and printed.
 */
public class Earbuds extends Thread {
    /** Levels 0 to 5. */
    public int batteryLeft = 4;
    public int batteryRight = 3;
    public boolean coupled = true;
    /** 17 both, 16 left, 1 right, 0 none. */
    public int wearing = 17;
    public int volumeAmbient = 2;
    public int volumeMusic = 9;
    public int volumeCall = 7;
    public boolean ambientSound = false;
    /** Music plays from the phone (1) or from the earbuds' storage (0). */
    public int musicFrom = 1;
    public boolean readOut = true;
    /**
     * Read-out menu items in the app's order (voice command, workout status, start workout,
     * ambient sound, touchpad lock): their places and whether each is on.
     */
    public int[] readOutOrder = {1, 3, 2, 4, 5};
    public boolean[] readOutOn = {true, true, true, true, true};
    public boolean touchpadLocked = false;
    public boolean equaliserOn = false;
    public int equaliser = 0;
    /** Hardware 1.0; software U, year R, month K, release I. */
    public byte[] version = {0x10, 1, 0x3A, 0x12};
    public long storageTotal = 4L << 30;
    public long storageFree = 3L << 30;
    public int tracks = 12;
    /** What the app set, by message id. */
    public final Map<Integer, byte[]> set = new ConcurrentHashMap<>();
    public volatile int framesIn;

    private final BluetoothSocket mSocket;
    private final DataInputStream mFromApp;
    private final OutputStream mToApp;

    public Earbuds(BluetoothSocket socket, InputStream fromApp, OutputStream toApp) {
        super("Earbuds");
        setDaemon(true);
        mSocket = socket;
        mFromApp = new DataInputStream(fromApp);
        mToApp = toApp;
    }

    @Override
    public void run() {
        try {
            while (!mSocket.isConnected()) {
                Thread.sleep(20);
            }
            sendStatus();
            while (true) {
                byte[] frame = new byte[4];
                mFromApp.readFully(frame);
                frame = Arrays.copyOf(frame, 5 + (frame[SppMessage.INDEX_PARAMETER_LENGTH] & 0xFF));
                mFromApp.readFully(frame, 4, frame.length - 4);
                print("earbuds <- ", frame);
                framesIn++;
                SppMessage msg = new SppMessage(frame, frame.length);
                if (msg.decodeToMessage() && msg.getMessageType() == SppMessage.TYPE_REQUEST) {
                    answer(msg.getMessageID() & 0xFF, msg.getParameters());
                }
            }
        } catch (IOException | InterruptedException e) {
            System.out.println("earbuds: channel closed (" + e.getMessage() + ")");
        }
    }

    private void answer(int id, byte[] params) throws IOException {
        switch (id) {
            case 0x63:
                send(SppMessage.createRspMessage((byte) 0x63, 0, ByteBuffer.allocate(45).put(version).array()));
                break;
            case 0xC0:
                send(SppMessage.createRspMessage((byte) 0xC1, 0, ByteBuffer.allocate(18).order(ByteOrder.LITTLE_ENDIAN)
                        .putLong(storageTotal).putLong(storageFree).putShort((short) tracks).array()));
                break;
            default:
                set.put(id, params);
                break;
        }
    }

    /** 0xB3 in its layout with the ambient volume (23 bytes), then 0xCF. */
    private void sendStatus() throws IOException {
        send(SppMessage.createReqMessage((byte) 0xB3, new byte[] {0, (byte) (batteryLeft << 4 | batteryRight),
                flag(coupled), 0, (byte) wearing, (byte) volumeAmbient, (byte) volumeMusic, (byte) volumeCall,
                0, 0, 0, 0, 0, flag(ambientSound), flag(readOut), readOutItem(0), readOutItem(2), readOutItem(1),
                readOutItem(3), 0, (byte) musicFrom, 0, 0}));
        send(SppMessage.createReqMessage((byte) 0xCF, new byte[] {readOutItem(4), 0, (byte) volumeAmbient,
                flag(equaliserOn), (byte) equaliser, (byte) (flag(touchpadLocked) << 4), 0, 1}));
    }

    private static byte flag(boolean on) {
        return (byte) (on ? 1 : 0);
    }

    private byte readOutItem(int item) {
        return (byte) (readOutOrder[item] << 4 | flag(readOutOn[item]));
    }

    private void send(SppMessage msg) throws IOException {
        msg.encodeToByteBuffer();
        print("earbuds -> ", msg.getByteBuffer());
        mToApp.write(msg.getByteBuffer());
        mToApp.flush();
    }

    private static void print(String direction, byte[] frame) {
        StringBuilder line = new StringBuilder(direction);
        for (byte b : frame) {
            line.append(String.format("%02X ", b & 0xFF));
        }
        System.out.println(line.toString().trim());
    }
}
