/*
 * Replaces the mixin transformer on the context class loader's delegate with a proxy. The proxy
 * passes each call to the old transformer, then remaps the result of transformClassBytes. It
 * returns false if any reflective step or the mappings load throws; the field is set last, so it
 * stays unchanged then.
 */
package net.lansabex.littleintermediaryfallback.asm;

import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.util.List;

public class MixinTransformerHook {
    public static boolean install(List<String> targetPackages) {
        try {
            // Knot, the context class loader at preLaunch
            ClassLoader knot = Thread.currentThread().getContextClassLoader();
            Field field = knot.getClass().getDeclaredField("delegate");
            field.setAccessible(true);
            Object delegate = field.get(knot);
            field = delegate.getClass().getDeclaredField("mixinTransformer");
            field.setAccessible(true);
            Object original = field.get(delegate);
            LittleIntermediaryFallbackTransformer2 transformer = new LittleIntermediaryFallbackTransformer2(targetPackages);
            field.set(delegate, Proxy.newProxyInstance(knot, new Class<?>[] {field.getType()}, (proxy, method, args) -> {
                Object result = method.invoke(original, args);
                return method.getName().equals("transformClassBytes")
                        ? transformer.transform(null, ((String) args[0]).replace('.', '/'), null, null, (byte[]) result) : result;
            }));
            return true;
        } catch (Exception e) {
            return false;
        }
    }
}
