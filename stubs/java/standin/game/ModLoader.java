// Stand-in for FML's mod loading: mod ids from every META-INF/mods.toml, every @Mod class on the class path built,
// every @Mod.EventBusSubscriber registered on its bus for this side, then FMLCommonSetupEvent with its enqueued work
// (the client posts its own registration events when it starts).
package standin.game;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.lang.annotation.Annotation;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;

import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.event.lifecycle.FMLCommonSetupEvent;

import org.objectweb.asm.AnnotationVisitor;
import org.objectweb.asm.ClassReader;
import org.objectweb.asm.ClassVisitor;
import org.objectweb.asm.Opcodes;
import org.objectweb.asm.Type;

final class ModLoader {
    private static List<String[]> scanned;

    static void load(Dist side) throws Exception {
        Set<String> ids = new HashSet<>();
        for (URL toml : Collections.list(Game.class.getClassLoader().getResources("META-INF/mods.toml"))) {
            try (InputStream in = toml.openStream()) {
                Matcher id = Pattern.compile("(?m)^\\s*modId\\s*=\\s*\"([^\"]+)\"").matcher(new String(in.readAllBytes(), StandardCharsets.UTF_8));
                while (id.find()) ids.add(id.group(1));
            }
        }
        for (Class<?> mod : annotated(Mod.class)) {
            String id = mod.getAnnotation(Mod.class).value();
            if (!ids.contains(id)) throw new IllegalStateException("@Mod(\"" + id + "\") on " + mod.getName() + " has no entry in any META-INF/mods.toml");
            mod.getConstructor().newInstance();
            System.out.println("[standin] loaded mod " + id + " (" + mod.getName() + ")");
        }
        for (Class<?> subscriber : annotated(Mod.EventBusSubscriber.class)) {
            Mod.EventBusSubscriber at = subscriber.getAnnotation(Mod.EventBusSubscriber.class);
            if (Arrays.asList(at.value()).contains(side))
                (at.bus() == Mod.EventBusSubscriber.Bus.MOD ? Game.MOD_BUS : Game.FORGE_BUS).register(subscriber);
        }
        Game.MOD_BUS.post(new FMLCommonSetupEvent()).runEnqueuedWork();
    }

    /** Classes in class-path directories carrying the runtime annotation, found from their bytes, then loaded. */
    static List<Class<?>> annotated(Class<? extends Annotation> annotation) throws Exception {
        if (scanned == null) scanned = scan();
        String descriptor = Type.getDescriptor(annotation);
        List<Class<?>> found = new ArrayList<>();
        for (String[] entry : scanned)
            if (entry[1].equals(descriptor)) found.add(Class.forName(entry[0], false, Game.class.getClassLoader()));
        return found;
    }

    /** Pairs of class name and annotation descriptor, for every class file in every class-path directory. */
    private static List<String[]> scan() throws IOException {
        List<String[]> pairs = new ArrayList<>();
        for (String entry : System.getProperty("java.class.path").split(File.pathSeparator)) {
            Path root = Path.of(entry);
            if (!Files.isDirectory(root)) continue;
            try (Stream<Path> files = Files.walk(root)) {
                for (Path file : files.filter(f -> f.toString().endsWith(".class")).sorted().toList()) {
                    String name = root.relativize(file).toString().replace(File.separatorChar, '.').replaceAll("\\.class$", "");
                    new ClassReader(Files.readAllBytes(file)).accept(new ClassVisitor(Opcodes.ASM9) {
                        @Override public AnnotationVisitor visitAnnotation(String desc, boolean visible) {
                            if (visible) pairs.add(new String[] {name, desc});
                            return null;
                        }
                    }, ClassReader.SKIP_CODE | ClassReader.SKIP_DEBUG | ClassReader.SKIP_FRAMES);
                }
            }
        }
        return pairs;
    }
}
