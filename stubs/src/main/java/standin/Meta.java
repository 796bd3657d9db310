// Stand-in server part: metadata kept on blocks and entities.
package standin;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.metadata.MetadataValue;
import org.bukkit.metadata.Metadatable;
import org.bukkit.plugin.Plugin;

public class Meta implements Metadatable {
    private final Map<String, List<MetadataValue>> metadata = new HashMap<>();

    @Override
    public void setMetadata(String metadataKey, MetadataValue newMetadataValue) {
        List<MetadataValue> values = metadata.computeIfAbsent(metadataKey, key -> new ArrayList<>());
        values.removeIf(value -> value.getOwningPlugin() == newMetadataValue.getOwningPlugin());
        values.add(newMetadataValue);
    }

    @Override
    public List<MetadataValue> getMetadata(String metadataKey) {
        return new ArrayList<>(metadata.getOrDefault(metadataKey, new ArrayList<>()));
    }

    @Override
    public boolean hasMetadata(String metadataKey) {
        return !metadata.getOrDefault(metadataKey, new ArrayList<>()).isEmpty();
    }

    @Override
    public void removeMetadata(String metadataKey, Plugin owningPlugin) {
        List<MetadataValue> values = metadata.get(metadataKey);
        if (values != null) values.removeIf(value -> value.getOwningPlugin() == owningPlugin);
    }
}
