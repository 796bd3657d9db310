/*
 * Keeps a registry of upgraded living entities keyed by UUID, and reads the simplify-math switch
 * from config.yml. An entity counts as having metadata exactly when its UUID is in
 * upgradedEntities. deinitialize despawns every registered entity that is still loaded, then
 * empties the registry.
 */
package us.pellalin.spawners.managers;

import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.stream.Collectors;

import org.bukkit.World;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.LivingEntity;

import us.pellalin.spawners.Core;
import us.pellalin.spawners.objects.UpgradedEntity;
import us.pellalin.spawners.templates.XManager;
import us.pellalin.spawners.utils.Files;

public class MobManager extends XManager {

	private final Map<UUID, UpgradedEntity> upgradedEntities = new HashMap<>();
	private boolean quickMath;
	
	public MobManager(Core core) {
		super(core);
	}
	
	@Override
	public void initialize() {
		// Reads config.yml through Files.getConfiguration instead of the core's getConfig.
		YamlConfiguration config = Files.getConfiguration(Files.getFile(getCore(), "config.yml", true));
		quickMath = config.getBoolean("simplify-math");
	}
	
	@Override
	public void deinitialize() {
		// Registered entities found in loaded worlds are despawned. Entries whose entity is not
		// loaded are dropped by the clear below without being despawned.
		getUpgradedLivingEntities().forEach(entity -> {
			removeMetadata(entity);
			entity.remove();
		});
		upgradedEntities.clear();
		quickMath = false;
	}
	
	public List<LivingEntity> getUpgradedLivingEntities() {
		// Scans every living entity in every loaded world and keeps only the ones registered here.
		return getCore().getServer().getWorlds().stream().map(World::getLivingEntities).flatMap(Collection::stream).filter(this::hasMetadata).collect(Collectors.toList());
	}
	
	public boolean hasMetadata(LivingEntity entity) {
		return upgradedEntities.containsKey(entity.getUniqueId());
	}
	
	public void removeMetadata(LivingEntity entity) {
		upgradedEntities.remove(entity.getUniqueId());
	}

	public Map<UUID, UpgradedEntity> getUpgradedEntities() {
		return upgradedEntities;
	}

	public boolean isQuickMath() {
		return quickMath;
	}
}
