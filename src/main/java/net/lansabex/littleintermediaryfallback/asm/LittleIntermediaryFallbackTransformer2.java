/*
 * Rewrites the bytes of classes whose internal name starts with a target prefix, renaming them
 * with a bundled tiny mappings file. The constructor loads the class, method and field lines into
 * one map from old name to new name. Then transform runs each matching class through ASM's
 * ClassRemapper, which looks every name up by its bare form.
 */
package net.lansabex.littleintermediaryfallback.asm;

import java.lang.instrument.ClassFileTransformer;
import java.security.ProtectionDomain;
import java.util.HashMap;
import java.util.List;

import org.objectweb.asm.ClassReader;
import org.objectweb.asm.ClassWriter;
import org.objectweb.asm.commons.ClassRemapper;
import org.objectweb.asm.commons.SimpleRemapper;

public class LittleIntermediaryFallbackTransformer2 implements ClassFileTransformer {
    private final List<String> targetPackages;
    private final HashMap<String, String> names = new HashMap<>();
    /**
     * SimpleRemapper asks with keys such as oldmod/OldMod.method_1()V, which the override cuts to
     * method_1.
     */
    private final SimpleRemapper remapper = new SimpleRemapper(names) {
        @Override
        public String map(String key) {
            // By name alone: intermediary names are unique
            return super.map(key.replaceAll(".*\\.|\\(.*", ""));
        }
    };

    public LittleIntermediaryFallbackTransformer2(List<String> targetPackages) throws Exception {
        this.targetPackages = targetPackages;
        for (String line : new String(ClassLoader.getSystemResourceAsStream("mappings/mappings.tiny").readAllBytes()).split("\n")) {
            String[] parts = line.split("\t");
            // The last two tab-separated columns become key and value.
            if (line.matches("(c|\tm|\tf)\t.*")) names.put(parts[parts.length - 2], parts[parts.length - 1]);
        }
    }

    @Override
    public byte[] transform(ClassLoader loader, String name, Class<?> redefined, ProtectionDomain domain, byte[] bytes) {
        if (targetPackages.stream().noneMatch(name::startsWith)) return bytes;
        ClassWriter writer = new ClassWriter(0);
        new ClassReader(bytes).accept(new ClassRemapper(writer, remapper), 0);
        return writer.toByteArray();
    }
}
