/*
 * Turns on remapping for oldmod, runs the pre-launch entrypoint, then expects OldMod to expose a
 * method named tick.
 */
package net.lansabex.littleintermediaryfallback;

import org.junit.Test;

public class LittleIntermediaryFallbackPreLaunchTest {
    @Test
    public void remapsATargetMod() throws Exception {
        System.setProperty("littleintermediaryfallback.targetPackages", "oldmod");
        new LittleIntermediaryFallbackPreLaunch().onPreLaunch();
        Class.forName("oldmod.OldMod").getMethod("tick");
    }
}
