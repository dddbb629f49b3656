package earbuds;

import android.bluetooth.BluetoothSocket;

import com.samsung.accessory.beans.spp.SppMessage;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for the earbuds, the device at the far end of the app's SPP (RFCOMM) data channel: no
 * rebuild of their firmware, a plain device that lets the app's code run. Once the app has opened
 * the channel it sends the status that MainService reads after connecting: 0xB3 (battery, coupled
 * and wearing state, volumes, ambient sound, read-out order, where music plays from) and 0xCF
 * (touchpad lock, ambient sound type and volume, equaliser). It keeps what the app sets (ambient
 * sound 0xAB, 0xCD, 0xCE, equaliser 0xDB, volumes 0xA7, touchpad lock 0xEA, read-out menu 0xA5,
 * find 0xE0/0xE1, mute 0xE8, main earbud 0xAE; clock, language and the rest raw by id) and answers
 * from that state where MainService's handler reads an answer: the same id for 0x63 (versions),
 * 0xCD, 0xCE and 0xAD, 0xC1 for storage (0xC0), 0x67 for serial numbers (0x66), 0xE9 with both
 * mute states, and the general response 0xFD for a reset (0xAC) and a main earbud change. The
 * status messages the handler reads besides (0xAF, 0xEB, 0xA6, 0xE1, 0xA1) tell of changes made on
 * the earbuds themselves, which no one makes here. Music lists, file transfer, firmware update and
 * workout sync are not answered. Frames are read and written with the app's own framing,
 * SppMessage, and printed.
 */
public class Earbuds extends Thread {
    /** Where the read-out items stand in 0xB3 and 0xA5, in the app's item order below. */
    private static final int[] READ_OUT_SLOTS = {0, 2, 1, 3, 4};

    /** Levels 0 to 5. */
    public volatile int batteryLeft = 4;
    public volatile int batteryRight = 3;
    public volatile boolean coupled = true;
    /** 17 both, 16 left, 1 right, 0 none. */
    public volatile int wearing = 17;
    /** The earbud that counts workouts, 0 left, 1 right. */
    public volatile int exerciseEarbud = 0;
    public volatile int volumeAmbient = 2;
    public volatile int volumeMusic = 9;
    public volatile int volumeCall = 7;
    public volatile boolean ambientSound = false;
    /** 0 normal, 1 voice focus. */
    public volatile int ambientType = 0;
    /** Music plays from the phone (1) or from the earbuds' storage (0). */
    public volatile int musicFrom = 1;
    public volatile boolean readOut = true;
    /**
     * Read-out menu items in the app's order (voice command, workout status, start workout,
     * ambient sound, touchpad lock): their places and whether each is on.
     */
    public final int[] readOutOrder = {1, 3, 2, 4, 5};
    public final boolean[] readOutOn = {true, true, true, true, true};
    public volatile boolean touchpadLocked = false;
    /** When the touchpad locks by itself, as the app's option codes it. */
    public volatile int autoLock = 0;
    public volatile boolean equaliserOn = false;
    public volatile int equaliser = 0;
    /** Ringing so that the user finds them. */
    public volatile boolean ringing = false;
    public volatile int muteLeft = 0;
    public volatile int muteRight = 0;
    /** Hardware 1.0; software U, year R, month K, release I. */
    public byte[] version = {0x10, 1, 0x3A, 0x12};
    public String serialLeft = "R140L000001";
    public String serialRight = "R140R000001";
    public long storageTotal = 4L << 30;
    public long storageFree = 3L << 30;
    public int tracks = 12;
    /** What the app set that the earbuds only keep, by message id. */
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
                    answer(msg.getMessageID() & 0xFF, msg.getMessageIndex(), msg.getParameters());
                }
            }
        } catch (IOException | InterruptedException e) {
            System.out.println("earbuds: channel closed (" + e.getMessage() + ")");
        }
    }

    private void answer(int id, int index, byte[] params) throws IOException {
        switch (id) {
            case 0x63:
                reply(id, index, ByteBuffer.allocate(45).put(version).array());
                break;
            case 0x66:
                reply(0x67, index, (serialLeft + serialRight).getBytes(StandardCharsets.US_ASCII));
                break;
            case 0xC0:
                reply(0xC1, index, ByteBuffer.allocate(18).order(ByteOrder.LITTLE_ENDIAN)
                        .putLong(storageTotal).putLong(storageFree).putShort((short) tracks).array());
                break;
            case 0xAB:
                ambientSound = params[0] == 1;
                break;
            case 0xCD:
                volumeAmbient = params[0];
                reply(id, index, new byte[] {(byte) volumeAmbient});
                break;
            case 0xCE:
                ambientType = params[0];
                reply(id, index, new byte[] {(byte) ambientType});
                break;
            case 0xA7:
                if (params[0] == 0) {
                    volumeAmbient = params[1];
                } else if (params[0] == 1) {
                    volumeMusic = params[1];
                } else {
                    volumeCall = params[1];
                }
                break;
            case 0xDB:
                equaliserOn = params[0] == 1;
                equaliser = params[1];
                break;
            case 0xEA:
                touchpadLocked = params[0] == 1;
                autoLock = params[1];
                break;
            case 0xA5:
                readOut = params[0] == 1;
                for (int slot = 1; slot < params.length; slot++) {
                    readOutOrder[READ_OUT_SLOTS[slot - 1]] = (params[slot] & 0xF0) >> 4;
                    readOutOn[READ_OUT_SLOTS[slot - 1]] = (params[slot] & 1) == 1;
                }
                break;
            case 0xE0:
            case 0xE1:
                ringing = id == 0xE0;
                break;
            case 0xE8:
                muteLeft = params[0];
                muteRight = params[1];
                send(SppMessage.createReqMessage((byte) 0xE9, new byte[] {(byte) muteLeft, (byte) muteRight}));
                break;
            case 0xAE:
                exerciseEarbud = params[0];
                reply(0xFD, index, new byte[] {(byte) id, SppMessage.MSG_SUCCESS, (byte) exerciseEarbud});
                break;
            case 0xAC:
                reply(0xFD, index, new byte[] {(byte) id, SppMessage.MSG_SUCCESS});
                break;
            case 0xAD:
                reply(id, index, new byte[0]);
                break;
            default:
                set.put(id, params);
                break;
        }
    }

    /** 0xB3 in its layout with the ambient volume (23 bytes), then 0xCF. */
    private void sendStatus() throws IOException {
        send(SppMessage.createReqMessage((byte) 0xB3, new byte[] {0, (byte) (batteryLeft << 4 | batteryRight),
                flag(coupled), (byte) exerciseEarbud, (byte) wearing, (byte) volumeAmbient, (byte) volumeMusic,
                (byte) volumeCall, 0, 0, 0, 0, 0, flag(ambientSound), flag(readOut), readOutItem(0),
                readOutItem(1), readOutItem(2), readOutItem(3), 0, (byte) musicFrom, 0, 0}));
        send(SppMessage.createReqMessage((byte) 0xCF, new byte[] {readOutItem(4), (byte) ambientType,
                (byte) volumeAmbient, flag(equaliserOn), (byte) equaliser, (byte) (flag(touchpadLocked) << 4 | autoLock),
                0, 1}));
    }

    private static byte flag(boolean on) {
        return (byte) (on ? 1 : 0);
    }

    /** The read-out item in a slot: its place in the high nibble, whether it is on in the low one. */
    private byte readOutItem(int slot) {
        int item = READ_OUT_SLOTS[slot];
        return (byte) (readOutOrder[item] << 4 | flag(readOutOn[item]));
    }

    private void reply(int id, int index, byte[] params) throws IOException {
        send(SppMessage.createRspMessage((byte) id, index, params));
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
