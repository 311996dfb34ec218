package net.lansabex.littleintermediaryfallback;

import java.lang.instrument.Instrumentation;

import net.bytebuddy.agent.ByteBuddyAgent;
import net.fabricmc.loader.api.entrypoint.PreLaunchEntrypoint;
import net.lansabex.littleintermediaryfallback.asm.LittleIntermediaryFallbackTransformer2;
import net.lansabex.littleintermediaryfallback.asm.MixinTransformerHook;

/**
 * Early-launch entrypoint. Installs the intermediary fallback transformer
 * before any mod initializers run.
 *
 * Two installation paths are tried, in order:
 *
 *   1. Mixin (preferred) -- the transformer is hooked into the mixin transformer
 *      via {@link MixinTransformerHook}.
 *   2. {@code Instrumentation} agent (fallback) -- ByteBuddy attaches an agent to the
 *      running JVM. Used only if the mixin hook could not be installed.
 */
public class LittleIntermediaryFallbackPreLaunch implements PreLaunchEntrypoint {
    @Override
    public void onPreLaunch() {
        // Config must be initialised here, before isEnabled and getTargetPackages read it.
        Config.init();

        if (!Config.isEnabled()) return;

        // The timer starts before both attempts, so the agent-path time also includes the failed
        // mixin attempt.
        long startTime = System.currentTimeMillis();

        // Returning on success keeps the agent from ever being attached too, so classes are not
        // transformed twice.
        if (MixinTransformerHook.install(Config.getTargetPackages())) {
            System.out.println("[LittleIntermediaryFallback] Global ASM Transformer injected via the mixin transformer. Convert time: "
                    + (System.currentTimeMillis() - startTime) + "ms.");
            return;
        }

        System.err.println("[LittleIntermediaryFallback] Falling back to the instrumentation agent");
        if (installViaAgent()) {
            System.out.println("[LittleIntermediaryFallback] Global ASM Transformer injected via the instrumentation agent. Convert time: "
                    + (System.currentTimeMillis() - startTime) + "ms.");
            return;
        }

        System.err.println("[LittleIntermediaryFallback] ==================================================================");
        System.err.println("[LittleIntermediaryFallback] Could not install the intermediary fallback transformer.");
        System.err.println("[LittleIntermediaryFallback] Mods that were built against older mappings may fail to load.");
        System.err.println("[LittleIntermediaryFallback] Add -XX:+EnableDynamicAgentLoading -Djdk.attach.allowAttachSelf=true");
        System.err.println("[LittleIntermediaryFallback] to your JVM arguments, or report this with your full log.");
        System.err.println("[LittleIntermediaryFallback] ==================================================================");
    }

    private boolean installViaAgent() {
        try {
            Instrumentation inst = ByteBuddyAgent.install();
            // The single-argument overload registers a non-retransforming transformer, so only
            // classes loaded after this call are transformed.
            inst.addTransformer(new LittleIntermediaryFallbackTransformer2(Config.getTargetPackages()));
            return true;
        } catch (Throwable t) {
            System.err.println("[LittleIntermediaryFallback] Failed to attach the instrumentation agent");
            t.printStackTrace();
            return false;
        }
    }
}
