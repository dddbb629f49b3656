// Compile-time stand-in for the device maker's framework methods that stock Android lacks: copies
// five classes out of the android-all jar, adds those methods (each body throws
// UnsupportedOperationException) and writes the copies into the class folder, which comes before
// android-all on javac's class path. Robolectric loads android.* from its own jar, so at run time
// these calls throw NoSuchMethodError there, as on a phone without that framework.
// Run at generate-sources: java -cp <asm jar> stubs/generator/AddSemMethods.java <android-all jar> <class folder>

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipFile;

import org.objectweb.asm.ClassReader;
import org.objectweb.asm.ClassWriter;
import org.objectweb.asm.MethodVisitor;
import org.objectweb.asm.Opcodes;
import org.objectweb.asm.Type;

public class AddSemMethods {

    // class, method, descriptor, and "static" where the method is static.
    private static final String[] METHODS = {
        "android/bluetooth/BluetoothHeadset semSetHeadsetSetting (Landroid/bluetooth/BluetoothDevice;II)Z",
        "android/bluetooth/BluetoothHeadset semGetFeatureSetting (I)I",
        "android/bluetooth/BluetoothHeadset setHeadsetSettings (Landroid/bluetooth/BluetoothDevice;II)Z",
        "android/bluetooth/BluetoothHeadset getFeatureSettings (I)I",
        "android/bluetooth/BluetoothA2dp semGetActiveStreamDevice ()Landroid/bluetooth/BluetoothDevice;",
        "android/bluetooth/BluetoothA2dp semIsDualPlayMode ()Z",
        "android/bluetooth/BluetoothDevice semSetManufacturerData ([B)Z",
        "android/bluetooth/BluetoothDevice semGetManufacturerData ()[B",
        "android/bluetooth/BluetoothDevice semSetBluetoothClass (I)Z",
        "android/app/ActivityManager semRemoveTask (II)Z",
        "android/app/ActivityManager removeTask (II)Z",
        "android/media/AudioManager getActiveStreamType ()I static",
        "android/media/AudioManager semGetActiveStreamType ()I static",
    };

    public static void main(String[] args) throws Exception {
        Map<String, List<String[]>> byClass = new LinkedHashMap<>();
        for (String line : METHODS) {
            String[] m = line.split(" ");
            byClass.computeIfAbsent(m[0], k -> new ArrayList<>()).add(m);
        }
        try (ZipFile jar = new ZipFile(args[0])) {
            for (Map.Entry<String, List<String[]>> e : byClass.entrySet()) {
                ClassReader reader = new ClassReader(jar.getInputStream(jar.getEntry(e.getKey() + ".class")));
                ClassWriter writer = new ClassWriter(reader, 0);
                reader.accept(writer, 0);
                for (String[] m : e.getValue()) {
                    boolean isStatic = m.length > 3;
                    MethodVisitor mv = writer.visitMethod(Opcodes.ACC_PUBLIC | (isStatic ? Opcodes.ACC_STATIC : 0),
                            m[1], m[2], null, null);
                    mv.visitCode();
                    mv.visitTypeInsn(Opcodes.NEW, "java/lang/UnsupportedOperationException");
                    mv.visitInsn(Opcodes.DUP);
                    mv.visitMethodInsn(Opcodes.INVOKESPECIAL, "java/lang/UnsupportedOperationException", "<init>", "()V", false);
                    mv.visitInsn(Opcodes.ATHROW);
                    // The argument slots, with "this" for an instance method.
                    int locals = (Type.getArgumentsAndReturnSizes(m[2]) >> 2) - (isStatic ? 1 : 0);
                    mv.visitMaxs(2, locals);
                    mv.visitEnd();
                }
                Path out = Paths.get(args[1], e.getKey() + ".class");
                Files.createDirectories(out.getParent());
                Files.write(out, writer.toByteArray());
            }
        }
    }
}
