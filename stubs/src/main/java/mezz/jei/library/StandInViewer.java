// Stand-in for the recipe viewer: loads the plugin named by the launcher. (Filled out with the viewer's runtime.)
package mezz.jei.library;

import mezz.jei.api.IModPlugin;
import mezz.jei.api.JeiPlugin;

public class StandInViewer {
    public static void start(String pluginClassName) throws Exception {
        Class<?> pluginClass = Class.forName(pluginClassName);
        if (!pluginClass.isAnnotationPresent(JeiPlugin.class)) {
            throw new IllegalArgumentException(pluginClassName + " has no @JeiPlugin annotation");
        }
        IModPlugin plugin = (IModPlugin) pluginClass.getConstructor().newInstance();
    }
}
