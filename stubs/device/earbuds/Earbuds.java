package earbuds;

import android.bluetooth.BluetoothSocket;

import com.samsung.accessory.beans.spp.SppMessage;
import com.samsung.accessory.beans.utils.CRC16;

import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for the earbuds, the device at the far end of the app's SPP (RFCOMM) data channel: no
 * rebuild of their firmware, a plain device that lets the app's code run. Once the app has opened
 * the channel it sends the status that MainService reads after connecting: 0xCF (touchpad lock,
 * ambient sound type and volume, equaliser), then 0xB3 (battery, coupled and wearing state,
 * volumes, ambient sound, read-out order, where music plays from), as the app's 0xCF handler
 * starts the read-out order anew, and 0xD9 (its music in sync). It keeps what the app sets
 * (ambient sound 0xAB, 0xCD, 0xCE, equaliser 0xDB, volumes 0xA7, touchpad lock 0xEA, read-out
 * menu 0xA5, find 0xE0/0xE1, mute 0xE8, main earbud 0xAE, the pace setter to coach by 0xCA;
 * clock, language and the rest raw by id) and answers from that state where MainService's
 * handler reads an answer: the same id for 0x62 (the main earbud's signal), 0x63 (versions, both
 * earbuds' addresses), 0xCD, 0xCE and 0xAD, 0xC1 for storage (0xC0), 0x67 for serial numbers
 * (0x66), 0xE9 with both mute states, and the general response 0xFD for a main earbud change and
 * a reset (0xAC), which restores its settings first and then restarts it: its link drops and it
 * is off for a moment, in which the phone sees its headset and A2DP links go. Asked to play music
 * from its storage or the phone (0xC2), it agrees and tells it (0xC3). It holds a few tracks and
 * its playlists (all tracks, workout, favourites), and answers MusicListManager with the same id:
 * list info 0xD0 (list version 1), the music list 0xD1, a playlist 0xD2, a new order 0xD3,
 * favourites 0xD4/0xD5, playlist and shuffle 0xD6, and play control 0xD7, after both of which it
 * tells what plays (0xD8) and from which playlist (0xDA), and a delete 0xDE, after which it
 * has the tracks' storage back and numbers the rest in name order. It takes files sent over
 * Bluetooth (0x90 to 0x98) into its storage as tracks: room checked (0x91), a name it holds
 * refused (0x93), each packet's CRC checked and a bad one asked for again (0x95), progress told
 * (0x96) and each file ended (0x97).
 * Its public methods play what happens on the earbuds themselves: put on or taken out (0xA1; put
 * on, it stops a search), a search stopped (0xE1), the touchpad locked (0xEB). Once the app tells
 * it that the health app is there (0xB8 {1}), it sends a workout it recorded (0xB5, 0xB6, 0xB7)
 * and takes the app's answer (0xB9). They take a firmware image that the app copies (0xE2, then
 * they ask for it with 0xE3 and check each 0xE4 chunk, 0xE6 for one to send again, 0xE5 with the
 * result), then restart to install it and report the version that it carries. Frames are read
 * and written in the app's own framing, SppMessage's (requests of its extended ids and the file transfer's frames carry 0xFF as their
 * length byte and their length in the parameters' first two bytes, as does a delete; a response
 * carries its plain length), and printed. The phone hands it each RFCOMM socket that the app
 * opens to them (a new one after a link has dropped); what it holds stays from one link to the
 * next.
 */
public class Earbuds {
    /** Where the read-out items stand in 0xB3 and 0xA5, in the app's item order below. */
    private static final int[] READ_OUT_SLOTS = {0, 2, 1, 3, 4};
    /** The most data bytes in a packet of a file sent to the earbuds. */
    private static final int MTU = 512;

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
    public final int[] readOutOrder = {0, 2, 1, 3, 4};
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
    /** The firmware they run, as the app names it; an image that the app copies carries its own. */
    public static final String FIRMWARE = "R140XXUARKI";
    /** Hardware 1.0; software U, year R, month K, release I: the firmware's version in the 0x63 answer. */
    public byte[] version = version((byte) 0x10, FIRMWARE);
    public String serialLeft = "R140L000001";
    public String serialRight = "R140R000001";
    public String addressLeft = "00:11:22:33:44:55";
    public String addressRight = "00:11:22:33:44:56";
    /** The signal of the phone's link at the main earbud, in dBm. */
    public volatile int rssi = -52;
    public long storageTotal = 4L << 30;
    public long storageFree = 3L << 30;
    /** The tracks in the earbuds' storage: a track's name index is its place here. */
    public final List<String> tracks = new CopyOnWriteArrayList<>(Arrays.asList("Morning run", "Steady pace", "Cool down"));
    /** The size of each track in bytes. */
    public final Map<String, Long> sizes = new ConcurrentHashMap<>(Map.of("Morning run", 4_200_000L, "Steady pace", 5_100_000L, "Cool down", 3_600_000L));
    /** Name indexes in each playlist, by the app's playlist index: all tracks in play order, workout, favourites. */
    public final List<List<Integer>> playlists = Arrays.<List<Integer>>asList(
            new CopyOnWriteArrayList<>(Arrays.asList(0, 1, 2)), new CopyOnWriteArrayList<>(), new CopyOnWriteArrayList<>());
    /** What plays: 0 playing, 1 paused, 2 stopped; from which playlist, which track, shuffled or not. */
    public volatile int playState = 2;
    public volatile int playlist = 0;
    public volatile int track = 0;
    public volatile int shuffle = 0;
    /** The pace setter to coach workouts by: its id, its elements' ids and its name. */
    public volatile int paceSetterId;
    public volatile int[] paceSetterElements;
    public volatile String paceSetterName;
    /** The largest firmware chunk that they take. */
    public volatile int firmwareMtu = 512;
    /** A firmware image as it arrives: where its next chunk goes and that chunk's sequence number. */
    private byte[] mImage;
    private int mImagePos;
    private int mImageSeq;
    /** A workout the earbuds recorded, sent once the app says the health app is there (0xB8). */
    public volatile Workout workout = new Workout();
    /** The app's answer to it (0xB9): 1 kept by the health app, 2 not valid, 0 to send again; -1 none yet. */
    public volatile int workoutAnswer = -1;
    /** What the app set that the earbuds only keep, by message id. */
    public final Map<Integer, byte[]> set = new ConcurrentHashMap<>();
    public volatile int framesIn;
    /**
     * Off while they restart after a reset: the phone sees their headset and A2DP links go until
     * they are on again.
     */
    public volatile boolean off;

    private volatile boolean mWorkoutSent;
    private volatile OutputStream mToApp;
    /** The tracks named in the delete packets so far. */
    private final List<String> mDeleting = new ArrayList<>();
    /** The file being received: its name, size, the bytes so far and the packet due next. */
    private String mFileName;
    private int mFileSize;
    private int mReceived;
    private int mNextPacket;

    /**
     * A new link on the earbuds' RFCOMM channel: once the app has connected the socket, the
     * earbuds send their status and answer what comes over it until it closes.
     */
    public void link(BluetoothSocket socket, InputStream fromApp, OutputStream toApp) {
        Thread reader = new Thread(() -> serve(socket, fromApp, toApp), "Earbuds");
        reader.setDaemon(true);
        reader.start();
    }

    private void serve(BluetoothSocket socket, InputStream fromApp, OutputStream toApp) {
        try {
            while (off || !socket.isConnected()) {
                Thread.sleep(20);
            }
            mToApp = toApp;
            sendStatus();
            while (true) {
                byte[] frame = new byte[4];
                read(socket, fromApp, frame, 0);
                int length = frame[SppMessage.INDEX_PARAMETER_LENGTH] & 0xFF;
                if (length == 0xFF || (frame[SppMessage.INDEX_MESSAGE_ID] & 0xFF) == 0xDE) {
                    // The parameters begin with their own length, two bytes: after a 0xFF length
                    // byte (the extended requests and the file transfer's frames), and in a
                    // delete, whose length byte keeps only the low 8 bits.
                    frame = Arrays.copyOf(frame, 6);
                    read(socket, fromApp, frame, 4);
                    length = ByteBuffer.wrap(frame, 4, 2).order(ByteOrder.LITTLE_ENDIAN).getShort() & 0xFFFF;
                }
                int read = frame.length;
                frame = Arrays.copyOf(frame, 5 + length);
                read(socket, fromApp, frame, read);
                print("earbuds <- ", frame);
                framesIn++;
                if (frame[4 + length] == SppMessage.EOM && (frame[1] & 0xF0) == SppMessage.TYPE_REQUEST) {
                    answer(frame[SppMessage.INDEX_MESSAGE_ID] & 0xFF, frame[1] & 0x0F, Arrays.copyOfRange(frame, 4, 4 + length));
                }
            }
        } catch (IOException | InterruptedException e) {
            System.out.println("earbuds: channel closed (" + e.getMessage() + ")");
        }
    }

    /**
     * Fills the frame from offset on with what the app has written, waiting for it while the
     * socket is open: the channel's own read fails once the app's thread that wrote last has ended.
     * After each read it wakes the app's writer, which waits while the channel is full, as the
     * channel's own read does.
     */
    private static void read(BluetoothSocket socket, InputStream fromApp, byte[] frame, int offset) throws IOException, InterruptedException {
        while (offset < frame.length) {
            if (fromApp.available() > 0) {
                offset += fromApp.read(frame, offset, Math.min(fromApp.available(), frame.length - offset));
                synchronized (fromApp) {
                    fromApp.notifyAll();
                }
            } else if (socket.isConnected()) {
                Thread.sleep(5);
            } else {
                throw new EOFException("socket closed");
            }
        }
    }

    private void answer(int id, int index, byte[] params) throws IOException {
        switch (id) {
            case 0x62:
                // The main earbud, and the signal of the phone's link there, Bluetooth and LE.
                reply(id, index, new byte[] {(byte) exerciseEarbud, (byte) rssi, (byte) rssi});
                break;
            case 0x63: {
                // Versions first; the two earbuds' addresses from byte 29 on.
                ByteBuffer status = ByteBuffer.allocate(45).put(version);
                status.position(29);
                for (String part : (addressLeft + ":" + addressRight).split(":")) {
                    status.put((byte) Integer.parseInt(part, 16));
                }
                reply(id, index, status.array());
                break;
            }
            case 0x66:
                reply(0x67, index, (serialLeft + serialRight).getBytes(StandardCharsets.US_ASCII));
                break;
            case 0xC0:
                reply(0xC1, index, ByteBuffer.allocate(18).order(ByteOrder.LITTLE_ENDIAN)
                        .putLong(storageTotal).putLong(storageFree).putShort((short) tracks.size()).array());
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
                send(SppMessage.createReqMessage(SppMessage.spp_mute_earbud_status, new byte[] {(byte) muteLeft, (byte) muteRight}));
                break;
            case 0xAE:
                exerciseEarbud = params[0];
                reply(0xFD, index, new byte[] {(byte) id, SppMessage.MSG_SUCCESS, (byte) exerciseEarbud});
                break;
            case 0xAC:
                restoreSettings();
                reply(0xFD, index, new byte[] {(byte) id, SppMessage.MSG_SUCCESS});
                restart();
                break;
            case 0xC2:
                // Where music plays from: agreed, then told, and the phone moves its A2DP link.
                musicFrom = params[0];
                reply(id, index, new byte[] {SppMessage.MSG_SUCCESS});
                send(SppMessage.createReqMessage(SppMessage.ID_MOBILE_MUSIC_CONTROL_IND, new byte[] {(byte) musicFrom}));
                break;
            case 0xAD:
                reply(id, index, new byte[0]);
                break;
            case 0xCA: {
                // A 12-byte head with the element count, 28 bytes an element, then the set's id and name.
                ByteBuffer pacer = ByteBuffer.wrap(params).order(ByteOrder.LITTLE_ENDIAN);
                int[] elements = new int[params[3]];
                for (int i = 0; i < elements.length; i++) {
                    elements[i] = pacer.getInt(12 + 28 * i);
                }
                int trailer = 12 + 28 * elements.length;
                paceSetterElements = elements;
                paceSetterName = new String(params, trailer + 25, params[trailer + 24] & 0xFF, StandardCharsets.UTF_16LE);
                // Last, so that whoever sees the id sees the whole set.
                paceSetterId = pacer.getInt(trailer);
                break;
            }
            case 0xD0: {
                // How many the music list (0) or a playlist (1, index) holds, and a hash of it.
                List<?> list = params[0] == 0 ? tracks : playlists.get(params[1]);
                UUID hash = UUID.nameUUIDFromBytes(list.toString().getBytes(StandardCharsets.UTF_8));
                // Then the list's version: 1, whose tracks can be deleted.
                reply(id, index, ByteBuffer.allocate(19).order(ByteOrder.LITTLE_ENDIAN).putShort((short) list.size())
                        .putLong(hash.getMostSignificantBits()).putLong(hash.getLeastSignificantBits()).put((byte) 1).array());
                break;
            }
            case 0xD1: {
                // The tracks asked for, each its name index, its length in UTF-16 units and its name,
                // in one frame (the app reads frames of up to 511 bytes).
                ByteBuffer asked = ByteBuffer.wrap(params).order(ByteOrder.LITTLE_ENDIAN);
                ByteBuffer list = ByteBuffer.allocate(500).order(ByteOrder.LITTLE_ENDIAN).putShort((short) 0)
                        .putShort(asked.getShort(0)).putShort(asked.getShort(2));
                for (int i = asked.getShort(0); i <= asked.getShort(2); i++) {
                    list.putShort((short) i).put((byte) tracks.get(i).length())
                            .put(tracks.get(i).getBytes(StandardCharsets.UTF_16LE));
                }
                reply(id, index, extended(list));
                break;
            }
            case 0xD2: {
                // A playlist in one packet (0 of 1): its index, how many and their name indexes.
                ByteBuffer list = ByteBuffer.allocate(500).order(ByteOrder.LITTLE_ENDIAN).putShort((short) 0)
                        .put(params[0]).put((byte) 0).put((byte) 1).putShort((short) playlists.get(params[0]).size());
                for (int i : playlists.get(params[0])) {
                    list.putShort((short) i);
                }
                reply(id, index, extended(list));
                break;
            }
            case 0xD3: {
                // A playlist's new order in packets: playlist, packet index and count, how many, name indexes.
                ByteBuffer order = ByteBuffer.wrap(params).order(ByteOrder.LITTLE_ENDIAN);
                if (params[3] == 0) {
                    playlists.get(params[2]).clear();
                }
                for (int i = 0; i < order.getShort(5); i++) {
                    playlists.get(params[2]).add((int) order.getShort(7 + 2 * i));
                }
                if (params[3] == params[4] - 1) {
                    reply(id, index, new byte[] {SppMessage.MSG_SUCCESS});
                }
                break;
            }
            case 0xD4:
            case 0xD5: {
                Integer favourite = (int) ByteBuffer.wrap(params).order(ByteOrder.LITTLE_ENDIAN).getShort();
                playlists.get(2).remove(favourite);
                if (id == 0xD4) {
                    playlists.get(2).add(favourite);
                }
                reply(id, index, new byte[] {SppMessage.MSG_SUCCESS});
                break;
            }
            case 0xD6:
                playlist = params[0];
                shuffle = params[1];
                reply(id, index, new byte[] {SppMessage.MSG_SUCCESS});
                tellWhatPlays();
                break;
            case 0xD7:
                // Play (0) a playlist's track, pause (1) or resume (2); then the earbuds tell what plays.
                playState = params[0] == 1 ? 1 : 0;
                playlist = params[1];
                track = ByteBuffer.wrap(params).order(ByteOrder.LITTLE_ENDIAN).getShort(2);
                reply(id, index, new byte[] {SppMessage.MSG_SUCCESS});
                tellWhatPlays();
                break;
            case 0xDE: {
                // Tracks to delete in packets: packet index and count, how many, name indexes.
                ByteBuffer delete = ByteBuffer.wrap(params).order(ByteOrder.LITTLE_ENDIAN);
                if (params[2] == 0) {
                    mDeleting.clear();
                }
                for (int i = 0; i < delete.getShort(4); i++) {
                    mDeleting.add(tracks.get(delete.getShort(6 + 2 * i)));
                }
                if (params[2] == params[3] - 1) {
                    delete(mDeleting);
                    reply(id, index, new byte[] {SppMessage.MSG_SUCCESS});
                }
                break;
            }
            case 0x90: {
                // A transfer of files (count, total bytes): taken if the storage has room for them.
                long total = ByteBuffer.wrap(params).order(ByteOrder.LITTLE_ENDIAN).getLong(4);
                reply(0x91, index, total <= storageFree ? new byte[] {SppMessage.MSG_SUCCESS}
                        : new byte[] {SppMessage.MSG_FAIL, SppMessage.spp_ft_session_fail_reason_not_enough_space});
                break;
            }
            case 0x92: {
                // A file (number, size, name): taken unless a track has its name; then its packets
                // carry up to MTU bytes.
                ByteBuffer file = ByteBuffer.wrap(params).order(ByteOrder.LITTLE_ENDIAN);
                String name = new String(params, 12, file.getShort(10), StandardCharsets.UTF_16LE);
                if (tracks.contains(name)) {
                    reply(0x93, index, new byte[] {SppMessage.MSG_FAIL, SppMessage.spp_ft_session_fail_reason_duplicated});
                } else {
                    mFileName = name;
                    mFileSize = file.getInt(6);
                    mReceived = 0;
                    mNextPacket = 0;
                    reply(0x93, index, new byte[] {SppMessage.MSG_SUCCESS, 0, (byte) MTU, (byte) (MTU >> 8)});
                }
                break;
            }
            case 0x94:
                receive(ByteBuffer.wrap(params).order(ByteOrder.LITTLE_ENDIAN));
                break;
            case 0x98:
                mFileName = null;
                break;
            case 0xE2:
                firmwareReady(index, params);
                break;
            case 0xE4:
                firmwareChunk(params);
                break;
            case 0xB8:
                set.put(id, params);
                if (params[0] == 1 && !mWorkoutSent) {
                    mWorkoutSent = true;
                    sendWorkout();
                }
                break;
            case 0xB9:
                workoutAnswer = params[0];
                // Nothing more to send.
                send(SppMessage.createReqMessage(SppMessage.spp_sync_exercise_res, new byte[] {0}));
                break;
            default:
                set.put(id, params);
                break;
        }
    }

    /**
     * 0xE2: the app has a firmware image of a size. They take it when it fits in their free
     * storage (0, else 3: no room) and ask for it from its first chunk on (0xE3: chunk size, sequence).
     */
    private void firmwareReady(int index, byte[] params) throws IOException {
        int size = ByteBuffer.wrap(params).order(ByteOrder.LITTLE_ENDIAN).getInt();
        boolean room = size > 0 && size <= storageFree;
        reply(0xE2, index, new byte[] {(byte) (room ? 0 : 3)});
        if (room) {
            mImage = new byte[size];
            mImagePos = 0;
            mImageSeq = 0;
            send(SppMessage.createReqMessage(SppMessage.spp_fota_download_req, ByteBuffer.allocate(6)
                    .order(ByteOrder.LITTLE_ENDIAN).putShort((short) firmwareMtu).putInt(0).array()));
        }
    }

    /**
     * 0xE4: a chunk (two-byte length, sequence number, CRC-16 of the data, data). One out of turn
     * is dropped; a damaged one is asked for again (0xE6: sequence, position). A whole image ends
     * the copy (0xE5: 1, or 2 for an image that is no firmware of theirs), and they restart to run
     * its version.
     */
    private void firmwareChunk(byte[] params) throws IOException {
        ByteBuffer chunk = ByteBuffer.wrap(params).order(ByteOrder.LITTLE_ENDIAN);
        if (mImage == null || chunk.getInt(2) != mImageSeq) {
            return;
        }
        int length = params.length - 8;
        if ((short) CRC16.crc16_ccitt(Arrays.copyOfRange(params, 8, params.length), length) != chunk.getShort(6)
                || mImagePos + length > mImage.length) {
            send(SppMessage.createReqMessage(SppMessage.spp_fota_retransmit_req, ByteBuffer.allocate(8)
                    .order(ByteOrder.LITTLE_ENDIAN).putInt(mImageSeq).putInt(mImagePos).array()));
            return;
        }
        System.arraycopy(params, 8, mImage, mImagePos, length);
        mImagePos += length;
        mImageSeq++;
        if (mImagePos == mImage.length) {
            String firmware = new String(mImage, 0, Math.min(11, mImage.length), StandardCharsets.US_ASCII);
            boolean theirs = firmware.matches(FIRMWARE.substring(0, 6) + "[EU]A[O-Z][A-L][0-9A-Z]");
            if (theirs) {
                version = version(version[0], firmware);
            }
            mImage = null;
            send(SppMessage.createReqMessage(SppMessage.spp_fota_result, new byte[] {(byte) (theirs ? 1 : 2)}));
            if (theirs) {
                restart();
            }
        }
    }

    /** A run: when it began and how long it took (ms), calories (kcal), distance (m), a heart rate in each equal part. */
    public static class Workout {
        public long start = System.currentTimeMillis() - 3600000;
        public int duration = 1800000;
        public float calories = 250;
        public float distance = 5000;
        public int[] heartRates = {90, 125, 160};
    }

    /**
     * 0xB5 {1}: a workout comes; 0xB6 for each part (its start, speed, heart rate, time since the
     * start and segment); 0xB7 with the totals and how many parts came. Calories and distance go
     * in thousandths, speeds in mm a minute, numbers little-endian.
     */
    private void sendWorkout() throws IOException {
        Workout run = workout;
        float speed = run.distance * 1000 * 60000 / run.duration;
        int low = 255, high = 0, sum = 0;
        send(SppMessage.createReqMessage(SppMessage.spp_sync_exercise_res, new byte[] {1}));
        for (int i = 0; i < run.heartRates.length; i++) {
            int elapsed = run.duration / run.heartRates.length * i;
            send(SppMessage.createReqMessage(SppMessage.spp_sync_exercise_data_live, ByteBuffer.allocate(19).order(ByteOrder.LITTLE_ENDIAN)
                    .putLong(run.start + elapsed).putFloat(speed).put((byte) run.heartRates[i]).putInt(elapsed)
                    .putShort((short) 1).array()));
            low = Math.min(low, run.heartRates[i]);
            high = Math.max(high, run.heartRates[i]);
            sum += run.heartRates[i];
        }
        send(SppMessage.createReqMessage(SppMessage.spp_sync_exercise_data_total, ByteBuffer.allocate(48).order(ByteOrder.LITTLE_ENDIAN)
                .putLong(run.start).putLong(run.start + run.duration).putInt(TimeZone.getDefault().getOffset(run.start))
                .putInt(run.duration).putFloat(run.calories * 1000).putFloat(run.distance * 1000).putFloat(speed)
                .putFloat(speed).put((byte) high).put((byte) low).put((byte) (sum / run.heartRates.length))
                // Source 0 and running (4) in one byte; how many parts came; the workout's number.
                .put((byte) 0x04).putShort((short) run.heartRates.length).putShort((short) 1).array()));
    }

    /**
     * 0xCF, then 0xB3 in its layout with the ambient volume (23 bytes): the app's 0xCF handler
     * starts the read-out order anew, which 0xB3 then fills. Last, the music in sync with the
     * earbuds' USB storage (0xD9).
     */
    private void sendStatus() throws IOException {
        send(SppMessage.createReqMessage(SppMessage.spp_beans_status_res, new byte[] {readOutItem(4), (byte) ambientType,
                (byte) volumeAmbient, flag(equaliserOn), (byte) equaliser, (byte) (flag(touchpadLocked) << 4 | autoLock),
                0, 1}));
        send(SppMessage.createReqMessage(SppMessage.spp_triathlon_status_res, new byte[] {0, (byte) (batteryLeft << 4 | batteryRight),
                flag(coupled), (byte) exerciseEarbud, (byte) wearing, (byte) volumeAmbient, (byte) volumeMusic,
                (byte) volumeCall, 0, 0, 0, 0, 0, flag(ambientSound), flag(readOut), readOutItem(0),
                readOutItem(1), readOutItem(2), readOutItem(3), 0, (byte) musicFrom, 0, 0}));
        send(SppMessage.createReqMessage(SppMessage.ID_OTG_MUSIC_SYNC_STATE, new byte[] {1}));
    }

    /** What plays (0xD8), then from which playlist (0xDA). */
    private void tellWhatPlays() throws IOException {
        String name = track < tracks.size() ? tracks.get(track) : "";
        send(SppMessage.createReqMessage(SppMessage.ID_CURRENT_MUSIC_STATE, extended(ByteBuffer.allocate(8 + 2 * name.length())
                .order(ByteOrder.LITTLE_ENDIAN).putShort((short) 0).put((byte) playState).put((byte) playlist)
                .putShort((short) track).put((byte) shuffle).put((byte) name.length())
                .put(name.getBytes(StandardCharsets.UTF_16LE)))));
        send(SppMessage.createReqMessage(SppMessage.ID_PLAYLIST_STATE, new byte[] {(byte) playlist}));
    }

    /**
     * Deletes the tracks, giving back their storage, numbers the rest in name order, case aside,
     * as the app does, and renumbers the playlists and what plays, which stops if it was deleted.
     */
    private void delete(Collection<String> names) {
        List<String> old = new ArrayList<>(tracks);
        List<String> kept = new ArrayList<>(old);
        kept.removeAll(names);
        for (String name : names) {
            Long size = sizes.remove(name);
            storageFree += size == null ? 0 : size;
        }
        kept.sort(String.CASE_INSENSITIVE_ORDER);
        for (List<Integer> list : playlists) {
            List<Integer> renumbered = new ArrayList<>();
            for (int i : list) {
                if (kept.contains(old.get(i))) {
                    renumbered.add(kept.indexOf(old.get(i)));
                }
            }
            list.clear();
            list.addAll(renumbered);
        }
        int playing = track < old.size() ? kept.indexOf(old.get(track)) : -1;
        playState = playing < 0 ? 2 : playState;
        track = Math.max(playing, 0);
        tracks.clear();
        tracks.addAll(kept);
    }

    /**
     * A packet of the file (sequence, CRC-16, data): one out of turn is dropped, and one whose
     * data fails its CRC is asked for again from where it starts. The progress is told, and the
     * whole file becomes a track at the end of all tracks.
     */
    private void receive(ByteBuffer packet) throws IOException {
        int length = packet.limit() - 8;
        if (mFileName == null || packet.getInt(2) != mNextPacket) {
            return;
        }
        if (CRC16.crc16_ccitt(Arrays.copyOfRange(packet.array(), 8, 8 + length), length) != (packet.getShort(6) & 0xFFFF)) {
            send(SppMessage.createReqMessage(SppMessage.spp_ft_seek_req, ByteBuffer.allocate(8).order(ByteOrder.LITTLE_ENDIAN)
                    .putInt(mNextPacket).putInt(mReceived).array()));
            return;
        }
        mNextPacket++;
        mReceived += length;
        send(SppMessage.createReqMessage(SppMessage.spp_ft_session_progress, new byte[] {(byte) (100L * mReceived / mFileSize)}));
        if (mReceived >= mFileSize) {
            tracks.add(mFileName);
            sizes.put(mFileName, (long) mFileSize);
            playlists.get(0).add(tracks.size() - 1);
            storageFree -= mFileSize;
            mFileName = null;
            send(SppMessage.createReqMessage(SppMessage.spp_ft_session_complete, new byte[0]));
        }
    }

    /** A reset: the settings that the app sets as they came, what the earbuds hold kept. */
    private void restoreSettings() {
        Earbuds defaults = new Earbuds();
        exerciseEarbud = defaults.exerciseEarbud;
        volumeAmbient = defaults.volumeAmbient;
        volumeMusic = defaults.volumeMusic;
        volumeCall = defaults.volumeCall;
        ambientSound = defaults.ambientSound;
        ambientType = defaults.ambientType;
        musicFrom = defaults.musicFrom;
        readOut = defaults.readOut;
        System.arraycopy(defaults.readOutOrder, 0, readOutOrder, 0, readOutOrder.length);
        System.arraycopy(defaults.readOutOn, 0, readOutOn, 0, readOutOn.length);
        touchpadLocked = defaults.touchpadLocked;
        autoLock = defaults.autoLock;
        equaliserOn = defaults.equaliserOn;
        equaliser = defaults.equaliser;
        muteLeft = defaults.muteLeft;
        muteRight = defaults.muteRight;
        paceSetterId = defaults.paceSetterId;
        paceSetterElements = defaults.paceSetterElements;
        paceSetterName = defaults.paceSetterName;
        set.clear();
    }

    /**
     * The earbuds restart, after a reset or to install a firmware copied to them: their link to
     * the app drops, and they are off for a moment, in which the phone sees their headset and A2DP
     * links go.
     */
    private void restart() throws IOException {
        off = true;
        mToApp.close();
        Thread restart = new Thread(() -> {
            try {
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            off = false;
        }, "Earbuds restart");
        restart.setDaemon(true);
        restart.start();
    }

    /**
     * Put on or taken out (17 both, 16 left, 1 right, 0 none) on the earbuds themselves: they
     * tell the app (0xA1), and put on during a search, they stop ringing.
     */
    public void wear(int wearing) throws IOException {
        this.wearing = wearing;
        send(SppMessage.createReqMessage(SppMessage.spp_hf_status, new byte[] {0, (byte) (batteryLeft << 4 | batteryRight),
                flag(coupled), (byte) exerciseEarbud, (byte) wearing, (byte) exerciseEarbud}));
        if (ringing && wearing != 0) {
            stopSearch();
        }
    }

    /** The search stopped on the earbuds themselves: they stop ringing and tell the app (0xE1). */
    public void stopSearch() throws IOException {
        ringing = false;
        send(SppMessage.createReqMessage(SppMessage.spp_find_mygear_stop, new byte[0]));
    }

    /** The touchpad locked or unlocked on the earbuds themselves, as they tell the app (0xEB). */
    public void lockTouchpad(boolean locked) throws IOException {
        touchpadLocked = locked;
        send(SppMessage.createReqMessage(SppMessage.spp_touchpad_status, new byte[] {flag(locked)}));
    }

    /** A firmware's name (R140XX, software, A, year, month, release) in the 0x63 answer's four bytes. */
    private static byte[] version(byte hardware, String firmware) {
        char release = firmware.charAt(10);
        return new byte[] {hardware, (byte) "EU".indexOf(firmware.charAt(6)),
                (byte) ((firmware.charAt(8) - 'O') << 4 | firmware.charAt(9) - 'A'),
                (byte) (release <= 'F' ? Character.digit(release, 16) : release - 'G' + 0x10)};
    }

    private static byte flag(boolean on) {
        return (byte) (on ? 1 : 0);
    }

    /** The read-out item in a slot: its place in the high nibble, whether it is on in the low one. */
    private byte readOutItem(int slot) {
        int item = READ_OUT_SLOTS[slot];
        return (byte) (readOutOrder[item] << 4 | flag(readOutOn[item]));
    }

    /** The parameters of a message with a two-byte length, which counts itself, in front. */
    private static byte[] extended(ByteBuffer params) {
        return Arrays.copyOf(params.putShort(0, (short) params.position()).array(), params.position());
    }

    private void reply(int id, int index, byte[] params) throws IOException {
        send(SppMessage.createRspMessage((byte) id, index, params));
    }

    private synchronized void send(SppMessage msg) throws IOException {
        msg.encodeToByteBuffer();
        if (msg.getMessageType() == SppMessage.TYPE_RESPONSE) {
            // The app reads a response's plain length byte, where SppMessage writes 0xFF for the
            // ids of its extended requests.
            msg.getByteBuffer()[SppMessage.INDEX_PARAMETER_LENGTH] = (byte) msg.getParametersLen();
        }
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
