// Stand-in for Minecraft's Level (host class): blocks and entities with plain full-cube collisions.
package net.minecraft.world.level;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.function.Predicate;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.targeting.TargetingConditions;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;

public abstract class Level {
    protected final Map<BlockPos, BlockState> blocks;
    protected final Map<UUID, Entity> entities = new LinkedHashMap<>();
    private final boolean clientSide;

    protected Level(Map<BlockPos, BlockState> blocks, boolean clientSide) {
        this.blocks = blocks;
        this.clientSide = clientSide;
    }

    /** A level that sees the same blocks as another, as a client sees its server's world. */
    protected Level(Level shared, boolean clientSide) {
        this(shared.blocks, clientSide);
    }

    protected Level(boolean clientSide) {
        this(new HashMap<>(), clientSide);
    }

    public boolean isClientSide() {
        return clientSide;
    }

    public BlockState getBlockState(BlockPos pos) {
        return blocks.getOrDefault(pos, Blocks.AIR.defaultBlockState());
    }

    public void setBlock(BlockPos pos, BlockState state) {
        if (state.isAir()) blocks.remove(pos);
        else blocks.put(pos, state);
    }

    /** The boxes of the blocks that intersect the area. */
    public List<AABB> getBlockCollisions(Entity entity, AABB area) {
        // The entity is not used in this stub; the host uses it to pick each block's collision
        // shape.
        List<AABB> boxes = new ArrayList<>();
        for (BlockPos pos : BlockPos.betweenClosed(BlockPos.containing(area.minX, area.minY, area.minZ),
                BlockPos.containing(area.maxX, area.maxY, area.maxZ))) {
            if (getBlockState(pos).isAir()) continue;
            AABB box = new AABB(pos.getX(), pos.getY(), pos.getZ(), pos.getX() + 1, pos.getY() + 1, pos.getZ() + 1);
            if (box.intersects(area)) boxes.add(box);
        }
        return boxes;
    }

    /**
     * Only block boxes count here; the host's check also counts entity collisions and the world
     * border.
     */
    public boolean noCollision(Entity entity, AABB area) {
        return getBlockCollisions(entity, area).isEmpty();
    }

    public boolean addFreshEntity(Entity entity) {
        if (entities.containsKey(entity.getUUID())) return false;
        entities.put(entity.getUUID(), entity);
        return true;
    }

    public void removeEntity(Entity entity) {
        entities.remove(entity.getUUID());
    }

    public Entity getEntity(UUID id) {
        return entities.get(id);
    }

    public List<Entity> getAllEntities() {
        return List.copyOf(entities.values());
    }

    public List<Player> players() {
        return getEntitiesOfClass(Player.class, null, entity -> true);
    }

    /** Entities of the class whose boxes intersect the area (every one when the area is null). */
    public <T extends Entity> List<T> getEntitiesOfClass(Class<T> type, AABB area, Predicate<? super T> filter) {
        List<T> found = new ArrayList<>();
        for (Entity entity : entities.values()) {
            if (type.isInstance(entity) && (area == null || entity.getBoundingBox().intersects(area))
                    && filter.test(type.cast(entity))) found.add(type.cast(entity));
        }
        return found;
    }

    public <T extends LivingEntity> T getNearestEntity(List<? extends T> candidates, TargetingConditions conditions,
            LivingEntity source, double x, double y, double z) {
        return candidates.stream()
                .filter(candidate -> conditions.test(this, source, candidate))
                .min(Comparator.comparingDouble(candidate -> candidate.distanceToSqr(x, y, z)))
                .orElse(null);
    }

    public Player getNearestPlayer(TargetingConditions conditions, LivingEntity source, double x, double y, double z) {
        return getNearestEntity(players(), conditions, source, x, y, z);
    }

}
