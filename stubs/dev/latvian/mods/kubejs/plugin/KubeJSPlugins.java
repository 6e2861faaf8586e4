// Stand-in for KubeJS's plugin loader: each mod names its plugin classes, one a line, in
// kubejs.plugins.txt at its jar's root.
package dev.latvian.mods.kubejs.plugin;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class KubeJSPlugins {
    private KubeJSPlugins() {
    }

    public static List<KubeJSPlugin> load() throws Exception {
        ClassLoader loader = Thread.currentThread().getContextClassLoader();
        List<KubeJSPlugin> plugins = new ArrayList<>();
        for (URL url : Collections.list(loader.getResources("kubejs.plugins.txt"))) {
            try (BufferedReader reader = new BufferedReader(new InputStreamReader(url.openStream(), StandardCharsets.UTF_8))) {
                for (String line : reader.lines().map(String::trim).filter(s -> !s.isEmpty()).toList()) {
                    plugins.add((KubeJSPlugin) Class.forName(line, true, loader).getDeclaredConstructor().newInstance());
                }
            }
        }
        return plugins;
    }
}
