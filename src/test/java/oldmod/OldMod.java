/*
 * Test target whose method_1 the mappings should rename to tick.
 */
package oldmod;

public class OldMod {
    public void method_1() {
    }
}
