/*
 * Creates each module on its first request and returns the same object afterwards. The two modules
 * are cached independently, and callers see only the ServiceLocator type.
 */
package app.game.config;

public class ModuleRegistry {
    private static TeenPattiModule teenPattiModule;
    private static ChristisModule christisModule;

    public static  app.config3.ServiceLocator getTeenPattiModule() {
        if (teenPattiModule == null) {
            teenPattiModule = new TeenPattiModule();
        }
        return teenPattiModule;
    }


    public static  app.config3.ServiceLocator getChristisModule() {
        if (christisModule == null) {
            christisModule = new ChristisModule();
        }
        return christisModule;
    }
}
